// Stand-in for the maker's recording library: microphone recording with cloud recognition and
// translation. There is no microphone or server here: startRecord creates the (empty) recording file,
// and what the microphone hears is handed in by hear(text), recognised as exactly that text and
// "translated" by marking it with the translation language, e.g. "[English] hello".
package com.fenrorex.record.entity

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fenrorex.model.ai.translate.TranslateReply
import com.fenrorex.record.recorder.AUDIOTYPE
import com.fenrorex.record.recorder.AudioRecorder
import com.fenrorex.record.service.IRecordServiceCallback
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.RecognitionResult
import java.io.File
import java.util.Collections
import java.util.WeakHashMap

class RecordModel private constructor(private val property: Property) {

    enum class MODE { CREATE }

    /**
     * The recording's settings; the model reads them when it starts something. Format, file mode and
     * the device limits (time, storage, battery) mean nothing without a real recorder and are ignored.
     */
    class Property {
        internal var fileOn = false
        internal var path: String? = null
        internal var recognitionSupported = false
        internal var recognitionOn = false
        internal var translationSupported = false
        internal var translationOn = false
        internal var srcLanguage: Language? = null
        internal var dstLanguage: Language? = null
        internal var listener: IRecordServiceCallback? = null

        fun audioType(type: AUDIOTYPE) = this
        fun fileMode(mode: MODE) = this
        fun recordFileSwitch(on: Boolean) = apply { fileOn = on }
        fun recordFilePath(filePath: String) = apply { path = filePath }
        fun maxTime(time: Long) = this
        fun supportRecognition(on: Boolean) = apply { recognitionSupported = on }
        fun recognitionSwitch(on: Boolean) = apply { recognitionOn = on }
        fun supportTranslation(on: Boolean) = apply { translationSupported = on }
        fun translationSwitch(on: Boolean) = apply { translationOn = on }
        fun minFreeStorageSwitch(on: Boolean) = this
        fun minFreeStorage(size: Int) = this
        fun minBatterySwitch(on: Boolean) = this
        fun minBattery(level: Int) = this
        fun callback(callback: IRecordServiceCallback?) = apply { listener = callback }
        fun recogitionLanguage(language: Language) = apply { srcLanguage = language }
        fun translationLanguage(language: Language) = apply { dstLanguage = language }
        fun build(context: Context) = RecordModel(this)
    }

    var recordState = AudioRecorder.Status.STATUS_READY
        private set
    private var path = property.path
    private var session = -1
    /** The language listened in, null when not recognising. */
    private var hearIn: Language? = null
    /** The language translated into, null when not translating. */
    private var translateTo: Language? = null

    init {
        synchronized(live) { live.add(this) }
    }

    fun updateRecordFilePathChange() {
        path = property.path
    }

    /** Creates the recording file at the current path, with its folders. */
    fun startRecord() {
        if (property.fileOn) path?.let { File(it).apply { parentFile?.mkdirs() }.createNewFile() }
        recordState = AudioRecorder.Status.STATUS_START
        property.listener?.onRecordStart()
    }

    fun startRecognition(session: Int) {
        this.session = session
        hearIn = if (property.recognitionSupported && property.recognitionOn) property.srcLanguage else null
    }

    fun startTranslation() {
        translateTo = if (property.translationSupported && property.translationOn) property.dstLanguage else null
    }

    fun stopRecord() {
        if (recordState != AudioRecorder.Status.STATUS_START) return
        recordState = AudioRecorder.Status.STATUS_STOP
        property.listener?.onRecordFinish(path ?: "")
    }

    fun stopRecognition() {
        hearIn = null
    }

    fun stopTranslation() {
        translateTo = null
    }

    fun destroy() {
        stopRecord()
        stopRecognition()
        stopTranslation()
        synchronized(live) { live.remove(this) }
    }

    private fun onHeard(text: String) {
        val language = hearIn ?: return
        val callback = property.listener ?: return
        if (recordState != AudioRecorder.Status.STATUS_START) return
        val target = translateTo
        val heardIn = session
        // Like the cloud service, it answers later, here on the main thread.
        Handler(Looper.getMainLooper()).post {
            callback.onRecognition(RecognitionResult(text))
            if (target != null) {
                callback.onTranslation(TranslateReply(heardIn, language.id ?: -1, text, "[${target.name}] $text"))
            }
        }
    }

    companion object {
        /** Models not yet destroyed; weak, so forgotten models drop out. */
        private val live: MutableSet<RecordModel> = Collections.newSetFromMap(WeakHashMap<RecordModel, Boolean>())

        /**
         * The stand-in microphone: every model that is recording and recognising hears [text]; its
         * answer comes through the callback on the main thread.
         */
        @JvmStatic
        fun hear(text: String) {
            synchronized(live) { live.toList() }.forEach { it.onHeard(text) }
        }
    }
}
