// Stand-in for the iFlytek speech SDK's speech output. There is no speaker or voice: it writes the
// "audio" (silence, 0.2 s a character, 16 kHz 16-bit PCM) to the tts_audio_path parameter as the SDK
// does, and reports the start and the completion of speaking on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
        String path = params.get("tts_audio_path");
        if (path != null) {
            File file = new File(path);
            file.getAbsoluteFile().getParentFile().mkdirs();
            try {
                FileOutputStream out = new FileOutputStream(file);
                out.write(new byte[text.length() * 16000 * 2 / 5]);
                out.close();
            } catch (IOException e) {
                return ErrorCode.MSP_ERROR_NO_DATA;
            }
        }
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
