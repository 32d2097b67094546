package com.fenrorex.tongshen.test

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenrorex.record.util.LanguageUtils
import com.fenrorex.t3recode.test.TongshenTestApplication
import com.fenrorex.tongsheng.R
import com.fenrorex.tongsheng.activity.TongShenMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start job, and the README's start example: the host creates the Application named in the
 * manifest, opens the launcher, and `text` opens the conversation screen. Prints what each screen
 * shows and writes a picture of it to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun launcherOpensConversationAndBackClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is TongshenTestApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcherClass = Class.forName(launch.component!!.className) as Class<Activity>
        val launcher = Robolectric.buildActivity(launcherClass, launch).setup().get()
        show("launcher", launcher)

        launcher.findViewById<View>(R.id.text).performClick()
        val opened = shadowOf(launcher).nextStartedActivity
        assertEquals(TongShenMainActivity::class.java.name, opened.component!!.className)
        val main = Robolectric.buildActivity(TongShenMainActivity::class.java, opened).setup().get()
        show("conversation", main)
        assertEquals(LanguageUtils.getLanguage(0, main).name, text(main, R.id.tongsehn_language_first))
        assertEquals(LanguageUtils.getLanguage(3, main).name, text(main, R.id.tongsehn_language_secode))
        assertFalse(launcher.isFinishing)

        launcher.findViewById<View>(R.id.back).performClick()
        assertTrue(launcher.isFinishing)
        assertFalse(main.isFinishing)
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun show(name: String, activity: Activity) {
        val root = activity.window.decorView
        println("== $name screen (${activity.javaClass.simpleName}) shows:")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   picture: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("   ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
