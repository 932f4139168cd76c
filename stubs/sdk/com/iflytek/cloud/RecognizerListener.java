// Stand-in for the speech SDK: progress and outcome of one listening session.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

    void onVolumeChanged(int volume, byte[] data);

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEndOfSpeech();

    void onBeginOfSpeech();

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
