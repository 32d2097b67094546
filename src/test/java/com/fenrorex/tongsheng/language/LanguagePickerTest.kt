/*
 * Opens the main screen through the test launcher, then the language picker, and reads the rows
 * the picker's RecyclerView has laid out. One test picks a new second language and feeds the
 * picker's result back to the main screen. The other runs the picker under several system locales
 * and checks the English row's subname. Locale.setDefault is JVM-wide, so the locale saved at
 * construction is restored after each test.
 */
package com.fenrorex.tongsheng.language

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrorex.tongshen.test.TongshenTestActivity
import com.fenrorex.tongsheng.R
import com.fenrorex.tongsheng.activity.TongShenMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

/**
 * A 1000 dp tall screen lets all seven rows be laid out as children, which the size check counts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LanguagePickerTest {
    private val systemLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(systemLocale)

    private fun openMain(): TongShenMainActivity {
        val launcher = Robolectric.buildActivity(TongshenTestActivity::class.java).setup().get()
        launcher.findViewById<View>(R.id.text).performClick()
        // Main is built from the intent the launcher actually started, so it receives whatever
        // that intent carries.
        return Robolectric.buildActivity(TongShenMainActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
    }

    private fun rows(picker: Activity): List<View> {
        // Layout and binding happen on the main looper, so rows exist only after it idles.
        shadowOf(Looper.getMainLooper()).idle()
        val list = picker.findViewById<RecyclerView>(R.id.recyclerview)
        // Only rows already laid out are children, so this lists visible rows, not the adapter's
        // data.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun secondHalfPicksANewLanguage() {
        Locale.setDefault(Locale.ENGLISH)
        val main = openMain()
        main.findViewById<View>(R.id.tongsehn_language_secode).performClick()
        // The click starts the picker for a result, and the picker is built from that same
        // request.
        val request = shadowOf(main).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(TongshenSelectLanguageActivity::class.java, request.intent).setup().get()
        val rows = rows(picker)
        assertEquals(7, rows.size)
        // Under an English system locale, only row 3 is flagged as selected.
        assertEquals(listOf(3), rows.indices.filter { rows[it].findViewById<View>(R.id.image_selected_flag).visibility == View.VISIBLE })
        assertEquals("Vietnamese", rows[6].text(R.id.language_name))
        assertNotNull(rows[6].findViewById<ImageView>(R.id.image_flag).drawable)

        rows[6].performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Robolectric does not deliver results by itself, so the picker's result intent is handed
        // to main by hand.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("Vietnamese", main.findViewById<TextView>(R.id.tongsehn_language_secode).text.toString())
        // Picking the second language leaves the first one unchanged.
        assertEquals("Chinese (Simplified)", main.findViewById<TextView>(R.id.tongsehn_language_first).text.toString())
    }

    @Test
    fun subNameFollowsTheSystemLanguage() {
        // Each system locale is paired with the subname expected on row 3; French expects empty
        // text.
        for ((locale, english) in listOf(Locale.JAPANESE to "英語", Locale.TRADITIONAL_CHINESE to "英語",
                Locale("vi") to "Tiếng Anh", Locale.FRENCH to "")) {
            Locale.setDefault(locale)
            val picker = Robolectric.buildActivity(TongshenSelectLanguageActivity::class.java).setup().get()
            assertEquals(english, rows(picker)[3].text(R.id.language_subname))
        }
    }
}
