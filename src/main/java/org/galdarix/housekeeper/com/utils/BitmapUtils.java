/*
 * Decodes an image file in two passes: the first reads only its size, and the second decodes with
 * a power-of-two sample size chosen from that size.
 */
package org.galdarix.housekeeper.com.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码
 */
public class BitmapUtils {

    /**
     * Decodes the file scaled down by a power of two to about reqWidth x reqHeight.
     */
    public static Bitmap decodeBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles while another halving would still meet both sizes. For example, 4000x3000 with a
        // 1000x1000 request stops at 2, because 3000/4 = 750 is too small. The result is never
        // smaller than requested unless the image already is.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
