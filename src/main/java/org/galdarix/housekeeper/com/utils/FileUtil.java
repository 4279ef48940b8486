/*
 * File helpers: checks that external storage is mounted, adds up file sizes under a path in
 * megabytes, creates directory trees, and gives the app's private files directory with a trailing
 * slash.
 */
package org.galdarix.housekeeper.com.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {

    /**
     * 检查SDCard是否可用
     */
    public static boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    public static double getDirSize(File file) {
        // 判断文件是否存在
        double result = 0;
        if (file.exists()) {
            // 如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null)
                    for (File f : children)
                        result += getDirSize(f);
            } else {
                // 如果是文件则直接返回其大小,以兆（M）为单位
                result += file.length() / 1024.0 / 1024.0;
            }
        }

        return result;
    }

    /**
     * 创建文件夹
     */
    public static boolean makeDir(String path) {
        // The check needs external storage to be mounted, whatever the path. A true result only
        // means the directory existed or mkdirs was tried.
        if (!FileUtil.checkSDCard())
            return false;
        else {
            File file = new File(path);
            if (!file.exists())
                file.mkdirs();
            return true;
        }
    }

    public static String getDiskFielsDir(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath() + "/";
    }
}
