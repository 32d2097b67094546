package com.fenrorex.tongsheng.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrorex.record.entity.RecordModel
import com.fenrorex.tongshen.test.TongshenTestActivity
import com.fenrorex.tongsheng.R
import com.fenrorex.tongsheng.contract.TongShenMainContract
import com.fenrorex.tongsheng.dao.helper.RecordBeanHelpler
import com.fenrorex.tongsheng.language.TongshenSelectLanguageActivity
import com.fenrorex.tongsheng.util.FileUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConversationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = RecordBeanHelpler(app)

    /** The conversation screen as the launcher's `text` opens it. */
    private fun open(): TongShenMainActivity {
        store.deleteAll()
        val launcher = Robolectric.buildActivity(TongshenTestActivity::class.java).setup().get()
        launcher.findViewById<View>(R.id.text).performClick()
        val intent = shadowOf(launcher).nextStartedActivity
        return Robolectric.buildActivity(TongShenMainActivity::class.java, intent).setup().get()
    }

    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun hear(text: String) {
        RecordModel.hear(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.view(id: Int) = findViewById<View>(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.rows(id: Int) = findViewById<RecyclerView>(id).let { list ->
        shadowOf(Looper.getMainLooper()).idle()
        (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }
    private fun TongShenMainActivity.recording() =
        (mPresenter as TongShenMainContract.TongShenMainPresenterApi).getRecordeStatus()

    @Test
    fun conversationInBothDirectionsIsSaved() {
        val main = open()
        tap(main.view(R.id.tongshen_module_list_first))
        assertTrue(main.recording())
        assertEquals(View.VISIBLE, main.view(R.id.tongshen_module_speak_animation_first).visibility)
        assertEquals(main.getString(R.string.tongsheng_module_please_to_talk), main.text(R.id.tongshen_module_mic_btn_first))
        assertEquals(View.GONE, main.view(R.id.common_module_header_layout_right_image).visibility)
        hear("hello")
        assertEquals(View.GONE, main.view(R.id.tongshen_module_mic_btn_first).visibility)
        assertEquals(listOf("hello"), main.rows(R.id.tongshen_module_list_first))
        assertEquals(listOf("[English] hello"), main.rows(R.id.tongshen_module_list_secode))

        tap(main.view(R.id.tongshen_module_list_secode))
        assertEquals(View.VISIBLE, main.view(R.id.tongshen_module_secode_animation).visibility)
        assertEquals(View.GONE, main.view(R.id.tongshen_module_speak_animation_first).visibility)
        hear("thanks")
        assertEquals("[Chinese (Simplified)] thanks", main.rows(R.id.tongshen_module_list_first)[1])
        assertEquals("thanks", main.rows(R.id.tongshen_module_list_secode)[1])

        main.view(R.id.common_module_back).performClick()
        assertFalse(main.isFinishing)
        assertFalse(main.recording())
        assertEquals(listOf<String>(), main.rows(R.id.tongshen_module_list_first))
        assertEquals(View.VISIBLE, main.view(R.id.tongshen_module_mic_btn_secode).visibility)
        assertEquals(View.VISIBLE, main.view(R.id.common_module_header_layout_right_image).visibility)
        val saved = store.all.single()
        assertEquals("[\"hello\",\"[English] hello\",\"thanks\",\"[Chinese (Simplified)] thanks\"]", saved.content)
        assertTrue(File(saved.recodePath!!).exists())
        assertEquals(File(saved.recodePath!!).nameWithoutExtension, File(saved.textPath!!).nameWithoutExtension)
        assertEquals("[hello, [English] hello, thanks, [Chinese (Simplified)] thanks]", FileUtil.getStringFromFile(saved.textPath))
        assertTrue(saved.title!!.isNotEmpty())

        main.view(R.id.common_module_header_layout_right_image).performClick()
        assertEquals(TongshenHistoryActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutNetworkOnlyTheHintShows() {
        val main = open()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        connectivity.setActiveNetworkInfo(null)
        tap(main.view(R.id.tongshen_module_list_first))
        assertEquals(View.VISIBLE, main.view(R.id.network_hint).visibility)
        assertFalse(main.recording())
        assertEquals(View.GONE, main.view(R.id.tongshen_module_speak_animation_first).visibility)

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, main.view(R.id.network_hint).visibility)
    }

    @Test
    fun languagesAreLockedWhileRecordingAndSwapRotateWhenIdle() {
        val main = open()
        main.view(R.id.tongshen_secode_toggle_btn).performClick()
        assertEquals("English", main.text(R.id.tongsehn_language_first))
        assertEquals("Chinese (Simplified)", main.text(R.id.tongsehn_language_secode))
        main.view(R.id.tongshen_first_toggle_btn).performClick()
        assertEquals(180f, main.view(R.id.tongshen_module_speak_contains_first).rotation)
        main.view(R.id.tongshen_first_toggle_btn).performClick()
        assertEquals(0f, main.view(R.id.tongshen_module_speak_contains_first).rotation)

        tap(main.view(R.id.tongshen_module_list_first))
        hear("one")
        assertEquals(listOf("[Chinese (Simplified)] one"), main.rows(R.id.tongshen_module_list_secode))
        tap(main.view(R.id.tongshen_module_list_first))
        assertTrue(main.recording())
        for (id in listOf(R.id.tongsehn_language_first, R.id.tongsehn_language_secode, R.id.tongshen_secode_toggle_btn)) {
            ShadowToast.reset()
            main.view(id).performClick()
            assertEquals(main.getString(R.string.tongshen_module_recoding), ShadowToast.getTextOfLatestToast())
        }
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals("English", main.text(R.id.tongsehn_language_first))
    }

    @Test
    fun emptySessionSavesNothingAndBackWhenIdleCloses() {
        val main = open()
        tap(main.view(R.id.tongshen_module_list_secode))
        main.view(R.id.common_module_back).performClick()
        assertFalse(main.isFinishing)
        assertTrue(store.all.isEmpty())
        main.view(R.id.common_module_back).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun eachHalfsPickerRenamesOnlyThatHalf() {
        val main = open()
        for ((nameId, current, picked, name) in listOf(
            listOf(R.id.tongsehn_language_first, 0, 2, "Japanese"),
            listOf(R.id.tongsehn_language_secode, 3, 4, "Korean"))) {
            main.view(nameId as Int).performClick()
            val started = shadowOf(main).nextStartedActivityForResult
            assertEquals(TongshenSelectLanguageActivity::class.java.name, started.intent.component!!.className)
            assertEquals(current, started.intent.getIntExtra("data", -1))
            shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
            assertFalse(main.text(nameId) == name)
            shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("data", picked as Int))
            assertEquals(name, main.text(nameId))
        }
        tap(main.view(R.id.tongshen_module_list_first))
        hear("hi")
        assertEquals(listOf("[Korean] hi"), main.rows(R.id.tongshen_module_list_secode))
    }

    @Test
    fun replyOfAnEarlierSessionIsDropped() {
        val main = open()
        tap(main.view(R.id.tongshen_module_list_first))
        RecordModel.hear("late")
        tap(main.view(R.id.tongshen_module_list_secode))
        assertEquals(listOf<String>(), main.rows(R.id.tongshen_module_list_first))
        hear("now")
        assertEquals(listOf("now"), main.rows(R.id.tongshen_module_list_secode))
    }
}
