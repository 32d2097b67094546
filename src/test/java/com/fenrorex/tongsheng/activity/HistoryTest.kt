package com.fenrorex.tongsheng.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrorex.tongsheng.R
import com.fenrorex.tongsheng.dao.helper.RecordBeanHelpler
import com.fenrorex.tongsheng.entity.RecordBean
import com.fenrorex.tongsheng.util.FileUtil
import com.fenrorex.tongsheng.util.RecodeUtils
import com.fenrorex.tongsheng.util.TimeUtils
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The history job: saved sessions listed, selected, deleted, opened. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val store by lazy { RecordBeanHelpler(RuntimeEnvironment.getApplication()) }
    private lateinit var screen: ActivityController<TongshenHistoryActivity>
    private val history get() = screen.get()

    @Test
    fun listsSessionsNewestFirstAndDeletesTheSelectedOne() {
        val older = save(0, "only line")
        val newer = save(60_000, "hello", "[English] hello", "bye")
        openFromConversation()
        val olderShown = listOf(older.title, older.time, "")
        assertEquals(listOf(listOf(newer.title, newer.time, "hello\n[English] hello"), olderShown), shown())

        tapEditOrCancel()
        assertEquals("Cancel", label())
        assertEquals(View.VISIBLE, view(R.id.bottom_constains).visibility)
        assertTrue(rows().all { check(it).visibility == View.VISIBLE })
        tap(0)
        view(R.id.delete_button).performClick()

        assertFalse(File(newer.recodePath!!).exists() || File(newer.textPath!!).exists())
        assertTrue(File(older.recodePath!!).exists() && File(older.textPath!!).exists())
        assertEquals(listOf(older.title), store.all.map { it.title })
        assertEquals(listOf(olderShown), shown())
    }

    @Test
    fun editDoesNothingOnAnEmptyList() {
        openFromConversation()
        tapEditOrCancel()
        assertEquals("Edit", label())
        assertEquals(View.GONE, view(R.id.bottom_constains).visibility)
    }

    @Test
    fun cancelLeavesSelectionModeAndClearsEverySelection() {
        save(0, "a", "b")
        save(60_000, "c", "d")
        openFromConversation()
        tapEditOrCancel()
        tap(0); tap(1)
        assertTrue(view(R.id.all_selected_button).isSelected)

        tapEditOrCancel()
        assertEquals("Edit", label())
        assertEquals(View.GONE, view(R.id.bottom_constains).visibility)
        assertTrue(rows().all { check(it).visibility == View.GONE })
        assertFalse(view(R.id.all_selected_button).isSelected)

        tapEditOrCancel()
        assertEquals("Cancel", label())
        assertTrue(rows().none { check(it).isSelected })
    }

    @Test
    fun selectAllLightsOnlyWhileAllAreSelectedAndEmptyingTheListEndsSelection() {
        save(0, "a", "b")
        save(60_000, "c", "d")
        openFromConversation()
        val selectAll = view(R.id.all_selected_button)
        tapEditOrCancel()
        tap(0)
        assertEquals(listOf(true, false), rows().map { check(it).isSelected })
        assertFalse(selectAll.isSelected)
        tap(1)
        assertTrue(selectAll.isSelected)
        tap(1)
        assertFalse(selectAll.isSelected)

        selectAll.performClick()
        assertTrue(selectAll.isSelected && rows().all { check(it).isSelected })
        selectAll.performClick()
        assertFalse(selectAll.isSelected || rows().any { check(it).isSelected })

        selectAll.performClick()
        view(R.id.delete_button).performClick()
        assertEquals(0, rows().size)
        assertTrue(store.all.isEmpty())
        assertEquals(View.GONE, view(R.id.bottom_constains).visibility)
        assertEquals("Edit", label())
    }

    @Test
    fun browseTapOpensDetailsAndASessionDeletedThereIsGoneOnReturn() {
        val older = save(0, "a", "b")
        val newer = save(60_000, "c", "d")
        openFromConversation()
        tap(1)
        val opened = shadowOf(history).nextStartedActivity
        assertEquals(RecordDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(older.id, (opened.getSerializableExtra("data") as RecordBean).id)

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(older.recodePath), ShadowMediaPlayer.MediaInfo(60_000, 0))
        screen.pause()
        val details = Robolectric.buildActivity(RecordDetailsActivity::class.java, opened).setup().get()
        details.findViewById<View>(R.id.common_module_header_layout_right_text).performClick()
        assertTrue(details.isFinishing)
        screen.resume()
        assertEquals(listOf(newer.title), titles())
    }

    /** A session saved through the store, as the conversation screen saves it, with both files. */
    private fun save(time: Long, vararg lines: String): RecordBean {
        val bean = RecordBean()
        bean.title = TimeUtils.getNormalFormatTime(time)
        bean.time = TimeUtils.getNormalTime(time)
        bean.content = Gson().toJson(lines)
        bean.recodePath = RecodeUtils.getRecodePath(time)
        bean.textPath = RecodeUtils.getTextPath(time)
        File(bean.recodePath!!).apply { parentFile!!.mkdirs() }.writeText("audio")
        FileUtil.saveStringToFile(lines.toList().toString(), bean.textPath)
        store.insert(bean)
        return bean
    }

    private fun openFromConversation() {
        val main = Robolectric.buildActivity(TongShenMainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.common_module_header_layout_right_image).performClick()
        val intent = shadowOf(main).nextStartedActivity
        screen = Robolectric.buildActivity(TongshenHistoryActivity::class.java, intent).setup()
    }

    private fun rows(): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        val list = history.findViewById<RecyclerView>(R.id.recyclerview)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun view(id: Int) = history.findViewById<View>(id)!!
    private fun tapEditOrCancel() = view(R.id.common_module_header_layout_right_text).performClick()
    private fun tap(row: Int) = rows()[row].performClick()
    private fun shown() = rows().map { row -> listOf(R.id.title, R.id.time, R.id.content).map { text(row, it) } }
    private fun titles() = rows().map { text(it, R.id.title) }
    private fun label() = text(history.window.decorView, R.id.common_module_header_layout_right_text)
    private fun check(row: View) = row.findViewById<View>(R.id.image_selected_flag)
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
}
