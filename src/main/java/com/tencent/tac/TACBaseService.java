/*
 * Base for services: constructing any subclass registers it with TACApplication, whose id changes
 * then reach these empty hooks.
 */
package com.tencent.tac;

import android.content.Context;

public abstract class TACBaseService {

    protected TACBaseService() {
        TACApplication.registerService(this);
    }

    protected void onUserIdChanged(Context context, String userId) {

    }

    protected void onDeviceIdChanged(Context context, String deviceId) {

    }
}
