/*
 * Shared key and file-name strings for stored data, plus one app-wide GaoEntity instance.
 */
package org.galdarix.housekeeper.com.utils;

import org.galdarix.housekeeper.com.model.GaoEntity;

/**
 * 常量集
 */
public class Const {
    public static final String APP_VERSIONCODE = "app_versionCode";
    public static final String USER_INFO = "user_info";
    public static final String SharedPreferences = "haierxiaoguanjia";
    public static final String USERINFO_FILE = "user_info_file";
    public static final String HOME_DATA_FILE = "HOME_info_file";
    public static final String HOME_OTHERS_DATA = "HOME_others_info_file";
    /**
     * This field is not final and is made once when the class loads, so every class reads and
     * changes the same object or a replacement for it.
     */
    public static GaoEntity gaoEntity = new GaoEntity();
    public static final String SEV_CONFIG = "sev_config";
    public static final String ZIP_STATUS = "zip_status";//记录是否下载完成

}
