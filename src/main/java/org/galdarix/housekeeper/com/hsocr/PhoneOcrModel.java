/*
 * Holds one phone number read by OCR, with its serial number, a status code, a repeat flag and a
 * creation time. The TextWatcher keeps mobile in step with the field it is attached to. Equality
 * compares only mobile, so two entries with the same number count as equal.
 */
package org.galdarix.housekeeper.com.hsocr;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class PhoneOcrModel {
    String mobile;

    String serialNum;

    /**
     * Fields marked serialize=false are kept out of fastjson output.
     */
    @JSONField(serialize = false)
    int status;

    @JSONField(serialize = false)
    boolean isRepeated;

    @JSONField(serialize = false)
    public TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every edit, so mobile holds the field's full current text rather than the
            // changed part.
            mobile = charSequence.toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @JSONField(serialize = false)
    long timestamp = new Date().getTime();

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRepeated() {
        return isRepeated;
    }

    public void setRepeated(boolean repeated) {
        isRepeated = repeated;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires a non-null PhoneOcrModel argument; TextUtils.equals treats two null numbers as
        // equal.
        PhoneOcrModel p = (PhoneOcrModel) obj;
        return TextUtils.equals(mobile, p.mobile);
    }
}
