/*
 * Runs a scan loop. onCreate reads the title, token and mail number from the intent and opens the
 * OCR capture screen at once. Each number that comes back becomes a row in mRows, unless it is
 * already there, in which case the existing row is flagged as repeated. A new row starts a backend
 * lookup whose answer fills in the row's serial number or marks it failed, and the list redraws.
 * scan_more reopens the scanner; the other button ends the loop and returns the rows.
 */
package org.galdarix.housekeeper.com.hsocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;

import org.galdarix.housekeeper.com.CommonTitle;
import org.galdarix.housekeeper.com.R;
import org.galdarix.housekeeper.com.http.RetroFactory;
import org.galdarix.housekeeper.com.tesseract.CaptureActivity;
import org.galdarix.housekeeper.com.utils.Code;
import org.galdarix.housekeeper.com.utils.HttpUrl;
import org.galdarix.housekeeper.com.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 批量扫描手机号：scans numbers one after another with the OCR scanner, keeps one row per number
 * with its parcel sequence number from the backend, and returns the rows as a JSON array in
 * "value" (404 when none was scanned).
 */
public class CameraNewActivity extends Activity implements View.OnClickListener {

    /**
     * Request code of the capture screen; results for other requests are ignored.
     */
    private static final int REQUEST_SCAN = 1;
    /**
     * Row states set by the lookup; STATUS_FAILED makes the row show 获取失败 in place of a serial
     * number.
     */
    private static final int STATUS_OK = 1;
    private static final int STATUS_FAILED = 2;

    /**
     * Scan order is list order; the adapter and the lookups share these same row objects.
     */
    private final List<PhoneOcrModel> mRows = new ArrayList<>();
    private String mToken;
    private String mMailNo;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_list);
        String title = getIntent().getStringExtra("EXTRA_TITLE");
        ((CommonTitle) findViewById(R.id.commitTitle)).setTitleContent(TextUtils.isEmpty(title) ? "扫描手机号" : title);
        mToken = getIntent().getStringExtra("EXTRA_TOKEN");
        mMailNo = getIntent().getStringExtra("EXTRA_NUMBER");
        mAdapter = new RowAdapter();
        ((ListView) findViewById(R.id.phone_list)).setAdapter(mAdapter);
        findViewById(R.id.scan_more).setOnClickListener(this);
        findViewById(R.id.scan_done).setOnClickListener(this);
        scan();
    }

    private void scan() {
        startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_more) {
            scan();
        } else {
            done();
        }
    }

    private void done() {
        if (mRows.isEmpty()) {
            setResult(Code.CODE_ERROR);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("value", JSON.toJSONString(mRows)));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        // A cancelled or failed first scan closes the screen with the error result; later cancels
        // keep the list open.
        if (resultCode != RESULT_OK) {
            if (mRows.isEmpty()) {
                done();
            }
            return;
        }
        PhoneOcrModel row = new PhoneOcrModel();
        // The capture screen returns the number in "value".
        row.setMobile(data.getStringExtra("value"));
        // Duplicates are found through PhoneOcrModel's equals.
        int index = mRows.indexOf(row);
        if (index >= 0) {
            // A repeat is neither added nor looked up again; the first row is flagged and
            // highlighted instead.
            mRows.get(index).setRepeated(true);
            ToastUtils.showShort("该手机号已扫描");
        } else {
            mRows.add(row);
            // The row is added before its lookup, so it shows up while the lookup is pending.
            findSequenceNo(row);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The lookup runs on the io scheduler and reports on the main thread, so rows and the adapter
     * are only touched there; the row is captured, so the answer lands on the right row even if
     * more numbers were scanned in the meantime.
     */
    private void findSequenceNo(final PhoneOcrModel row) {
        RequestNoModel request = new RequestNoModel();
        request.setToken(mToken);
        request.setMailNo(mMailNo);
        request.setRecipientPhone(row.getMobile());
        RetroFactory.getGuanjiaInstance().findSequenceNO(HttpUtils.jointBaseUrl(HttpUrl.FIND_SEQUENCE_NO), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseNoModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseNoModel response) {
                        // Only code "0" is success; any other code, like a network error below,
                        // marks the row failed and it is not retried.
                        if ("0".equals(response.getCode())) {
                            row.setSerialNum(response.getData());
                            row.setStatus(STATUS_OK);
                        } else {
                            row.setStatus(STATUS_FAILED);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        row.setStatus(STATUS_FAILED);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_phone_ocr, parent, false);
            EditText mobile = view.findViewById(R.id.et_mobile);
            // A recycled view still carries the previous row's watcher; removing it first keeps
            // edits here from reaching that row.
            PhoneOcrModel old = (PhoneOcrModel) mobile.getTag();
            if (old != null) {
                mobile.removeTextChangedListener(old.mTextWatcher);
            }
            PhoneOcrModel row = mRows.get(position);
            // Text is set before the new watcher is attached, so filling the field doesn't fire
            // it.
            mobile.setText(row.getMobile());
            mobile.setTag(row);
            mobile.addTextChangedListener(row.mTextWatcher);
            TextView serial = view.findViewById(R.id.tv_serial);
            serial.setText(row.getStatus() == STATUS_FAILED ? "获取失败" : row.getSerialNum());
            // Repeated rows get a pale orange background; the others are reset to transparent
            // because views are reused.
            view.setBackgroundColor(row.isRepeated() ? Color.parseColor("#FFF3E0") : Color.TRANSPARENT);
            return view;
        }
    }
}
