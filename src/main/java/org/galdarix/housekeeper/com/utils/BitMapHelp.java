/*
 * Writes a bitmap as an 80-quality JPEG into a fixed folder on external storage, creating the
 * folder first.
 */
package org.galdarix.housekeeper.com.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitMapHelp {

    /**
     * Saves the bitmap as a JPEG under haierxgj/image and returns its path; index tells files made
     * in the same millisecond apart.
     */
    public static String saveBitmapToFile(Bitmap bitmap, int index) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory() + "/haierxgj/image");
        dir.mkdirs();
        // For index 2 the name is upload-<millis>-2.jpg. Two calls in the same millisecond with
        // the same index write to the same file.
        File file = new File(dir, "upload-" + System.currentTimeMillis() + "-" + index + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file.getAbsolutePath();
    }
}
