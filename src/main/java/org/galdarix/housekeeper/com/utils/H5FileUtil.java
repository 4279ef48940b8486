package org.galdarix.housekeeper.com.utils;

import android.content.Context;

import java.io.File;

public class H5FileUtil {

    /**
     * 获取磁盘上 存放H5文件目录
     */
    public static String getDiskFilesDir(Context mContext) {
        // The trailing slash lets callers append names directly.
        return mContext.getFilesDir().getAbsolutePath() + "/";

    }

    public static String jointH5Url(String filename, Context mContext) {

        return "file://" + getDiskFilesDir(mContext) + "H5/" + filename;
    }

    public static boolean isH5FolderExit(Context mContext) {


        File file = new File(getDiskFilesDir(mContext) + "H5/");
        return file.exists();

    }
}
