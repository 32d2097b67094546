/*
 * Drives the audio player against Robolectric's fake media player and paused main looper, logging
 * each callback and progress value as a string so whole sequences can be compared. Setup routes
 * the computation scheduler to the main thread, so progress ticks advance only when the test idles
 * the looper. The first test checks looping replay and pause on a 1000 ms clip. The second checks
 * that playing twice still lets one pause stop every tick.
 */
package com.fenrorex.tongsheng.audio

import android.media.MediaPlayer
import android.os.Looper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Job 7: looping replay and progress ticks, with a 1 s recording. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["io.reactivex"])
class AudioPlayerTest {

    // Ticks on the main looper, so the fake clock drives them.
    @Before fun tickOnMainLooper() = RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }

    /**
     * Restores the default schedulers so the main-thread handler does not leak into other test
     * classes.
     */
    @After fun reset() = RxJavaPlugins.reset()

    @Test
    fun loopingPlayReplaysASecondAfterCompletionAndPauseStopsTheTicks() {
        // The registered 1000 ms duration is looper time, so completion falls due exactly when
        // idle(1000) ends.
        val path = audio("/sdcard/loop.mp3", 1000)
        val events = mutableListOf<String>()
        val player = recordingInto(events)
        player.play(path, true)
        idle(1000)
        // Ticks land every 500 ms as a fraction of the duration: 500 of 1000 ms gives "0.5", so
        // the first second yields three ticks before completion.
        assertEquals(listOf("before", "prepared", "0.0", "0.5", "1.0", "completion"), events)
        // The replay waits a full second after completion: at 999 ms nothing restarts, and at 1000
        // ms a new before/prepared/0.0 run follows one further tick.
        idle(999)
        assertFalse(player.isPlaying)
        idle(1)
        assertTrue(player.isPlaying && events.drop(6) == listOf("0.0", "before", "prepared", "0.0"))

        player.pause()
        events.clear()
        // Two seconds after pause, neither a tick nor a replay arrives.
        idle(2000)
        assertTrue(events.isEmpty())
    }

    @Test
    fun playingAgainKeepsOneTimerSoPauseStopsAllTicks() {
        // Ten seconds, so the clip cannot complete during the test.
        val path = audio("/sdcard/long.mp3", 10000)
        val events = mutableListOf<String>()
        val player = recordingInto(events)
        player.play(path)
        // Runs the first play's queued work before the second play starts, so both plays have a
        // chance to start a timer.
        idle(0)
        player.play(path)
        idle(1000)
        player.pause()
        events.clear()
        idle(2000)
        assertTrue(events.isEmpty())
    }

    /**
     * MediaInfo takes the duration and a preparation delay of 0, so prepare completes on the next
     * idle.
     */
    private fun audio(path: String, ms: Int) = path.also { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(ms, 0)) }

    private fun recordingInto(events: MutableList<String>) = AudioPlayer().apply { setmCallBack(object : AudioPlayer.AudioPlayerCallBack {
        override fun onBefore() { events += "before" }
        override fun onProgress(progress: Float, position: Int, duration: Int, mediaPlayer: MediaPlayer?) { events += "$progress" }
        override fun onPrepared(mediaPlayer: MediaPlayer?) { events += "prepared" }
        override fun onCompletion(mediaPlayer: MediaPlayer?) { events += "completion" }
        override fun onError(mediaPlayer: MediaPlayer?, i: Int, i1: Int) = false
    }) }

    /**
     * Advances the fake clock by ms and runs every task due by then.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
