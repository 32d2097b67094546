/*
 * Drives a recorder that records MP3 audio while running speech recognition and translation
 * between two languages, and passes translated sentence pairs to the view. The constructor stores
 * the view and configures the recorder property with a callback. startRecord sets the languages,
 * starts recording if needed and opens a numbered recognition session; stopRecord ends it and
 * resets the session number. Translation replies arrive through the callback, are checked against
 * the current session and reach the view on the main handler as ordered pairs. releaseRecode stops
 * everything and drops the recorder and its property.
 */
package com.fenrorex.tongsheng.presenter

import android.content.Context
import android.text.TextUtils
import com.fenrorex.logger.Logger
import com.fenrorex.model.ai.translate.TranslateReply
import com.fenrorex.record.entity.RecordModel
import com.fenrorex.record.recorder.AUDIOTYPE
import com.fenrorex.record.recorder.AudioRecorder
import com.fenrorex.record.service.IRecordServiceCallback
import com.fenrorex.tongsheng.constant.Constants
import com.fenrorex.tongsheng.contract.TongShenMainContract
import com.fenrorex.tongsheng.entity.SpeakBean
import com.fenrorex.tongsheng.util.RecodeUtils
import com.fenrorex.travel3.common.initmanager.CommonInitManager
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.InterimRecognizeResult
import com.fenrorex.universal.speech.RecognitionResult
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The view passed in is also cast to Context when the recorder is built, so it must be a Context.
 */
class TongShenMainPresenter(view: TongShenMainContract.TongShenMainActivityApi) : TongShenMainContract.TongShenMainPresenterApi() {
    private val mLockObject = Any()
    private var mFirstLanguage: Language? = null
    private var mSecodeLanguage: Language? = null
    /**
     * True once startRecord has gone through and false after stopRecord; a startRecord that
     * returns early leaves it unchanged.
     */
    private val mRecordeStatus = AtomicBoolean(false)
    /**
     * Current recognition session number: -1 while stopped and raised by one on each startRecord,
     * so the first start after construction uses 0.
     */
    var sessionId : AtomicInteger = AtomicInteger(-1)
    init {
        mView = view
        init()
    }
    private var mRecodeModel : RecordModel?= null
    private var property : RecordModel.Property?= null
    private fun init(){
        // The recording file path comes from the time at construction; setRecordFilePath can
        // replace it later.
        property = RecordModel.Property()
                .audioType(AUDIOTYPE.AUDIO_MP3)
                .fileMode(RecordModel.MODE.CREATE)
                .recordFileSwitch(true)
                .recordFilePath(RecodeUtils.getRecodePath(System.currentTimeMillis()))
                .maxTime(Constants.MAX_RECORD_TIME)
                .supportRecognition(true)
                .recognitionSwitch(true)
                .supportTranslation(true)
                .translationSwitch(true)
                .minFreeStorageSwitch(true)
                .minFreeStorage(Constants.STORAGE_LOW)
                .minBatterySwitch(true)
                .minBattery(Constants.MIN_BATTERY)
                .callback(object : IRecordServiceCallback {
                    override fun onNoStorage() {
                    }

                    override fun onNoBattery(battery: Int) {
                    }

                    override fun onNetworkChange(networkType: Int) {
                    }

                    override fun onMaxTime() {
                    }

                    override fun onRecognition(recognitionResult: RecognitionResult) {
                        // Blank recognition text is dropped; the text shown to the user comes from
                        // onTranslation instead.
                        if (TextUtils.isEmpty(recognitionResult.text)){
                            return
                        }

                    }

                    override fun onInterimResult(interimRecognizeResult: InterimRecognizeResult) {
                    }

                    override fun onTranslation(translateReply: TranslateReply) {
                        // Ignore replies that belong to an earlier recording session
                        if (sessionId.get() != translateReply.session){
                            return
                        }
                        // Any non-empty translation hides the mic layout before the pair is shown.
                        if (!TextUtils.isEmpty(translateReply.resultText)){
                            mView?.hideMicLayout()
                        }
                        // The bean is built and handed to the view inside a post to the main
                        // handler.
                        CommonInitManager.mainHandler.post{
                            var bean : SpeakBean
                            // When the source language is the view's first language, the source
                            // text goes first with flag true; otherwise the order is swapped and
                            // the flag is false.
                            if (mView?.getFirstLanguage()!! == translateReply.srcLangId){
                                bean = SpeakBean(translateReply.srcText!!,translateReply.resultText!!,true)
                            }else{
                                bean = SpeakBean(translateReply.resultText!!,translateReply.srcText!!,false)
                            }
                            mView?.updateSpeakData(bean)
                        }
                        Logger.i("tongsheng_module:recogiontion result:" +  translateReply.srcText)
                        Logger.i("tongsheng_module:translate result:" +  translateReply.resultText)
                    }

                    override fun onRecognitionError(type: Int, errorCode: Int) {
                        Logger.e("record recognize error:" + errorCode)
                    }


                    override fun onRecognitionFinish(code: Int) {
                        Logger.i("recognize finish")
                    }

                    override fun onTranslateFinish(code: Int) {
                        Logger.i("note_module========:onTranslateFinish")
                    }

                    override fun onTranslationError(type: Int, errorCode: Int) {
                    }


                    override fun onRecordStart() {
                    }

                    override fun onRecordFinish(path: String) {
                    }

                })

        // The view is cast to Context here; a view that is not a Context throws a
        // ClassCastException.
        mRecodeModel = property?.build(mView as Context)
    }



    /**
     * The path is set on the property first, and then the recorder is told to pick up the change.
     */
    override fun setRecordFilePath(filePath: String) {
        property?.recordFilePath(filePath)
        mRecodeModel?.updateRecordFilePathChange()
    }
    override fun startRecord(firstLanguage: Language, secodeLanguage: Language) {
        try{
            // A recorder that is not ready aborts the start; an exception while reading the state
            // is only logged, and the start continues.
            if (mRecodeModel?.recordState == AudioRecorder.Status.STATUS_NO_READY) {
                Logger.i("tongsheng_module:AudioRecorde not ready")
                return
            }
        }catch (e : Exception){
            Logger.i("tongsheng_module:AudioRecorde stop happend exception")
        }
        mFirstLanguage = firstLanguage
        mSecodeLanguage = secodeLanguage
        // Recognition uses the first language and translation the second; both are set on the
        // property before any start call.
        property?.recogitionLanguage(firstLanguage)?.translationLanguage(secodeLanguage)
        // Recording starts only if it is not already running, so a repeated call opens a new
        // recognition session on the same recording.
        if(mRecodeModel?.recordState != AudioRecorder.Status.STATUS_START){
            mRecodeModel?.startRecord()
        }
        // Each start raises the session number and passes it to recognition, which lets
        // onTranslation discard replies that carry another number.
        mRecodeModel?.startRecognition(sessionId.addAndGet(1))
        mRecodeModel?.startTranslation()
        mRecordeStatus.set(true)
    }

    override fun stopRecord() {
        try{
            // The session is reset first, so replies that arrive during shutdown are dropped even
            // if a stop call throws.
            sessionId.set(-1)
            mRecodeModel?.stopRecord()
            mRecodeModel?.stopRecognition()
            mRecodeModel?.stopTranslation()
        }catch (e : Exception){
        }finally {
            // The status is cleared in finally, whatever the stop calls did.
            mRecordeStatus.set(false)
        }
    }

    override fun getRecordeStatus(): Boolean {
            return mRecordeStatus.get()
    }

    override fun releaseRecode() {
      try {
          // Stopping comes before destroy; then the callback is detached and both references are
          // cleared, and any exception is swallowed.
          stopRecord()
          mRecodeModel?.destroy()
          property?.callback(null)
          property = null
          mRecodeModel = null
      }catch (e : Exception){

      }
    }


}
