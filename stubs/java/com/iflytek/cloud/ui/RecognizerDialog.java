/*
 * Stand-in for iFlytek's dictation dialog (cloud speech recognition and a microphone, not rebuilt).
 * It keeps its parameters and, when shown, reports through its listener that no recognizer is
 * available here.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {

    public static final int ERROR_NO_RECOGNIZER = 21001;

    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public RecognizerDialogListener getListener() {
        return listener;
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (listener != null) {
                    listener.onError(new SpeechError(ERROR_NO_RECOGNIZER, "no speech recognizer is available"));
                }
            }
        });
    }
}
