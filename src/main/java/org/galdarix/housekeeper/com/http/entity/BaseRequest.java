/*
 * Base request payload with a method name and the app's version name, read once at construction.
 */
package org.galdarix.housekeeper.com.http.entity;

import com.blankj.utilcode.util.AppUtils;

public class BaseRequest {
    String version = AppUtils.getAppVersionName();
    String method;

    public BaseRequest(String method) {
        this.method = method;
    }
}
