// Stand-in for the iFlytek speech SDK's dictation. There is no microphone: the text that the host
// set in the system property "speech.text" is handed on as one final result in the SDK's JSON form,
// and an error when none was set.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    public static final String TEXT_PROPERTY = "speech.text";
    private final Map<String, String> params = new HashMap<String, String>();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        final String text = System.getProperty(TEXT_PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                if (text == null || text.isEmpty()) {
                    listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
                    return;
                }
                listener.onResult(new RecognizerResult(result(1, text, true)), true);
            }
        });
        return ErrorCode.SUCCESS;
    }

    static String result(int sn, String text, boolean last) {
        try {
            JSONArray ws = new JSONArray();
            if (!text.isEmpty()) {
                JSONObject word = new JSONObject().put("sc", 0).put("w", text);
                ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word)));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0)
                    .put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
