/*
 * Shared test helper that opens the app's web containers the way the app does and reaches their
 * bridges the way a page does. Intents carry an H5Model extra, and Robolectric builds and sets up
 * the activity. Bridges and the list of loaded URLs come from the shadow of the WebView that
 * HWebView wraps. Because the main looper only runs when told to, loaded and lastPage idle it
 * first, and await alternates real sleeps with looper time so background threads can post back.
 */
package org.galdarix.housekeeper.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;

import org.galdarix.housekeeper.com.activity.OpenH5Activity;
import org.galdarix.housekeeper.com.activity.WebActivity;
import org.galdarix.housekeeper.com.container.MainUIActivity;
import org.galdarix.housekeeper.com.model.H5Model;
import org.galdarix.housekeeper.com.utils.AssetsUtil;
import org.galdarix.housekeeper.com.view.HWebView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Test helper: opens the web containers as the app does and reaches their bridges as a page does. */
final class H5 {
    private H5() {
    }

    /**
     * Builds the extra under the key "h5Model" with a fixed title. url, cookie and type pass
     * through unchanged; web and openH5 give a null cookie and type 0.
     */
    static Intent intent(Class<? extends Activity> cls, String url, String cookie, int type) {
        H5Model model = new H5Model();
        model.setWebUrl(url);
        model.setShowTitle("title");
        model.setCookie(cookie);
        model.setType(type);
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("h5Model", model);
    }

    static ActivityController<WebActivity> web(String url) {
        // destroyInstance runs before every build, so each new WebActivity is created after the
        // previous one's static instance is dropped.
        WebActivity.destroyInstance();
        return Robolectric.buildActivity(WebActivity.class, intent(WebActivity.class, url, null, 0)).setup();
    }

    static ActivityController<OpenH5Activity> openH5(String url) {
        return Robolectric.buildActivity(OpenH5Activity.class, intent(OpenH5Activity.class, url, null, 0)).setup();
    }

    /** The tab screen on the bundle's tab config, once its tabs are shown and Glide has set their icons
     * (a late icon would lay out this screen during the next test's start). */
    static ActivityController<MainUIActivity> tabScreen() throws Exception {
        // Copies the bundled H5.zip into the files folder, with a trailing slash on the target
        // path, before the tab screen reads its tab config from there.
        AssetsUtil.copyAssetFile(RuntimeEnvironment.getApplication(), "H5.zip",
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/");
        ActivityController<MainUIActivity> main = Robolectric.buildActivity(MainUIActivity.class).setup();
        // Three seconds of looper time let delayed start-up posts run before the tabs are looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewGroup tabs = main.get().findViewById(R.id.tab_widget);
        // Returns true only once every tab has both its normal and its selected icon drawable set.
        await(() -> {
            for (int i = 0; i < tabs.getChildCount(); i++)
                for (int id : new int[]{R.id.iv_normal, R.id.iv_selected})
                    if (((ImageView) tabs.getChildAt(i).findViewById(id)).getDrawable() == null) return false;
            return true;
        });
        return main;
    }

    static HWebView webView(Activity a) {
        return a.findViewById(R.id.wv_main_html);
    }

    static ShadowWebView shadow(HWebView w) {
        // HWebView wraps a real WebView, and the shadow belongs to that inner view, which getView
        // returns.
        return shadowOf((android.webkit.WebView) w.getView());
    }

    @SuppressWarnings("unchecked")
    static <T> T bridge(Activity a, String name) {
        // T comes from the caller's variable type. If the interface has another type, the cast
        // fails with ClassCastException at the caller's assignment.
        return (T) shadow(webView(a)).getJavascriptInterface(name);
    }

    /** Every URL the activity's web view was asked to load, javascript: calls included. */
    static java.util.List<String> loaded(Activity a) {
        // Loads are often posted to the main looper, so idling first puts them in the list before
        // it is returned.
        idle();
        return recorder(webView(a)).urls;
    }

    static ShadowRecordingWebView recorder(HWebView w) {
        // Shadow.extract returns the ShadowRecordingWebView that the test classes install through
        // @Config.
        return org.robolectric.shadow.api.Shadow.extract(w.getView());
    }

    static String lastPage(Activity a) {
        idle();
        java.util.List<String> pages = recorder(webView(a)).pages;
        // Null when nothing has been loaded as a page yet.
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background threads post back: runs the main looper until the condition holds (10 s at most). */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 20 ms sleep plus 20 ms of looper time, about 10 s. The sleep
        // gives background threads real time, and idleFor runs what they posted and moves the
        // clock on.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
