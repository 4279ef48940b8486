/*
 * Keeps the signed-in user's details, the last recorded app version code and an unzip flag in one
 * SPUtils preferences file named "user_info_file". The user object is stored as one JSON string,
 * so a token change rewrites the whole object, and cleaning stores an empty string that readers
 * treat as no user.
 */
package org.galdarix.housekeeper.com.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;

import org.galdarix.housekeeper.com.model.UserInfo;

public class UserInfoUtil {
    /**
     * Never returns null: a null context, a missing key or an empty string all give a new empty
     * UserInfo, which is also how a cleaned entry reads back.
     */
    public static UserInfo getUserInfo(Context ctx) {
        if (null != ctx) {
            SPUtils spUtils = SPUtils.getInstance("user_info_file");
            String str = spUtils.getString("user_info");//获取保存以json格式的用户信息
            if (null != str && str.length() > 0) {
                return JSON.parseObject(str, UserInfo.class);
            }
        }
        return new UserInfo();
    }

    public static void setUserInfo(Context ctx, UserInfo info) {
        write(ctx, JSON.toJSONString(info));
    }

    public static void cleanUserInfo(Context ctx) {
        write(ctx, "");
    }


    private static void write(Context ctx, String json) {
        if (null != ctx) {
            //用户信息保存
            SPUtils spUtils = SPUtils.getInstance("user_info_file");
            spUtils.put("user_info", json);
        }
    }

    public static String getToken(Context ctx) {
        UserInfo user = getUserInfo(ctx);
        return user.getToken();
    }

    /**
     * Loads the current object, swaps only the token and writes the whole object back, so other
     * fields survive; with a null context nothing is written.
     */
    public static void setToken(Context ctx, String newToken) {
        UserInfo user = getUserInfo(ctx);
        user.setToken(newToken);
        write(ctx, JSON.toJSONString(user));

    }

    /**
     * 获取版本号
     *
     * @return true 可检查新版本
     */

    public static boolean getVersionCode(Context ctx) {
        // True when the installed versionCode is above the stored one, and the stored default of 0
        // makes a first run true. Example: stored 5 and installed 6 gives true; after
        // putVersionCode stores 6, it gives false.
        boolean isOldVersion = false;
        if (null != ctx) {
            SPUtils spUtils = SPUtils.getInstance("user_info_file");
            int oldVersionCode = spUtils.getInt("app_versionCode", 0);
            PackageInfo pi = VersionUtil.getPackageInfo(ctx);
            if (pi.versionCode > oldVersionCode)
                isOldVersion = true;
        }
        return isOldVersion;
    }

    /**
     * 存放版本号
     */

    public static void putVersionCode(Context ctx) {
        if (null != ctx) {
            PackageInfo pi = VersionUtil.getPackageInfo(ctx);
            SPUtils spUtils = SPUtils.getInstance("user_info_file");
            spUtils.put("app_versionCode", pi.versionCode);
        }
    }

    /**
     * Reads any string key from the same file; an empty value is reported as null, the same as a
     * missing one.
     */
    public static String getData(Context ctx, String key) {
        if (null != ctx) {
            SPUtils spUtils = SPUtils.getInstance("user_info_file");
            String str = spUtils.getString(key);
            if (null != str && str.length() > 0)
                return str;
        }
        return null;
    }


    /**
     * 存放是否需要解压的标识
     */

    public static void putZipStatue(Context ctx, boolean zipStatue) {
            SPUtils spUtils = SPUtils.getInstance("user_info_file");
            spUtils.put("zip_status", zipStatue);
    }

    /**
     * 获取是否需要解压的标识
     */

    public static boolean getZipStatue(Context ctx) {
            SPUtils spUtils = SPUtils.getInstance("user_info_file");
            return spUtils.getBoolean("zip_status", false);
    }
}
