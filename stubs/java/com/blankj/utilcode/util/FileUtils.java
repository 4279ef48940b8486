/* Stand-in for blankj utilcode's FileUtils (the served 1.30.7 is AndroidX-based): file checks. */
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {

    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }
}
