/*
 * Stand-in for tess-two's TessBaseAPI (its native code loads only on Android). It hands on to tess4j
 * and Debian's tesseract, reading <datapath>/tessdata/<lang>.traineddata as tess-two does.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;

import java.awt.image.BufferedImage;
import java.io.File;

public class TessBaseAPI {

    private Tesseract tesseract;
    private BufferedImage image;

    public boolean init(String datapath, String language) {
        File data = new File(datapath, "tessdata");
        if (!new File(data, language + ".traineddata").isFile()) {
            return false;
        }
        tesseract = new Tesseract();
        tesseract.setDatapath(data.getAbsolutePath());
        tesseract.setLanguage(language);
        return true;
    }

    public void setPageSegMode(int mode) {
        tesseract.setPageSegMode(mode);
    }

    public boolean setVariable(String var, String value) {
        tesseract.setVariable(var, value);
        // This stub always reports success and ignores whether tess4j accepted the variable, while
        // tess-two returns Tesseract's own answer.
        return true;
    }

    public void setImage(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
    }

    public String getUTF8Text() {
        try {
            return image == null ? "" : tesseract.doOCR(image);
        } catch (TesseractException e) {
            return "";
        }
    }

    public void clear() {
        image = null;
    }

    public void end() {
        image = null;
        tesseract = null;
    }
}
