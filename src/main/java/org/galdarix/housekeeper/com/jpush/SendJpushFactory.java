/*
 * Helpers for push setup. Two of them start SendJpushServer with a jpushID extra. The third
 * returns an ID for this device, first resuming the push service if it is stopped.
 */
package org.galdarix.housekeeper.com.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import java.util.UUID;

public class SendJpushFactory {

    public static void SendJpushAlias(Context context, String jpushID) {
        Bundle bundle = new Bundle();
        bundle.putString("jpushID", jpushID);
        Intent intent = new Intent(context, SendJpushServer.class);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public static void CancelJpushAlias(Context context) {
        Bundle bundle = new Bundle();
        // Differs from SendJpushAlias only by passing an empty jpushID.
        bundle.putString("jpushID", "");
        Intent intent = new Intent(context, SendJpushServer.class);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public static String getRegistrationID(Context context) {
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
        String registrationID = JPushInterface.getRegistrationID(context);
        // A missing or blank registration ID falls back to a random UUID with its dashes removed,
        // 32 hex characters; it is not stored, so each such call yields a different value.
        if (registrationID == null || registrationID.length() == 0 || "".equals(registrationID.trim())) {
            registrationID = UUID.randomUUID().toString().replace("-", "");
        }
        return registrationID;
    }

}
