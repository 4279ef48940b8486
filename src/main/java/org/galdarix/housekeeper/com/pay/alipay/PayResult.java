/*
 * Parses the semicolon-separated result string into its status and result values. The memo part
 * and any other part are skipped, and an empty or null input leaves both fields null.
 */
package org.galdarix.housekeeper.com.pay.alipay;

import android.text.TextUtils;

/**
 * Alipay's result string, resultStatus={...};result={...};memo={...}: its status and result.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result, because every resultStatus part also
            // starts with result.
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between the key's ={ and the last } in the part. For example,
        // resultStatus={abc} gives abc.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
