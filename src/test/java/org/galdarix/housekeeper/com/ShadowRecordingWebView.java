/*
 * Records every URL passed to either loadUrl overload before Robolectric's own WebView shadow
 * handles it, so tests can read the javascript: calls the app sent to the page.
 */
package org.galdarix.housekeeper.com;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView shadow that also keeps every URL it was asked to load, and the pages (not
 * javascript:) apart; like a real WebView, a javascript: call leaves getUrl() on the page.
 */
@Implements(WebView.class)
public class ShadowRecordingWebView extends ShadowWebView {
    public final List<String> pages = new ArrayList<>();
    public final List<String> urls = new ArrayList<>();
    /** What the app last passed to setWebContentsDebuggingEnabled. */
    static Boolean debugging;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        urls.add(url);
        if (!url.startsWith("javascript:")) pages.add(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // Routed through the two-argument form, so each URL is recorded exactly once whichever
        // overload the app calls.
        loadUrl(url, null);
    }

    @Implementation
    @Override
    protected String getUrl() {
        // Until a page has loaded, this falls back to Robolectric's own URL, so an early getUrl()
        // behaves as it did before the shadow.
        return pages.isEmpty() ? super.getUrl() : pages.get(pages.size() - 1);
    }
}
