// Stand-in for the maker's recording library: the callback of a recording with recognition and translation.
package com.fenrorex.record.service;

import com.fenrorex.model.ai.translate.TranslateReply;
import com.fenrorex.universal.speech.InterimRecognizeResult;
import com.fenrorex.universal.speech.RecognitionResult;

public interface IRecordServiceCallback {
    void onNoStorage();

    void onNoBattery(int battery);

    void onNetworkChange(int networkType);

    void onMaxTime();

    void onRecognition(RecognitionResult recognitionResult);

    void onInterimResult(InterimRecognizeResult interimRecognizeResult);

    void onTranslation(TranslateReply translateReply);

    void onRecognitionError(int type, int errorCode);

    void onRecognitionFinish(int code);

    void onTranslateFinish(int code);

    void onTranslationError(int type, int errorCode);

    void onRecordStart();

    void onRecordFinish(String path);
}
