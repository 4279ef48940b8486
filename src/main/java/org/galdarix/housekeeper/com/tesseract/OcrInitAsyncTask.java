/*
 * Makes sure the traineddata file for lang exists under the folder given as the first execute
 * argument, copying it from the assets on a background thread if needed. Then, on the main thread,
 * it starts OCR when the context is a CaptureActivity, whether or not the copy worked.
 */
package org.galdarix.housekeeper.com.tesseract;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies tessdata/<lang>.traineddata from the assets into <data folder>/tessdata when it is
 * missing, then lets a CaptureActivity start its OCR engine.
 */
public class OcrInitAsyncTask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "OcrInitAsyncTask";
    private final Context context;
    private final String lang;

    public OcrInitAsyncTask(Context context, String lang) {
        this.context = context;
        this.lang = lang;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File dir = new File(params[0], "tessdata");
        File data = new File(dir, lang + ".traineddata");
        // An existing file counts as complete and is not copied again.
        if (data.isFile()) {
            return true;
        }
        dir.mkdirs();
        // The data is written under a .part name and renamed at the end, so an interrupted copy
        // never leaves a half-written file under the final name.
        File part = new File(dir, data.getName() + ".part");
        try (InputStream in = context.getAssets().open("tessdata/" + data.getName());
             OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "could not copy " + data.getName(), e);
            part.delete();
            return false;
        }
        // Returns false when the rename fails.
        return part.renameTo(data);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (context instanceof CaptureActivity) {
            ((CaptureActivity) context).initOCR();
        }
    }
}
