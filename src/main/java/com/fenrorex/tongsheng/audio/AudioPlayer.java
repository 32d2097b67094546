/*
 * Plays audio through one MediaPlayer held in a static field, so every AudioPlayer instance drives
 * the same player. Each constructor call points the player's prepared, completion and error
 * listeners at the newest instance. A caller sets a callback, then calls play; onPrepared starts a
 * 500 ms ticker that reports fractional progress on the main thread. pause, stop, completion and
 * error cancel the ticker, and resumePlay restarts it. Looping is done by replaying the stored URL
 * one second after completion, and destory releases the shared player for all instances.
 */
package com.fenrorex.tongsheng.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.fenrorex.logger.Logger;
import com.fenrorex.travel3.common.initmanager.CommonInitManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {


    /**
     * Shared by all instances; null before the first construction and after destory.
     */
    private static MediaPlayer mPlayer;


    public void setmCallBack(AudioPlayerCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    private AudioPlayerCallBack mCallBack;

    public int getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (mPlayer != null)
            return mPlayer.getCurrentPosition();

        return 0;
    }

    /**
     * The null check is repeated inside the lock so two threads racing here create only one
     * player; the listener lines then run for every new instance.
     */
    public AudioPlayer() {
        if (mPlayer == null) {
            synchronized (AudioPlayer.class) {
                if (mPlayer == null) {
                    mPlayer = new MediaPlayer();
                }
            }
        }
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);

        // First tick comes after 500 ms, then every 500 ms. Each subscribe starts its own timer,
        // so startUpdate disposes the previous one first.
        interval = Observable.interval(500, 500, TimeUnit.MILLISECONDS);

    }

    private Disposable mDisposable;
    private final Observable<Long> interval;

    /**
     * Disposing first keeps at most one ticker alive; the consumer captures the callback set at
     * this moment, so a later setmCallBack only reaches ticks after the next restart.
     */
    private void startUpdate() {
        stopUpdate();
        mDisposable = interval.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new InnerConsumer(mCallBack, this));
    }

    private void stopUpdate() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Static with weak references so the running timer does not keep the player or callback
     * reachable; ticks are ignored once either is collected.
     */
    private static class InnerConsumer implements Consumer<Long> {
        private WeakReference<AudioPlayerCallBack> mCallBack;
        private WeakReference<AudioPlayer> mAudioPlayer;

        public InnerConsumer(AudioPlayerCallBack mCallBack, AudioPlayer audioPlayer) {
            this.mCallBack = new WeakReference<AudioPlayerCallBack>(mCallBack);
            this.mAudioPlayer = new WeakReference<AudioPlayer>(audioPlayer);
        }

        @Override
        public void accept(Long aLong) throws Exception {
            if (mCallBack.get() == null || mAudioPlayer.get() == null) return;

            int position = mAudioPlayer.get().getCurrentPosition();
            int duration = mAudioPlayer.get().getDuration();
            Logger.i("recode_module:position=" + position + "     duration=" + duration);
            // Skipping a zero duration avoids dividing by zero before the media length is known.
            if (duration == 0) return;

            // Five decimal places, half-up: position 1234 of duration 5000 gives 0.24680, and 1 of
            // 3 gives 0.33333.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(position)).divide(new BigDecimal(String.valueOf(duration)), 5, BigDecimal.ROUND_HALF_UP);
            Logger.i("recode_module:progress=" + bigDecimal.floatValue());
            mCallBack.get().onProgress(bigDecimal.floatValue(), position, duration, mPlayer);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Without a callback no ticker is started, so no progress is reported until resumePlay.
        if (mCallBack != null) {
            mCallBack.onPrepared(mediaPlayer);
            mCallBack.onProgress(0.0f, 0, mPlayer.getDuration(), mPlayer);
            startUpdate();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mCallBack != null) {

            // Reports position equal to duration so listeners see a full bar even if the last tick
            // fell short.
            mCallBack.onProgress(1.0f, mPlayer.getDuration(), mPlayer.getDuration(), mPlayer);
            mCallBack.onCompletion(mediaPlayer);
            if (mIsLoop) {
                // Replays after one second on the main handler; a non-looping finish clears the
                // URL so nothing can replay it.
                CommonInitManager.Companion.getMainHandler().postDelayed(new InnerRunnable(this), 1000);
            } else {
                mCurrentUrl = "";
            }
        }
        stopUpdate();
    }

    /**
     * Non-static, so it calls play on the enclosing instance; replaying with loop true keeps
     * looping until play is called with false.
     */
    private class InnerRunnable implements Runnable {

        private WeakReference<AudioPlayer> mAudioPlayer;
        public InnerRunnable(AudioPlayer mAudioPlayer) {
            this.mAudioPlayer = new WeakReference<AudioPlayer>(mAudioPlayer);
        }

        @Override
        public void run() {
            if (mAudioPlayer.get() == null || mPlayer == null) return;

            mCallBack.onProgress(0.0f, 0, mPlayer.getDuration(), mPlayer);
            play(mCurrentUrl, true);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false, as happens with no callback, makes MediaPlayer call onCompletion
        // afterwards.
        if (mCallBack != null) {
            stopUpdate();
            return mCallBack.onError(mediaPlayer, what, extra);
        }

        return false;
    }


    /**
     * Loop flag and URL are only updated after a successful start, so a failed play leaves the
     * previous values.
     */
    private boolean mIsLoop;
    private String mCurrentUrl;

    /**
     * prepare is synchronous and blocks the calling thread; only IOException is caught, so other
     * player exceptions reach the caller.
     */
    public void play(String uri, boolean isloop) {

        if (mCallBack != null) {
            mCallBack.onBefore();
        }

        if (mPlayer != null) {
            try {
                mPlayer.reset();
                mPlayer.setDataSource(uri);
                mPlayer.prepare();
                mPlayer.start();
                if (isloop) {
                    mCurrentUrl = uri;
                } else {
                    mCurrentUrl = "";
                }
                mIsLoop = isloop;
            } catch (IOException e) {
                e.printStackTrace();
                Logger.i("recode_module:播放失败" + e.toString());
            }
        }

    }

    public void play(String uri) {
        play(uri, false);
    }


    public boolean isPlaying() {
        if (mPlayer == null) {
            return false;
        }
        return mPlayer.isPlaying();
    }

    /**
     * Sets MediaPlayer's own looping, separate from the replay-on-completion loop kept in mIsLoop.
     */
    public void setLooping(boolean isLoop) {
        if (mPlayer == null) {
            return;
        }
        mPlayer.setLooping(isLoop);
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        if (mDisposable != null)
            mDisposable.dispose();

    }

    public void seekTo(int position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }

    public void resumePlay() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
            startUpdate();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            if (mDisposable != null) {
                mDisposable.dispose();
            }
        }
    }

    /**
     * Releases the shared player, so every other instance becomes a no-op until a new AudioPlayer
     * is constructed.
     */
    public void destory() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    /**
     * Call order: onBefore before the player is reset, then onPrepared followed by progress 0,
     * periodic onProgress, and progress 1.0 just before onCompletion.
     */
    public interface AudioPlayerCallBack {
        void onBefore();

        void onProgress(float progress, int position, int duration, MediaPlayer mediaPlayer);

        void onPrepared(MediaPlayer mediaPlayer);

        void onCompletion(MediaPlayer mediaPlayer);

        boolean onError(MediaPlayer mediaPlayer, int what, int extra);
    }


}
