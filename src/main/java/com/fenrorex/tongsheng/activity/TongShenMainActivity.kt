/*
 * Runs a two-sided speech translation screen in which two lists show the same shared list of
 * SpeakBean results, one side showing firstResult and the other secodeResult. Tapping a list opens
 * a session if none is open: one timestamp yields the session title, the audio path and the text
 * path. The tap then asks the presenter to record in that side's language pair. The presenter's
 * updateSpeakData callbacks add to a transcript buffer under mLockObject and add to the displayed
 * list on the UI thread. Pressing back while recording stops the recorder, resets the layout and
 * saves the session to the database and a text file, then clears the session state.
 */
package com.fenrorex.tongsheng.activity

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrorex.record.util.LanguageUtils
import com.fenrorex.tongsheng.R
import com.fenrorex.tongsheng.contract.TongShenMainContract
import com.fenrorex.tongsheng.dao.helper.RecordBeanHelpler
import com.fenrorex.tongsheng.entity.RecordBean
import com.fenrorex.tongsheng.entity.SpeakBean
import com.fenrorex.tongsheng.language.TongshenSelectLanguageActivity
import com.fenrorex.tongsheng.presenter.TongShenMainPresenter
import com.fenrorex.tongsheng.util.FileUtil
import com.fenrorex.tongsheng.util.RecodeUtils
import com.fenrorex.tongsheng.util.TimeUtils
import com.fenrorex.tongsheng.view.BeisaierView
import com.fenrorex.tongsheng.view.ClickableRecyclerView
import com.fenrorex.travel3.common.utils.UIUtils
import com.fenrorex.universal.network.Network
import com.fenrorex.universal.thread.ExecutorManager
import com.google.gson.Gson
import java.io.Serializable

class TongShenMainActivity : TongShenMainContract.TongShenMainActivityApi(), View.OnClickListener, ClickableRecyclerView.ClickListener {

    /**
     * Key under which the network callback is registered in initBroadCast and unregistered in
     * onDestroy, so both calls must use this same string.
     */
    private val TONGSHENG_MODULE = "tongsheng_module"
    private val mGson = Gson()
    /**
     * Text file path of the open session; it is set together with mRecordFilePath on the first
     * list tap and cleared by resetParams.
     */
    private var mRecordTextPath: String? = null
    /**
     * Flat transcript of the open session, guarded by mLockObject; each SpeakBean adds two
     * strings, so three exchanges give six entries. saveData stores it as JSON content and writes
     * its toString form to mRecordTextPath.
     */
    private var mTempStringBuffer = ArrayList<String>()
    private var mRecordTitle: String? = null
    /**
     * Lock shared by updateSpeakData, saveData and the list-tap handler, so the transcript and
     * session paths are read and reset as a unit.
     */
    private val mLockObject = Object()
    private var mDataBaseHelper: RecordBeanHelpler? = null


    /**
     * Returns the current source id, which changes after a language swap or a picker result
     * because both reassign mStrLanguageId.
     */
    override fun getFirstLanguage(): Int? {
        return mStrLanguageId
    }

    /**
     * One list backs both adapters: each entry is shown once in each list, and resetRecordLayout
     * empties it while the transcript buffer is kept for saving.
     */
    private var mDatas = ArrayList<SpeakBean>()

    //创建两个适配器  分别显示两个列表的数据
    private var mFirstAdapter: BaseQuickAdapter<SpeakBean, BaseViewHolder>? = null
    private var mSecodeAdapter: BaseQuickAdapter<SpeakBean, BaseViewHolder>? = null

    private var mBackBtn: LinearLayout? = null
    private var mRightImageBtn: ImageView? = null
    private var mLanguageToggleBtn: ImageView? = null
    private lateinit var mNetworkHint: TextView
    private var mDividerLine: View? = null
    private var mSecodeMicAnimation: BeisaierView? = null
    private var mFirstMicAnimation: BeisaierView? = null
    private var mRecordFilePath: String? = null
    private var mSecodeSpeakList: ClickableRecyclerView? = null
    private var mFirstSpeakList: ClickableRecyclerView? = null
    private var mFirstMicBtn: TextView? = null
    private var mSecodeMicBtn: TextView? = null
    private var mFirstSpeakContains: RelativeLayout? = null
    private var mImageRotateBtn: ImageView? = null

    /**
     * Doubles as the request code for the source-language picker (0); DST_LANGUAGE_ID (1) is the
     * request code for the target picker, and onActivityResult branches on these two values.
     */
    private var STR_LANGUAGE_ID = 0 //源语言
    private val DST_LANGUAGE_ID = 1 //目标语言
    private var mLanguageSecode: TextView? = null
    @Volatile
    private var mStrLanguageId: Int? =
            0//默认源语言
    /**
     * Target language id, default 3, passed as the other half of each startRecord language pair.
     */
    private var mDstLanguageId: Int? =
            3//默认目标语言
    private var mLanguageFirst: TextView? = null

    override fun initPresenter(): TongShenMainContract.TongShenMainPresenterApi {
        return TongShenMainPresenter(this)
    }

    override fun initContextView(savedInstanceState: Bundle?): Int {
        return R.layout.tongshen_module_main_activity_layout
    }

    override fun initTitle(): String {
        return resources.getString(R.string.tongsheng_module_main_title)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Used only by saveData to insert a finished session.
        mDataBaseHelper = RecordBeanHelpler(applicationContext)
        initLayoutViews()
        initListeners()
        // Views must be found before listeners, labels and adapters are set up. The network
        // callback comes last because it writes mNetworkHint, a lateinit that would throw if
        // read before initLayoutViews.
        initDefaultLanguage()
        initRecyclerView()
        initBroadCast()
    }

    private fun initBroadCast() {
        // Shows the offline hint when the connection drops and hides it when the connection
        // returns; onClick(RecyclerView) also shows it when a tap happens with no network.
        Network.register(TONGSHENG_MODULE, object : Network.ICallback {
            override fun onNetworkTransform(connected: Boolean, type: Int) {
                if (connected) {
                    mNetworkHint.visibility = View.GONE
                } else {
                    mNetworkHint.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * 初始化两个列表
     */
    private fun initRecyclerView() {
        // Row text is marked selected while that side's mic animation is visible. For example,
        // after the first list is tapped, rows in the first list are selected and rows in the
        // second are not, once notifyDataSetChanged rebinds them.
        mFirstAdapter = object : BaseQuickAdapter<SpeakBean, BaseViewHolder>(
                R.layout.tongshen_module_speak_item_layout, mDatas
        ) {
            override fun convert(
                    helper: BaseViewHolder?,
                    item: SpeakBean?
            ) {
                val text = helper?.getView<TextView>(R.id.text)
                text?.text = item?.firstResult
                text?.isSelected =
                    mFirstMicAnimation?.visibility == View.VISIBLE
            }
        }
        mFirstSpeakList?.layoutManager = LinearLayoutManager(mContext)
        mFirstSpeakList?.adapter = mFirstAdapter
        // Second adapter over the same mDatas, showing secodeResult and following the visibility
        // of the second mic animation.
        mSecodeAdapter = object : BaseQuickAdapter<SpeakBean, BaseViewHolder>(
                R.layout.tongshen_module_speak_item_layout, mDatas
        ) {
            override fun convert(
                    helper: BaseViewHolder?,
                    item: SpeakBean?
            ) {
                val textView = helper?.getView<TextView>(R.id.text)
                textView?.text = item?.secodeResult
                textView?.isSelected =
                    mSecodeMicAnimation?.visibility == View.VISIBLE
            }
        }
        mSecodeSpeakList?.layoutManager = LinearLayoutManager(mContext)
        mSecodeSpeakList?.adapter = mSecodeAdapter
    }

    /**
     * 加载页面上元素
     */
    private fun initLayoutViews() {
        mLanguageFirst = findViewById(R.id.tongsehn_language_first)
        mLanguageSecode = findViewById(R.id.tongsehn_language_secode)
        mImageRotateBtn = findViewById(R.id.tongshen_first_toggle_btn)
        mFirstSpeakContains = findViewById(R.id.tongshen_module_speak_contains_first)
        mFirstMicBtn = findViewById(R.id.tongshen_module_mic_btn_first)
        mSecodeMicBtn = findViewById(R.id.tongshen_module_mic_btn_secode)
        mFirstSpeakList = findViewById(R.id.tongshen_module_list_first)
        mSecodeSpeakList = findViewById(R.id.tongshen_module_list_secode)
        mFirstMicAnimation = findViewById(R.id.tongshen_module_speak_animation_first)
        mSecodeMicAnimation = findViewById(R.id.tongshen_module_secode_animation)
        mDividerLine = findViewById(R.id.divider_line)
        mLanguageToggleBtn = findViewById(R.id.tongshen_secode_toggle_btn)
        mBackBtn = findViewById(R.id.common_module_back)
        mNetworkHint = findViewById(R.id.network_hint)
    }

    /**
     * 按钮控件监听集合
     */
    private fun initListeners() {
        // The header's right image is set up by the base class with this as its listener. It is
        // then looked up by id so a session can hide it and resetRecordLayout can show it again.
        initRightImage(R.mipmap.tongshen_module_history_icon, this)
        mRightImageBtn = findViewById(R.id.common_module_header_layout_right_image)
        mLanguageFirst?.setOnClickListener(this)
        mLanguageSecode?.setOnClickListener(this)
        mImageRotateBtn?.setOnClickListener(this)
        mFirstSpeakList?.setmListener(this)
        mSecodeSpeakList?.setmListener(this)
        mBackBtn?.setOnClickListener(this)
        mLanguageToggleBtn?.setOnClickListener(this)
    }

    /**
     * 加载默认的语言文字
     */
    private fun initDefaultLanguage() {
        // Labels come from the default ids (0 and 3) through LanguageUtils; later changes update
        // the labels in onActivityResult or by a swap.
        val languageFirst =
            LanguageUtils.getLanguage(mStrLanguageId!!, mContext)
        val languageSecode =
            LanguageUtils.getLanguage(mDstLanguageId!!, mContext)
        mLanguageFirst?.setText(languageFirst.name)
        mLanguageSecode?.setText(languageSecode.name)
    }

    /**
     * resultCode == -1 父activity接收子activity资源返回的数据
     * @param data 子资源返回的数据
     *
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves both languages unchanged.
        if (resultCode != Activity.RESULT_OK) return
        // The id comes back under the same "data" key sent in onClick; a result without that extra
        // gives 0.
        val languageId = data?.getIntExtra("data", 0)
        // The request code tells which side was being chosen: 0 updates the source label and id,
        // and 1 updates the target.
        if (requestCode == STR_LANGUAGE_ID) {
            val mStrLanguage =
                LanguageUtils.getLanguage(languageId!!, mContext)

            mLanguageFirst?.setText(mStrLanguage.name)
            mStrLanguageId = languageId
        } else if (requestCode == DST_LANGUAGE_ID) {
            val mDstLanguage =
                LanguageUtils.getLanguage(languageId!!, mContext)

            mLanguageSecode?.text = mDstLanguage.name
            mDstLanguageId = languageId
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tongsehn_language_first -> {
                // Language changes are refused with a toast while the presenter reports it is
                // recording, so the language pair cannot change mid-session.
                if (mPresenter!!.getRecordeStatus()) {
                    UIUtils.showToast(getString(R.string.tongshen_module_recoding))
                    return
                }
                val intent = Intent(mContext, TongshenSelectLanguageActivity::class.java)
                // The current id is sent under "data" to the picker, which is started with this
                // side's request code.
                intent.putExtra("data", mStrLanguageId as Serializable?)
                launchActivityForResult(intent, STR_LANGUAGE_ID)
            }
            R.id.tongsehn_language_secode -> {
                if (mPresenter!!.getRecordeStatus()) {
                    UIUtils.showToast(getString(R.string.tongshen_module_recoding))
                    return
                }
                val intent = Intent(mContext, TongshenSelectLanguageActivity::class.java)
                intent.putExtra("data", mDstLanguageId as Serializable?)
                launchActivityForResult(intent, DST_LANGUAGE_ID)
            }
            R.id.tongshen_first_toggle_btn -> {
                //顶部区域翻转180度
                if (mFirstSpeakContains?.rotation == 180f) {
                    mFirstSpeakContains?.rotation = 0f
                    mImageRotateBtn?.rotation = 0f
                } else {
                    mFirstSpeakContains?.rotation = 180f
                    mImageRotateBtn?.rotation = 180f
                }

            }
            R.id.tongshen_secode_toggle_btn -> {//语言置换按钮
                if (mPresenter!!.getRecordeStatus()) {
                    UIUtils.showToast(resources.getString(R.string.tongshen_module_recoding))
                    return
                }
                //交互资源ID
                val tempLanguageId = mStrLanguageId
                mStrLanguageId = mDstLanguageId
                mDstLanguageId = tempLanguageId
                //交换文字
                val tempLanguage = mLanguageFirst?.text.toString()
                mLanguageFirst?.text = mLanguageSecode?.text!!
                mLanguageSecode?.text = tempLanguage
            }
            R.id.common_module_back -> {
                // Back while recording ends the session and leaves the screen open. Back while not
                // recording finishes the activity.
                if (mPresenter!!.getRecordeStatus()) {
                    mPresenter!!.stopRecord()
                    //重置布局
                    resetRecordLayout()
                    // resetRecordLayout clears only mDatas, so the transcript buffer and paths are
                    // still available here to be saved.
                    saveData()
                } else {
                    finish()
                }

            }
            R.id.common_module_header_layout_right_image -> {
                //跳转记录页面
                val intent = Intent(mContext, TongshenHistoryActivity::class.java)
                startActivity(intent)

            }
        }

    }

    private fun saveData() {
        // The block passed to apply runs immediately on the calling thread, with the executor
        // object as its receiver. The work then happens under mLockObject so updateSpeakData
        // cannot add entries halfway through.
        ExecutorManager.build().getCommonThread().apply {
            synchronized(mLockObject, {
                val recordBean = RecordBean()
                recordBean.title = mRecordTitle
                recordBean.content = mGson.toJson(mTempStringBuffer)
                recordBean.recodePath = mRecordFilePath
                recordBean.textPath = mRecordTextPath
                recordBean.time = ""
                // A session with no exchanges is not stored and no text file is written, but
                // resetParams still runs, so the next tap opens a fresh session.
                if (mTempStringBuffer.size != 0) {
                    mDataBaseHelper?.insert(recordBean)
                    FileUtil.saveStringToFile(mTempStringBuffer.toString(), mRecordTextPath as String)
                }
                // Clearing mRecordFilePath is what makes the next list tap create a new title and
                // new paths from a new timestamp.
                resetParams()
            })
        }
    }

    /**
     * Clears all per-session state; callers hold mLockObject, as saveData does.
     */
    private fun resetParams() {
        mRecordFilePath = null
        mRecordTextPath = null
        mRecordTitle = null
        mTempStringBuffer.clear()
    }

    override fun updateSpeakData(bean: SpeakBean) {
        synchronized(mLockObject, {
            // flag decides the order of the pair in the transcript: true stores firstResult then
            // secodeResult, false stores secodeResult then firstResult.
            if (bean.flag) {
                mTempStringBuffer.add(bean.firstResult)
                mTempStringBuffer.add(bean.secodeResult)

            } else {
                mTempStringBuffer.add(bean.secodeResult)
                mTempStringBuffer.add(bean.firstResult)

            }
        })
        // The list is changed and the adapters notified only on the UI thread. Both lists scroll
        // to the last index, so with three entries they scroll to position 2.
        runOnUiThread {
            mDatas.add(bean)
            mFirstAdapter?.notifyDataSetChanged()
            mSecodeAdapter?.notifyDataSetChanged()
            mFirstSpeakList?.smoothScrollToPosition(mDatas.size - 1)
            mSecodeSpeakList?.smoothScrollToPosition(mDatas.size - 1)
        }
    }

    /**
     * 重置录音布局界面元素
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun resetRecordLayout() {
        // Returns both sides to idle: animations stopped and hidden, both mic prompts restored,
        // header image and divider shown, and the displayed results cleared.
        mFirstMicAnimation?.visibility = View.GONE
        mFirstMicAnimation?.stop()
        mSecodeMicAnimation?.visibility = View.GONE
        mSecodeMicAnimation?.stop()
        mFirstMicBtn?.visibility = View.VISIBLE
        mSecodeMicBtn?.visibility = View.VISIBLE
        mFirstMicBtn?.text = resources.getString(R.string.tongsheng_module_click_there_to_speak)
        mFirstMicBtn?.setTextColor(resources.getColor(R.color.common_module_main_color, null))
        mSecodeMicBtn?.text = resources.getString(R.string.tongsheng_module_click_there_to_speak)
        mSecodeMicBtn?.setTextColor(resources.getColor(R.color.common_module_main_color, null))
        mRightImageBtn?.visibility = View.VISIBLE
        mDividerLine?.visibility = View.VISIBLE
        mDatas.clear()
        mFirstAdapter?.notifyDataSetChanged()
        mSecodeAdapter?.notifyDataSetChanged()
    }

    /**
     * 根据源语言和目标语言的条目控件id判断显示和目录
     * @param view 记录的是当前被点击的条目控件
     */
    @TargetApi(Build.VERSION_CODES.M)
    override fun onClick(view: RecyclerView?) {
        // Without a network no session is opened and no recording starts; only the hint is shown.
        if (!Network.hasNetwork) {
            mNetworkHint.visibility = View.VISIBLE
            return
        }
        synchronized(mLockObject, {
            // An empty path means no session is open. One currentTime value gives the title and
            // both paths, and the presenter receives the audio path before startRecord is called.
            if (TextUtils.isEmpty(mRecordFilePath)) {
                //以用户第一次点击的时候作为每次对话的起始时间 录音源文件名称
                val time = currentTime()
                mRecordTitle = TimeUtils.getNormalFormatTime(time)
                mRecordFilePath = RecodeUtils.getRecodePath(time)
                mPresenter?.setRecordFilePath(mRecordFilePath as String)
                mRecordTextPath = RecodeUtils.getTextPath(time)
            }
            // Header image and divider stay hidden for the whole session until resetRecordLayout
            // shows them again.
            if (mRightImageBtn?.visibility == View.VISIBLE) mRightImageBtn?.visibility = View.GONE
            if (mDividerLine?.visibility == View.VISIBLE) mDividerLine?.visibility = View.GONE
            when (view?.id) {
                R.id.tongshen_module_list_first -> {//源语言
                    // A tap on the side that is already animating is ignored, so recording is not
                    // restarted for the same side.
                    if (mFirstMicAnimation?.visibility == View.VISIBLE) return
                    // The first list records source to target. The second list passes the same two
                    // languages in reverse order.
                    mPresenter?.startRecord(
                        LanguageUtils.getLanguage(
                            mStrLanguageId!!,
                            mContext
                        ), LanguageUtils.getLanguage(mDstLanguageId!!, mContext)
                    )
                    // The "please talk" prompt is shown only before the first result;
                    // hideMicLayout hides both prompts later.
                    if (mDatas.size == 0) {
                        mFirstMicBtn?.visibility = View.VISIBLE
                        mFirstMicBtn?.text = getText(R.string.tongsheng_module_please_to_talk)
                        mFirstMicBtn?.setTextColor(resources.getColor(R.color.common_module_white_color, null))
                    }
                    // Only one side animates at a time: this side starts and the other side stops.
                    mFirstMicAnimation?.visibility = View.VISIBLE
                    mSecodeMicAnimation?.visibility = View.GONE
                    mSecodeMicAnimation?.stop()
                    mFirstMicAnimation?.start()
                    mSecodeMicBtn?.visibility = View.GONE
                    // Rebinding both lists updates each row's selected state to match the new
                    // animation visibility.
                    mFirstAdapter?.notifyDataSetChanged()
                    mSecodeAdapter?.notifyDataSetChanged()

                }
                R.id.tongshen_module_list_secode -> {//目标语言
                    if (mSecodeMicAnimation?.visibility == View.VISIBLE) return
                    mPresenter?.startRecord(
                        LanguageUtils.getLanguage(mDstLanguageId!!, mContext),
                        LanguageUtils.getLanguage(mStrLanguageId!!, mContext)
                    )
                    if (mDatas.size == 0) {
                        mSecodeMicBtn?.visibility = View.VISIBLE
                        mSecodeMicBtn?.text = getText(R.string.tongsheng_module_please_to_talk)
                        mSecodeMicBtn?.setTextColor(resources.getColor(R.color.common_module_white_color, null))
                    }
                    mFirstMicAnimation?.visibility = View.GONE
                    mSecodeMicAnimation?.visibility = View.VISIBLE
                    mFirstMicAnimation?.stop()
                    mSecodeMicAnimation?.start()
                    mFirstMicBtn?.visibility = View.GONE
                    mFirstAdapter?.notifyDataSetChanged()
                    mSecodeAdapter?.notifyDataSetChanged()

                }

            }
        })
    }

    /**
     * 隐藏两个麦克风出现动画时的底部控件背景提示文字
     */
    override fun hideMicLayout() {
        // Runs on the UI thread because it changes views; it returns early when both prompts are
        // already gone.
        runOnUiThread {
            if (mFirstMicBtn?.visibility == View.GONE && mSecodeMicBtn?.visibility == View.GONE) {
                return@runOnUiThread
            }
            mFirstMicBtn?.visibility = View.GONE
            mSecodeMicBtn?.visibility = View.GONE
        }
    }

    /**
     * Millisecond timestamp; one value is shared by the session title and both file paths.
     */
    private fun currentTime(): Long {
        return System.currentTimeMillis()
    }

    override fun onDestroy() {
        // The presenter's recorder is released and the network callback removed before the base
        // class is destroyed.
        mPresenter?.releaseRecode()
        Network.unregister(TONGSHENG_MODULE)
        super.onDestroy()
    }
}
