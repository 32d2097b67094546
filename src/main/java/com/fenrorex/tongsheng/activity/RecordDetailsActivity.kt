/*
 * Shows one saved recording. It reads a RecordBean from the intent, decodes its content JSON into
 * text lines listed in a RecyclerView, and plays its audio through AudioPlayer with a bubble seek
 * bar and time labels. initData runs the steps in a fixed order: intent data, views, player, list,
 * listeners. The player's callbacks fill the labels and move the bar, and seeking maps the bar's 0
 * to 100 range onto the last total time the player reported. The right title text stops playback,
 * deletes the audio file, text file and database row, then closes the screen.
 */
package com.fenrorex.tongsheng.activity

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrorex.logger.Logger
import com.fenrorex.tongsheng.R
import com.fenrorex.tongsheng.audio.AudioPlayer
import com.fenrorex.tongsheng.dao.helper.RecordBeanHelpler
import com.fenrorex.tongsheng.entity.RecordBean
import com.fenrorex.tongsheng.util.FileUtil
import com.fenrorex.tongsheng.util.TimeUtils
import com.fenrorex.tongsheng.view.seekbar.BubbleSeekBar
import com.fenrorex.travel3.common.activity.BaseActivity
import com.fenrorex.travel3.common.helper.PresenterHelper
import com.fenrorex.travel3.common.mvp.IPresenter
import com.fenrorex.travel3.common.utils.UIUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.atomic.AtomicBoolean

class RecordDetailsActivity : BaseActivity<IPresenter?>(), View.OnClickListener,
    BubbleSeekBar.OnProgressChangedListener {

    private var mBackBtn: LinearLayout? = null
    /**
     * Created only when the record has content, so it stays null for a record without text.
     */
    private var mDataBase: RecordBeanHelpler? = null

    /**
     * The adapter is given this same list, so it must be filled before initRecyclerView runs.
     */
    private var mDatas: MutableList<String>? = ArrayList()

    private var mAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null
    private var mRecyclerView: RecyclerView? = null
    private var mData: RecordBean? = null

    private val mFirstClick =
        AtomicBoolean(true)

    private var mSeekBar: BubbleSeekBar? = null

    private var mTotalTime: TextView? = null

    private var mCurrentTime: TextView? = null

    private var mPlayer: AudioPlayer? = null

    private var mPlayBtn: ImageView? = null

    /**
     * Total time from the latest onProgress call; it stays null until playback reports progress,
     * and seeking is ignored until then.
     */
    private var mTotalTimeCount: Int? = null

    /**
     * The bar works on a 0 to 100 scale, so a player fraction of 0.25 shows as 25.
     */
    private val PROGRESS_MAX = 100.0f

    private var PROGRESS_MIN = 0.0f
    override fun initPresenter(): IPresenter {
        return PresenterHelper()
    }

    override fun initContextView(savedInstanceState: Bundle?): Int {
        return R.layout.tongshen_module_record_details_layout
    }

    override fun initTitle(): String {
        return ""
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Order matters: views must exist before the player callbacks touch them, and mDatas must
        // be filled before the adapter takes it.
        initBaseData()
        initLayoutViews()
        initAudioData()
        initRecyclerView()
        initListeners()
    }

    private fun initBaseData() {
        // A missing extra gives null here, while an extra of another type makes the cast throw.
        mData = intent.getSerializableExtra("data") as RecordBean?
        if (mData != null && !TextUtils.isEmpty(
                mData?.content
            )
        ) {
            // Content must be a JSON array of strings; malformed JSON makes Gson throw.
            val result: ArrayList<String> = Gson().fromJson(
                mData?.content,
                object : TypeToken<ArrayList<String>>() {}.type
            )
            mDatas?.addAll(result)
            mDataBase = RecordBeanHelpler(applicationContext)
            initHeader(mData?.title)
        }
    }

    @SuppressLint("StringFormatInvalid")
    private fun initLayoutViews() {
        mPlayBtn = findViewById(R.id.paly_and_pause_btn)
        mCurrentTime = findViewById(R.id.current_time)
        mTotalTime = findViewById(R.id.total_time)
        mSeekBar = findViewById(R.id.seekbar)
        mRecyclerView = findViewById(R.id.recyclerview)
        mBackBtn = findViewById(R.id.common_module_back)

        initRightText(
            resources.getString(R.string.tongshen_module_delete, null)
        ) {v ->
            if (mData != null) {
                // With an empty text list the tap does nothing, so such a record is not deleted
                // from this screen.
                if (mDatas != null && mDatas!!.size == 0) return@initRightText
                // Playback is stopped before its file is deleted, then both files and the database
                // row are removed before the screen closes.
                mPlayer?.stop()
                FileUtil.deleteFile(mData?.recodePath)
                FileUtil.deleteFile(mData?.textPath)
                mDataBase?.delete(mData)
                finish()
            }
        }

        initRrightTextColor(R.color.common_module_main_blue_color)
    }

    private fun initRecyclerView() {
        mAdapter =
            object : BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.tongshen_module_speak_item_layout,
                mDatas
            ) {
                protected override fun convert(helper: BaseViewHolder?, item: String?) {
                    // layoutPosition 0 gives 1, which is odd and takes the light blue colour;
                    // position 1 gives 2 and takes the minor colour, so rows alternate.
                    val itemCount = helper!!.layoutPosition + 1
                    when (itemCount % 2) {
                        0 -> helper.setTextColor(
                            R.id.text,
                            resources.getColor(R.color.common_module_minor_color)
                        )
                        1 -> helper.setTextColor(
                            R.id.text,
                            resources.getColor(R.color.tongshen_module_light_blue_color)
                        )
                        else -> {
                        }
                    }
                    helper.setText(R.id.text, item)
                }
            }
        // mContext is inherited from BaseActivity, not set anywhere here.
        mRecyclerView?.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView?.adapter = mAdapter
    }

    private fun initListeners() {
        mPlayBtn?.setOnClickListener(this)
        mBackBtn?.setOnClickListener(this)
        mSeekBar?.setOnProgressChangedListener(this)
    }

    override fun onProgressChanged(
        progress: Int,
        progressFloat: Float
    ) {

    }

    override fun getProgressOnActionUp(
        progress: Int,
        progressFloat: Float
    ) {
        // Before the first onProgress call there is no total to scale against, so releasing the
        // bar does not seek.
        if (mTotalTimeCount == null) return
        if (mPlayer != null) {
            val mul = progressFloat / PROGRESS_MAX
            // Example: releasing at 40.0 with a total of 90000 gives 0.4 × 90000 = 36000 passed to
            // seekTo.
            val durationToSeek = (mul * mTotalTimeCount!!).toInt()
            mPlayer!!.seekTo(durationToSeek)
        }
    }

    override fun getProgressOnFinally(
        progress: Int,
        progressFloat: Float
    ) {

    }

    private fun initAudioData() {
        // Fixes the bar's range to 0 to 100 and starts it at 0 before any audio loads.
        if (mSeekBar != null && mSeekBar!!.configBuilder != null) {
            mSeekBar!!.configBuilder.min(PROGRESS_MIN)?.max(PROGRESS_MAX)
                ?.progress(PROGRESS_MIN)?.build()
        }
        mPlayer = AudioPlayer()
        mPlayer?.setmCallBack(object : AudioPlayer.AudioPlayerCallBack {
            override fun onPrepared(mediaPlayer: MediaPlayer?) {
                // Pausing as soon as the audio is ready keeps it silent until the play button is
                // pressed.
                mPlayer?.pause()
                mSeekBar?.setmTotalValues(mediaPlayer!!.duration)
                // The total label is written only while empty, so whichever of onPrepared and
                // onProgress comes first sets it.
                if (mTotalTime != null && TextUtils.isEmpty(mTotalTime!!.text.toString())) {
                    mTotalTime?.text =
                        TimeUtils.getNormalTime(
                            mediaPlayer!!.duration.toLong()
                        )
                }
            }

            override fun onBefore() {
                // Resets the time label and bar before playback starts.
                mCurrentTime?.text = "00:00:00"
                mSeekBar?.setProgress(PROGRESS_MIN)
            }

            override fun onProgress(
                progress: Float,
                currentTime: Int,
                totalTime: Int,
                mediaPlayer: MediaPlayer?
            ) {
                Logger.i("recode_module:progress=$progress")
                mTotalTimeCount = totalTime
                if (mTotalTime != null && TextUtils.isEmpty(
                        mTotalTime!!.text.toString()
                    )
                ) {
                    mTotalTime?.text =
                        TimeUtils.getNormalTime(
                            totalTime.toLong()
                        )
                }
                mCurrentTime?.text =
                    TimeUtils.getNormalTime(currentTime.toLong())
                // progress is a fraction of the whole, so 0.5 moves the bar to 50.
                mSeekBar?.setProgress(progress * PROGRESS_MAX)
                // Only an exact 1.0 counts as the end; it then resets the label, bar and button to
                // their start state.
                if (progress == 1.0f) {
                    mCurrentTime?.text = "00:00:00"
                    mSeekBar?.setProgress(PROGRESS_MIN)
                    mPlayBtn?.isSelected = false
                }
            }

            override fun onCompletion(mediaPlayer: MediaPlayer?) {}
            override fun onError(
                mediaPlayer: MediaPlayer?,
                what: Int,
                extra: Int
            ): Boolean {
                // Every error is reported as handled: the button goes back to play and a toast tells.
                mPlayBtn?.isSelected = false
                UIUtils.showToast(resources.getString(R.string.tongshen_module_audio_lost))
                return true
            }
        })
        // Called last, after the callback is set, so the prepare and progress events reach the
        // handlers above.
        mPlayer?.play(mData?.recodePath)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.paly_and_pause_btn) {
            // mPlayer is created in initAudioData before this listener is attached, so the !! does
            // not meet null.
            if (mPlayer!!.isPlaying()) {
                mPlayer?.pause()
                mPlayBtn?.isSelected = false
            } else {
                // Only the resume branch checks for a missing path; pausing works without one.
                if (mData == null || TextUtils.isEmpty(mData!!.recodePath)) {
                    UIUtils.showToast(resources.getString(R.string.tongshen_module_audio_lost))
                    return
                }
                mPlayer?.resumePlay()
                mPlayBtn?.isSelected = true
            }
        } else if (id == R.id.common_module_back) {
            // Stops playback here; the player is then released in onDestroy.
            mPlayer?.stop()
            finish()
        }
    }

    override fun onDestroy() {
        // Releases the player however the screen is left, the system back key included.
        mPlayer?.destory()
        super.onDestroy()
    }
}
