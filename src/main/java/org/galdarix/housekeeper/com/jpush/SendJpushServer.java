/*
 * Updates the device's JPush alias from each intent's jpushID, on the IntentService's worker
 * thread, one intent at a time.
 */
package org.galdarix.housekeeper.com.jpush;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets the JPush alias from the "jpushID" extra, or deletes it when the id is empty.
 */
public class SendJpushServer extends IntentService {

    /**
     * Incremented before every call, so calls get 1, 2, 3 and so on; being static, it spans
     * service instances but starts again with the process.
     */
    private static int sequence = 0;

    public SendJpushServer() {
        super("SendJpushServer");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String jpushID = intent == null ? null : intent.getStringExtra("jpushID");
        if (TextUtils.isEmpty(jpushID)) {
            JPushInterface.deleteAlias(getApplicationContext(), ++sequence);
        } else {
            JPushInterface.setAlias(getApplicationContext(), ++sequence, jpushID);
        }
    }
}
