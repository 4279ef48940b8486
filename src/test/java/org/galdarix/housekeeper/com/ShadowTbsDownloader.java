/*
 * Shadows the TBS downloader so that needDownload always answers false, which keeps every test
 * from starting the core check and its network request.
 */
package org.galdarix.housekeeper.com;

import android.content.Context;

import com.tencent.smtt.sdk.TbsDownloader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host: the X5 core check asks Tencent's servers (not reachable here) on a handler thread that outlives each
 * test's application; its SharedPreferences commit can then hang under the lock the next application's start
 * waits for. Without an X5 core the web views wrap the system WebView, so no core download is needed.
 */
@Implements(TbsDownloader.class)
public class ShadowTbsDownloader {
    @Implementation
    protected static boolean needDownload(Context context, boolean isOversea) {
        // False means no core download, and the web views then fall back to the system WebView.
        return false;
    }
}
