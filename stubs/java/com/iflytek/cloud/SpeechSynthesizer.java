// Stand-in for the iFlytek speech SDK's speech output. There is no speaker: it reports the start
// and the completion of speaking on the main looper, as the SDK does once the text is spoken.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<String, String>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                listener.onSpeakProgress(100, 0, text.length());
                listener.onCompleted(text.isEmpty() ? new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "没有可朗读的文本") : null);
            }
        });
        return ErrorCode.SUCCESS;
    }
}
