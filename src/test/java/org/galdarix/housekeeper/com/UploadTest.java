/*
 * Exercises the upload and voice bridges behind a web page, the photo screen and the HTTP helper
 * against a StubServer that is started before each test and stopped after it. Each test calls a
 * bridge method as the page would, then plays the part of every activity the app starts for a
 * result: it builds the real library screen or hands back a result itself. Answers to the page are
 * checked in the URLs H5.loaded records, where each one is a javascript:hdk.fireResult call
 * carrying the id the test passed. Uploads run off the main thread, so checks wait through
 * H5.await.
 */
package org.galdarix.housekeeper.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.blankj.utilcode.util.EncryptUtils;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.galdarix.housekeeper.com.activity.CameraUpActivity;
import org.galdarix.housekeeper.com.activity.WebActivity;
import org.galdarix.housekeeper.com.jsapi.JsBindingDevice;
import org.galdarix.housekeeper.com.jsapi.JsBindingWidget;
import org.galdarix.housekeeper.com.record.AudioRecordDialog;
import org.galdarix.housekeeper.server.StubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.http.HttpParams;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.selreza.com.cn.httputils.ICallBackJson;
import org.selreza.com.cn.httputils.WebHttpConnection;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class UploadTest {

    private StubServer server;
    private WebActivity web;

    @Before public void start() throws Exception {
        server = StubServer.start(0);
        web = H5.web("file:///android_asset/jstest.html").get();
    }

    @After public void stop() {
        server.stop();
    }

    /**
     * Writes a real 4×4 PNG into the cache dir, so decoders and croppers get a valid image; the
     * name keeps files of one test apart.
     */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Finishes the started activity with a result and returns it as the system would. */
    private static void answer(Activity host, ShadowActivity.IntentForResult started, Activity child) {
        // Feeds the child's result code and intent to the host's onActivityResult under the
        // request code of started, then idles so work the host posts runs.
        shadowOf(host).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        H5.idle();
    }

    @Test public void imgUploadSendsThePickedImageAndAnswersItsPathAndMd5() throws Exception {
        JsBindingWidget widget = H5.bridge(web, "jsbinding_widget");
        // 7 is the callback id that comes back in fireResult, and 102 is expected back as h5Falg
        // in the answer.
        widget.imgUpload(7, 102, server.baseUrl() + "api/UploadFiles.json");
        ShadowActivity.IntentForResult toSelector = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(66, toSelector.requestCode);
        // Builds the real selector with the widget's intent, so its own flow starts the system
        // picker checked next.
        Activity selector = Robolectric.buildActivity(com.yongchun.library.view.ImageSelectorActivity.class, toSelector.intent).setup().get();
        ShadowActivity.IntentForResult toPicker = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, toPicker.intent.getAction());
        File picked = picture("picked.png");
        shadowOf(selector).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        answer(web, toSelector, selector);

        String prefix = "javascript:hdk.fireResult(7,'SUCCESS','";
        H5.await(() -> H5.loaded(web).stream().anyMatch(u -> u.startsWith(prefix)));
        String answer = H5.loaded(web).stream().filter(u -> u.startsWith(prefix)).findFirst().get();
        // The MD5 helper answers in upper-case hex, so it is lowered to match the JSON the page
        // receives.
        String md5 = EncryptUtils.encryptMD5File2String(picked).toLowerCase();
        assertTrue(answer, answer.contains("\"md5Value\":\"" + md5 + "\"") && answer.contains("\"h5Falg\":102"));
        // Pulls the imgUrl value out of the answer; if the key were missing, replaceAll would
        // return the whole string and the stored lookup below would fail.
        String path = answer.replaceAll(".*\"imgUrl\":\"([^\"]+)\".*", "$1");
        // Proves the bytes the server kept are exactly those of the picked file.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), server.stored(path));
    }

    @Test public void aServerErrorShowsItsDescAndANetworkErrorItsToast() throws Exception {
        JsBindingWidget widget = H5.bridge(web, "jsbinding_widget");
        File empty = new File(web.getCacheDir(), "empty.png");
        empty.createNewFile();
        // The first URL reaches the stub server, whose error for an empty file should be shown;
        // nothing is expected to answer on port 1 of the loopback address, which gives a network
        // error.
        for (String url : new String[]{server.baseUrl() + "api/UploadFiles.json", "http://127.0.0.1:1/api/UploadFiles.json"}) {
            widget.imgUpload(8, 0, url);
            ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
            ArrayList<String> output = new ArrayList<>();
            output.add(empty.getAbsolutePath());
            // Skips the selector and returns its result directly as an "outputList" of paths, here
            // the zero-byte file.
            shadowOf(web).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("outputList", output));
        }
        // Both toasts are awaited together because the two uploads finish in no fixed order.
        H5.await(() -> ShadowToast.showedToast("网络错误，请稍后重试") && ShadowToast.showedToast("文件为空"));
    }

    @Test public void recordUploadsTheRecordingAndAnswersSuccess() throws Exception {
        JsBindingDevice device = H5.bridge(web, "jsbinding_device");
        device.record(9, server.baseUrl() + "api/UploadAudio.json");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AudioRecordDialog);
        // The dialog's panel is the first child of its content root; the button at index 1
        // records, and the one at index 2 is used below to dismiss.
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup panel = (ViewGroup) root.getChildAt(0);
        Button record = (Button) panel.getChildAt(1);
        record.performClick();
        // The first click starts recording, which the label change shows; the second click stops
        // and uploads.
        assertEquals("停止并上传", record.getText().toString());
        // The recorder writes record-*.m4a into the cache dir; if no such file existed,
        // recording[0] would throw.
        File[] recording = web.getCacheDir().listFiles((dir, name) -> name.startsWith("record-") && name.endsWith(".m4a"));
        // Gives the file content before the second click uploads it.
        Files.write(recording[0].toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}); // what the microphone recorded
        record.performClick();
        // A successful audio upload answers the page with the literal payload 'null'.
        H5.await(() -> H5.loaded(web).contains("javascript:hdk.fireResult(9,'SUCCESS','null')"));
        assertFalse(dialog.isShowing());

        device.record(10, server.baseUrl() + "api/UploadAudio.json");
        AudioRecordDialog second = (AudioRecordDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        assertFalse(second.isShowing());
    }

    @Test public void voiceInputReportsTheStandInsErrorOrTheWordsItHears() {
        JsBindingDevice device = H5.bridge(web, "jsbinding_device");
        device.listenPhoneNumVoice(11, "{}");
        H5.idle();
        // Without any recognizer result, the call answers ERROR once the looper has idled.
        assertTrue(H5.loaded(web).contains("javascript:hdk.fireResult(11,'ERROR')"));

        device.listenPhoneNumVoice(12, "{}");
        // The dialog is read from the private field mIatDialog once and reused; the later calls
        // are expected to keep using the same dialog.
        RecognizerDialog dialog = ReflectionHelpers.getField(device, "mIatDialog");
        // Partial results are joined in order, "138" + "0013", and only the final one, "8000",
        // sends the whole "13800138000" to the page.
        dialog.getListener().onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"138\"}]},{\"cw\":[{\"w\":\"0013\"}]}]}"), false);
        dialog.getListener().onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"8000\"}]}]}"), true);
        assertTrue(H5.loaded(web).contains("javascript:hdk.fireResult(12,'SUCCESS','{\"result\":\"13800138000\"}')"));

        device.listenPhoneNumVoice(13, "{}");
        dialog.getListener().onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"139\"}]}]}"), false);
        // An error in the middle of call 13 must drop its partial "139", which the answer to call
        // 14 proves by holding only its own number.
        dialog.getListener().onError(new com.iflytek.cloud.SpeechError(10118, "no speech"));
        device.listenPhoneNumVoice(14, "{}");
        dialog.getListener().onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"15900001111\"}]}]}"), true);
        assertTrue(H5.loaded(web).contains("javascript:hdk.fireResult(14,'SUCCESS','{\"result\":\"15900001111\"}')"));
    }

    /**
     * The storage state is set before setup() because the screen is created, and may check it,
     * during setup().
     */
    private CameraUpActivity photoScreen(int h5Falg) {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(web, CameraUpActivity.class)
                .putExtra("h5Falg", h5Falg).putExtra("imgUploadUrl", server.baseUrl() + "api/UploadFiles.json");
        return Robolectric.buildActivity(CameraUpActivity.class, intent).setup().get();
    }

    /** Crops what the screen asked the cropper for and hands the screen its answer. */
    private static void crop(CameraUpActivity screen) {
        ShadowActivity.IntentForResult toCrop = shadowOf(screen).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, toCrop.intent).setup().get();
        answer(screen, toCrop, cropper);
    }

    /** The media scanner's side of handing a camera app a file to write (Android turns the file into a content Uri). */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test public void thePhotoScreenTakesCropsAndUploadsAPhoto() throws Exception {
        // Registered under the media authority so the photo screen's call for a camera output Uri
        // reaches MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        CameraUpActivity screen = photoScreen(101);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_show).getVisibility());
        ShadowActivity.IntentForResult toCamera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        assertNotNull(toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // sdcardPath is read by reflection; copying a PNG over it does what a camera app would do
        // with EXTRA_OUTPUT.
        String file = ReflectionHelpers.getField(screen, "sdcardPath"); // the file behind that Uri, which the camera writes
        Files.copy(picture("shot.png").toPath(), new File(file).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The camera returns no data Intent, since the photo was already written to the output
        // file.
        shadowOf(screen).receiveResult(toCamera.intent, Activity.RESULT_OK, null);
        crop(screen);
        H5.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(101, result.getIntExtra("h5Falg", 0));
        assertNotNull(server.stored(result.getStringExtra("imgUrl")));
        // 32 characters is the hex length of a 128-bit MD5.
        assertEquals(32, result.getStringExtra("md5Value").length());
    }

    @Test public void aCancelledCameraClosesTheDirectPhotoScreenWithoutCropping() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        CameraUpActivity screen = photoScreen(101);
        ShadowActivity.IntentForResult toCamera = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(toCamera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled camera must not start the cropper, and the screen finishes on its own.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertTrue(screen.isFinishing());
    }

    @Test public void thePhotoScreenPicksFromTheGalleryAndCancelCloses() throws Exception {
        CameraUpActivity screen = photoScreen(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_show).getVisibility());
        screen.findViewById(R.id.local_pic).performClick();
        ShadowActivity.IntentForResult toGallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());
        shadowOf(screen).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("g.png"))));
        crop(screen);
        H5.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        CameraUpActivity other = photoScreen(0);
        other.findViewById(R.id.cancel).performClick();
        assertTrue(other.isFinishing());
    }

    /**
     * Each call carries its own flag from 1 to 7 and records "flag:true" when the body holds
     * "code", or "flag:error"; only flag 6 targets an unreachable address.
     */
    @Test public void webHttpConnectionAnswersEachCallWithItsFlag() throws Exception {
        List<String> answers = new ArrayList<>();
        WebHttpConnection connection = new WebHttpConnection(new ICallBackJson() {
            @Override public void requestJsonOnSucceed(String t, int msgFlag) { answers.add(msgFlag + ":" + t.contains("\"code\"")); }
            @Override public void requestJsonOnError(int msgFlag) { answers.add(msgFlag + ":error"); }
        });
        HttpParams json = new HttpParams();
        json.putJsonParams("{\"token\":\"t\",\"depositFee\":\"1\"}");
        connection.jsonPostValue(server.baseUrl() + "api/alipay/request.json", json, 1);
        HttpParams form = new HttpParams();
        form.put("paySn", "none");
        connection.postValue(server.baseUrl() + "order/pay/confirmPay", form, 2, "Bearer t");
        connection.uploadFile(server.baseUrl() + "api/UploadFiles.json", 3, picture("w.png").getAbsolutePath());
        // The file's content does not matter here, only that it uploads, so a PNG under an .m4a
        // name is enough.
        connection.uploadAudio(server.baseUrl() + "api/UploadAudio.json", 4, picture("a.m4a").getAbsolutePath(), "t", "1.0", "3", "u");
        connection.getValueRemoveCache(server.baseUrl() + "order/pay/getCheckoutCounterInfo?paySn=none", 5);
        connection.jsonPostValueRemoveCache("http://127.0.0.1:1/api", new HttpParams(), 6);
        HttpParams signed = new HttpParams();
        signed.put("paySn", "none");
        connection.postValueRemoveCache(server.baseUrl() + "order/pay/confirmPay", signed, 7, "Bearer t");
        H5.await(() -> answers.size() == 7);
        // containsAll is used because the seven requests complete in no fixed order.
        assertTrue(answers.toString(), answers.containsAll(java.util.Arrays.asList("1:true", "2:true", "3:true", "4:true", "5:true", "6:error", "7:true")));
        // postValueRemoveCache writes the bearer token into the caller's own params as the
        // Authorization header.
        assertEquals("Bearer t", signed.headers.get("Authorization"));
    }

    @Test public void theFastDoubleClickGuardLetsOneCallThroughPerHalfSecond() throws Exception {
        // The guard keeps its state across calls, so the first sleep clears any click timed in an
        // earlier test; a call within half a second of the last allowed one is reported as a
        // double click.
        Thread.sleep(600);
        assertFalse(org.selreza.com.cn.utils.CommonUtils.isFastDoubleClick());
        assertTrue(org.selreza.com.cn.utils.CommonUtils.isFastDoubleClick());
        Thread.sleep(600);
        assertFalse(org.selreza.com.cn.utils.CommonUtils.isFastDoubleClick());
    }
}
