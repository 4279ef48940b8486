/*
 * Copies an asset out of the APK and unpacks it as a zip archive into a folder, streaming both
 * steps through the same 8 KB buffer loop.
 */
package org.galdarix.housekeeper.com.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * assets 文件工具
 */
public class AssetsUtil {

    /**
     * Copies the asset into destDir and unzips it there, so H5.zip leaves destDir/H5/.
     */
    public static void copyAssetFile(Context context, String assetName, String destDir) throws IOException {
        File dir = new File(destDir);
        dir.mkdirs();
        // The copied archive is written into destDir under the asset's own name and is left there
        // after unzipping.
        File target = new File(dir, assetName);
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
        // The asset is always treated as a zip archive.
        unZipFile(context, target.getAbsolutePath(), destDir);
    }

    /**
     * Unpacks zipPath into destDir, replacing files of the same name.
     */
    public static void unZipFile(Context context, String zipPath, String destDir) throws IOException {
        File dir = new File(destDir);
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = zin.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                // Rejects any entry whose canonical path falls outside destDir, such as ../x.txt.
                // The separator suffix stops a sibling folder such as destDir2 from passing the
                // prefix test.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside " + destDir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive can list a file without
                // listing its folder first.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // copy reads zin only up to the end of the current entry, and only out is
                    // closed here, so the stream stays ready for the next getNextEntry.
                    copy(zin, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
    }
}
