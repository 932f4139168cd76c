// Stand-in for the speech SDK: no microphone and no cloud. startListening "hears" the text of the
// system property xmc.speech.text: begin and end of speech, then that text as the last result,
// in the result JSON {"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}. Without the property it
// reports onError with NO_SPEECH. Callbacks are posted to the main looper; cancel drops pending
// ones. Parameters are accepted and ignored.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

    /** Nothing was said. */
    private static final int NO_SPEECH = 10118;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        final String text = System.getProperty("xmc.speech.text");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (text == null || text.isEmpty()) {
                    listener.onError(new SpeechError(NO_SPEECH));
                    return;
                }
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult(resultJson(text)), true);
            }
        });
        return 0;
    }

    public void stopListening() {
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    private static String resultJson(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
