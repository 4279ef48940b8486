/* Stand-in for blankj utilcode's FileIOUtils (the served 1.30.7 is AndroidX-based): reads a whole file as text. */
package com.blankj.utilcode.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileIOUtils {

    public static String readFile2String(String filePath, String charsetName) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), charsetName);
        } catch (IOException e) {
            return null;
        }
    }
}
