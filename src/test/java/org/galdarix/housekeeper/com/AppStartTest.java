/*
 * Robolectric tests for start-up and the tab screen: LoadingActivity unpacking the H5 bundle into
 * the files folder and choosing the next screen, launch links mapped to bundle pages, per-tab page
 * loading, zip extraction, a failing asset copy, network-type mapping and dictation result
 * parsing. Web view loads are captured by ShadowRecordingWebView, and the H5 helper builds the tab
 * screen. Start-up copies on another thread, so tests wait through nextStarted instead of
 * asserting right after setup.
 */
package org.galdarix.housekeeper.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.galdarix.housekeeper.com.activity.LoadingActivity;
import org.galdarix.housekeeper.com.activity.OpenH5Activity;
import org.galdarix.housekeeper.com.container.CustomBottomTab;
import org.galdarix.housekeeper.com.container.MainUIActivity;
import org.galdarix.housekeeper.com.container.WebFragment;
import org.galdarix.housekeeper.com.model.H5Model;
import org.galdarix.housekeeper.com.utils.AssetsUtil;
import org.galdarix.housekeeper.com.utils.Code;
import org.galdarix.housekeeper.com.utils.DeviceUtils;
import org.galdarix.housekeeper.com.voice.JsonParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class AppStartTest {

    /**
     * The Robolectric application whose files and cache folders the tests read and write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper and lets LoadingActivity's copy thread finish until it starts a screen. */
    static Intent nextStarted(Activity a) throws InterruptedException {
        // Up to 100 rounds of 50 ms virtual looper time plus 20 ms real sleep, so the copy thread
        // gets about 2 s of wall clock before the test fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) return next;
            // Real sleep is needed because the copy thread does not run on the looper; idling
            // alone would not let it advance.
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    @Test public void startUnpacksTheBundleAndOpensTheTabScreen() throws Exception {
        // setup() drives the loading screen to resumed; the screen it starts is then awaited.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = nextStarted(loading);
        assertEquals(MainUIActivity.class.getName(), next.getComponent().getClassName());
        // Both files must exist once the next screen is started, so navigation follows the
        // finished copy.
        assertTrue(new File(app.getFilesDir(), "H5/tab_config.json").isFile());
        assertTrue(new File(app.getFilesDir(), "H5/views/index.html").isFile());
        // Building the tab screen from the captured intent completes the hand-off; the loading
        // screen must be finishing by then.
        Robolectric.buildActivity(MainUIActivity.class, next).setup();
        assertTrue(loading.isFinishing());
    }

    /** An older bundle without a tab configuration is kept (no re-copy) and opened in OpenH5Activity; the launch
     * intent starts what the PackageManager resolves it to. */
    private Intent startWithoutTabConfig(Intent launch) throws Exception {
        // An empty views folder plus zip_status true for version code 1 makes start-up treat the
        // folder as an already unpacked bundle.
        File views = new File(app.getFilesDir(), "H5/views");
        views.mkdirs();
        SPUtils.getInstance("user_info_file").put("zip_status", true);
        SPUtils.getInstance("user_info_file").put("app_versionCode", 1);
        // Resolving through the PackageManager checks the manifest's intent filters; with no
        // matching activity resolved is null and the next line throws.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> cls = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
        // setClassName pins the intent to the resolved class while keeping its action, categories
        // and data for the activity to read.
        Activity loading = Robolectric.buildActivity(cls, launch.setClassName(app, resolved.activityInfo.name)).setup().get();
        Intent next = nextStarted(loading);
        // No tab_config.json afterwards shows the bundle was not copied over the prepared folder.
        assertFalse(new File(app.getFilesDir(), "H5/tab_config.json").exists());
        assertEquals(OpenH5Activity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test public void withoutTabConfigTheStartOpensTheIndexPage() throws Exception {
        // A plain launcher start names no page, so the index page is expected.
        Intent next = startWithoutTabConfig(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        H5Model model = next.getParcelableExtra("h5Model");
        assertEquals("file://" + app.getFilesDir().getAbsolutePath() + "/H5/views/index.html", model.getWebUrl());
    }

    @Test public void aLaunchLinkNamesThePageAfterItsLastEquals() throws Exception {
        // The split is on the raw text, where the inner '=' is still %3D, so the last '=' is the
        // one after page; decoding then gives views/order.html?id=7. Decoding first would leave
        // only 7.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("xgj://open?from=push&page=views%2Forder.html%3Fid%3D7"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        H5Model model = startWithoutTabConfig(launch).getParcelableExtra("h5Model");
        assertEquals("file://" + app.getFilesDir().getAbsolutePath() + "/H5/views/order.html?id=7", model.getWebUrl());
    }

    @Test public void tabsComeFromTheConfigAndEachPageLoadsOnceWhenShown() throws Exception {
        MainUIActivity main = H5.tabScreen().get();
        CustomBottomTab tabs = main.findViewById(R.id.tab_widget);
        assertEquals(2, tabs.getChildCount());
        assertEquals("我的", ((TextView) tabs.getChildAt(1).findViewById(R.id.iv_title)).getText().toString());
        // The mask must be gone once the tabs are built.
        assertEquals(View.GONE, main.findViewById(R.id.mask_view).getVisibility());

        WebFragment home = (WebFragment) main.getSupportFragmentManager().getFragments().get(0);
        WebFragment mine = (WebFragment) main.getSupportFragmentManager().getFragments().get(1);
        String base = "file://" + app.getFilesDir().getAbsolutePath();
        // At start only the first tab is shown and loaded; the hidden tab's web view has loaded
        // nothing.
        assertFalse(home.isHidden());
        assertTrue(mine.isHidden());
        assertEquals(1, pages(home).size());
        assertEquals(base + "/H5/views/index.html", pages(home).get(0));
        assertTrue(pages(mine).isEmpty());

        // Clicking the second tab shows it and causes its first load; idle() lets the queued
        // fragment work run before checking.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isHidden());
        assertFalse(mine.isHidden());
        assertEquals(base + "/H5/views/index.html?tab=mine", pages(mine).get(0));

        // Switching away and back must not reload: each list still holds exactly one URL.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages(home).size());
        assertEquals(1, pages(mine).size());
    }

    /**
     * Reads the URLs recorded by the shadow of the fragment's underlying WebView.
     */
    private static java.util.List<String> pages(WebFragment fragment) {
        ShadowRecordingWebView web = Shadow.extract(fragment.mWebView.getView());
        return web.pages;
    }

    @Test public void unZipFileReplacesFilesAndKeepsFolders() throws Exception {
        // The zip has a directory entry H5/ and one file entry; unpacking must create folders for
        // directories and write the file.
        File zip = new File(app.getCacheDir(), "update.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("H5/"));
            out.putNextEntry(new ZipEntry("H5/views/a.html"));
            out.write("new".getBytes("UTF-8"));
        }
        File dest = new File(app.getCacheDir(), "dest");
        File old = new File(dest, "H5/views/a.html");
        old.getParentFile().mkdirs();
        // The old content is longer than the new, so a write that kept trailing bytes would fail
        // the equality below.
        try (FileOutputStream o = new FileOutputStream(old)) { o.write("old old".getBytes("UTF-8")); }
        AssetsUtil.unZipFile(app, zip.getAbsolutePath(), dest.getAbsolutePath() + "/");
        assertEquals("new", new String(java.nio.file.Files.readAllBytes(old.toPath()), "UTF-8"));
    }

    @Test(expected = java.io.IOException.class)
    public void copyAssetFileFailsForAMissingAsset() throws Exception {
        // A missing asset must surface as an IOException instead of being swallowed.
        AssetsUtil.copyAssetFile(app, "missing.zip", app.getFilesDir().getAbsolutePath() + "/");
    }

    @Test public void networkTypeMapsToTheCodeStates() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Each call replaces the active network; WIFI, MOBILE and ETHERNET must map to their Code
        // states.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Code.NET_WIFI_STATE, DeviceUtils.getNetworkType(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Code.NET_MOBILE_STATE, DeviceUtils.getNetworkType(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Code.NET_ETHERNET_STATE, DeviceUtils.getNetworkType(app));
        // A DISCONNECTED network and no active network both map to NET_NONE_STATE.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(Code.NET_NONE_STATE, DeviceUtils.getNetworkType(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Code.NET_NONE_STATE, DeviceUtils.getNetworkType(app));
    }

    @Test public void dictationResultGivesEachSlotsFirstWord() {
        // Each ws slot lists candidate words in cw; the first w of each slot is kept, alternatives
        // dropped and an empty cw skipped, so 138 + 0013 + 8000 gives 13800138000.
        String json = "{\"sn\":1,\"ls\":false,\"ws\":[{\"bg\":0,\"cw\":[{\"w\":\"138\",\"sc\":0},{\"w\":\"一三八\"}]},"
                + "{\"bg\":0,\"cw\":[{\"w\":\"0013\"}]},{\"bg\":0,\"cw\":[]},{\"bg\":0,\"cw\":[{\"w\":\"8000\"}]}]}";
        assertEquals("13800138000", JsonParser.parseIatResult(json));
        // Input that is not JSON yields an empty string instead of an exception.
        assertEquals("", JsonParser.parseIatResult("not json"));
    }
}
