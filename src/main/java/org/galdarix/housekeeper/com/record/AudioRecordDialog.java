/*
 * Shows a dialog, built in code, whose main button switches between starting a microphone
 * recording and stopping it to upload. The recorder field also holds the state: null means idle
 * and non-null means recording, and both buttons act on that. After stopping, the file, its length
 * in whole seconds and the user's token are posted as multipart. The listener supplies the
 * upload's first argument through onGetData and hears onSucess or onCancel.
 */
package org.galdarix.housekeeper.com.record;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.galdarix.housekeeper.com.http.RetroFactory;
import org.galdarix.housekeeper.com.http.entity.BaseResponse;
import org.galdarix.housekeeper.com.utils.UserInfoUtil;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 录音对话框：records the microphone to an .m4a file, then uploads it to the URL the listener
 * gives.
 */
public class AudioRecordDialog extends Dialog {

    /**
     * onGetData supplies the first argument of the upload call, and onCancel and onSucess report
     * how the dialog ended. The dialog never dismisses itself, so closing it is up to the
     * implementer.
     */
    public interface ActionListener {
        String onGetData();

        void onCancel();

        void onSucess();
    }

    private final Activity mActivity;
    private ActionListener mActionListener;
    private MediaRecorder mRecorder;
    private File mFile;
    /**
     * Uses elapsed realtime, so the measured duration is not affected by wall-clock changes.
     */
    private long mStartTime;
    private TextView mStatusView;
    private Button mRecordButton;

    public AudioRecordDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot close the dialog, so the cancel button is its way
        // out and it releases the recorder.
        setCancelable(false);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Converts 16dp to pixels. For example, 16 * 3.0 density gives 48 px.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        mStatusView = new TextView(getContext());
        mStatusView.setText("点击开始录音");
        root.addView(mStatusView);
        mRecordButton = new Button(getContext());
        mRecordButton.setText("开始录音");
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null recorder means idle. startRecord leaves it null when setup fails, so the
                // next click tries again.
                if (mRecorder == null) {
                    startRecord();
                } else {
                    stopAndUpload();
                }
            }
        });
        root.addView(mRecordButton);
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Frees the microphone before the listener runs. The partly written file stays in
                // the cache directory.
                releaseRecorder();
                if (mActionListener != null) {
                    mActionListener.onCancel();
                }
            }
        });
        root.addView(cancel);
        setContentView(root);
    }

    private void startRecord() {
        // The name carries the current millis, so each take gets a new file in the app cache
        // directory.
        mFile = new File(mActivity.getCacheDir(), "record-" + System.currentTimeMillis() + ".m4a");
        mRecorder = new MediaRecorder();
        try {
            mFile.createNewFile();
            // MediaRecorder needs the source, then the format, then the encoder and output file,
            // then prepare and start, in this order; any other order throws IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            ToastUtils.showShort("无法录音");
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        mStatusView.setText("正在录音…");
        mRecordButton.setText("停止并上传");
    }

    private void stopAndUpload() {
        // Whole seconds, truncated and taken before stopping. For example, 2.9 s of recording is
        // sent as 2.
        long seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
        try {
            // stop throws a RuntimeException when no valid data was recorded, such as right after
            // starting. That is only logged, and the upload goes ahead with the file as it is.
            mRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Released before the upload, so a later click sees a null recorder and starts a new take.
        releaseRecorder();
        mStatusView.setText("正在上传…");
        // Stays disabled for the whole upload so no new recording can start meanwhile. Both
        // failure paths turn it back on.
        mRecordButton.setEnabled(false);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", mFile.getName(),
                RequestBody.create(MediaType.parse("audio/mp4"), mFile));
        // onGetData is called here without a null check, so a listener must be set before the
        // first stop. The network call runs on the io scheduler and the callbacks run on the main
        // thread, where the views can be changed.
        RetroFactory.getGuanjiaInstance().uploadAudio(mActionListener.onGetData(), part, "uoloadfile_savevioce",
                null, mFile.getName(), String.valueOf(seconds), AppUtils.getAppVersionName(),
                UserInfoUtil.getToken(mActivity), "m4a")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // Only a code of "0" counts as success. Anything else shows the server's
                        // desc and resets the button for another take.
                        if ("0".equals(response.getCode())) {
                            mActionListener.onSucess();
                        } else {
                            ToastUtils.showLong(response.getDesc());
                            mRecordButton.setEnabled(true);
                            mRecordButton.setText("开始录音");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showLong("网络错误，请稍后重试");
                        mRecordButton.setEnabled(true);
                        mRecordButton.setText("开始录音");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
