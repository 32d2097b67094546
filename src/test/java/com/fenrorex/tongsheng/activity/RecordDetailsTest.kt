package com.fenrorex.tongsheng.activity

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrorex.tongsheng.R
import com.fenrorex.tongsheng.audio.AudioPlayer
import com.fenrorex.tongsheng.dao.helper.RecordBeanHelpler
import com.fenrorex.tongsheng.entity.RecordBean
import com.fenrorex.tongsheng.util.FileUtil
import com.fenrorex.tongsheng.util.RecodeUtils
import com.fenrorex.tongsheng.util.TimeUtils
import com.fenrorex.tongsheng.view.seekbar.BubbleSeekBar
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.time.Duration

/** Job 5: the details screen, opened from a history row, playing a 10 s recording. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["io.reactivex"])
class RecordDetailsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var details: RecordDetailsActivity
    private lateinit var screen: ActivityController<RecordDetailsActivity>

    // Ticks on the main looper, so the fake clock drives them.
    @Before fun tickOnMainLooper() = RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }

    @After fun reset() = RxJavaPlugins.reset()

    @Test
    fun playAdvanceSeekAndPauseASessionOpenedFromHistory() {
        val session = save(listOf("one", "two", "three"))
        openFromHistory()
        assertEquals(listOf(session.title, "00:00:10"), listOf(R.id.common_module_header_layout_title, R.id.total_time).map(::text))
        val (light, minor) = listOf(R.color.tongshen_module_light_blue_color, R.color.common_module_minor_color).map(app::getColor)
        assertEquals(listOf("one" to light, "two" to minor, "three" to light),
            details.findViewById<RecyclerView>(R.id.recyclerview).run { (0 until childCount).map { (getChildAt(it) as TextView).run { "$text" to currentTextColor } } })
        idle(1000)
        assertEquals(listOf("00:00:00", false, 0), state())

        click(R.id.paly_and_pause_btn)
        idle(2000)
        assertEquals(listOf("00:00:02", true, 20), state())

        val bar = details.findViewById<BubbleSeekBar>(R.id.seekbar)
        val half = bar.width / 2f
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to half, MotionEvent.ACTION_UP to half))
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.height / 2f, 0))
        idle(500)
        assertEquals(listOf("00:00:05", true, 55), state())

        click(R.id.paly_and_pause_btn)
        idle(2000)
        assertEquals(listOf("00:00:05", false, 55), state())
    }

    @Test
    fun completionResetsTimeBarAndButton() {
        save(listOf("one"))
        openFromHistory()
        click(R.id.paly_and_pause_btn)
        idle(10100)
        assertEquals(listOf("00:00:00", false, 0), state())
    }

    @Test
    fun deleteRemovesFilesAndRowAndClosesUnlessNoLinesAndBackStopsAndCloses() {
        val session = save(listOf("one"))
        openFromHistory()
        click(R.id.paly_and_pause_btn)
        click(R.id.common_module_header_layout_right_text)
        assertEquals(listOf(false, false, false, 0, true), outcome(session))

        val empty = save(listOf())
        openFromHistory()
        click(R.id.paly_and_pause_btn)
        click(R.id.common_module_header_layout_right_text)
        assertEquals(listOf(true, true, true, 1, false), outcome(empty))
        click(R.id.common_module_back)
        assertEquals(listOf(false, true, true, 1, true), outcome(empty))
    }

    /** Playing, audio file kept, text file kept, rows, closing. */
    private fun outcome(session: RecordBean) = listOf(AudioPlayer().isPlaying, File(session.recodePath!!).exists(),
        File(session.textPath!!).exists(), RecordBeanHelpler(app).all.size, details.isFinishing)

    @Test
    fun systemBackReleasesThePlayer() {
        save(listOf("one"))
        openFromHistory()
        click(R.id.paly_and_pause_btn)
        details.onBackPressedDispatcher.onBackPressed()
        screen.pause().stop().destroy()
        assertEquals(false, AudioPlayer().isPlaying)
    }

    @Test
    fun playWithoutAudioPathShowsAudioLostToast() {
        save(listOf("one"), audio = false)
        openFromHistory()
        click(R.id.paly_and_pause_btn)
        assertEquals(app.getString(R.string.tongshen_module_audio_lost), ShadowToast.getTextOfLatestToast())
        assertEquals(false, state()[1])
    }

    private fun save(lines: List<String>, audio: Boolean = true): RecordBean {
        val time = System.currentTimeMillis()
        val session = RecordBean().apply {
            title = TimeUtils.getNormalFormatTime(time)
            recodePath = if (audio) RecodeUtils.getRecodePath(time) else ""
            textPath = RecodeUtils.getTextPath(time)
            content = Gson().toJson(lines)
        }
        File(session.textPath!!).parentFile!!.mkdirs()
        FileUtil.saveStringToFile(lines.toString(), session.textPath)
        // As on a device, a missing file fails with an IOException.
        val source = DataSource.toDataSource(session.recodePath)
        if (audio) File(session.recodePath!!).createNewFile()
        if (audio) ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(10000, 0)) else ShadowMediaPlayer.addException(source, IOException())
        RecordBeanHelpler(app).insert(session)
        return session
    }

    private fun openFromHistory() {
        val history = Robolectric.buildActivity(TongshenHistoryActivity::class.java).setup().get()
        history.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0).performClick()
        screen = Robolectric.buildActivity(RecordDetailsActivity::class.java, shadowOf(history).nextStartedActivity).setup()
        details = screen.get()
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun click(id: Int) = details.findViewById<View>(id).performClick()

    private fun text(id: Int) = details.findViewById<TextView>(id).text.toString()

    /** Current time, play button selected, bar progress. */
    private fun state() = listOf(text(R.id.current_time), details.findViewById<View>(R.id.paly_and_pause_btn).isSelected,
        BubbleSeekBar::class.java.getDeclaredField("mProgress").apply { isAccessible = true }.getFloat(details.findViewById(R.id.seekbar)).toInt())
}
