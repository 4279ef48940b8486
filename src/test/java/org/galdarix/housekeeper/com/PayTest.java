/*
 * Tests the payment paths: the JsBindingPay bridge in WebActivity, and the checkout counter,
 * cashier and PayActivity screens, all against a StubServer that HttpUtils.PAY_IP points to.
 * Whether WeChat is present is controlled by installing its package name in the shadow package
 * manager. Its reply is simulated by starting WXPayEntryActivity with a response bundle, which is
 * how the app's callback screen receives it. Bridge answers are read from the logged javascript:
 * URLs through payAnswer, which waits for the pay threads. Each test resets the
 * LocalBroadcastManager singleton and starts its own server.
 */
package org.galdarix.housekeeper.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.galdarix.housekeeper.com.activity.CashierActivity;
import org.galdarix.housekeeper.com.activity.CheckoutCounterActivity;
import org.galdarix.housekeeper.com.activity.PayActivity;
import org.galdarix.housekeeper.com.activity.WebActivity;
import org.galdarix.housekeeper.com.jsapi.JsBindingPay;
import org.galdarix.housekeeper.server.StubServer;
import org.galdarix.housekeeper.com.utils.Code;
import org.galdarix.housekeeper.com.utils.HttpUtils;
import org.galdarix.housekeeper.com.utils.UserInfoUtil;
import org.galdarix.housekeeper.com.wxapi.WXPayEntryActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class PayTest {

    private static final String PAGE = "file:///android_asset/jstest.html";
    private StubServer server;

    @Before public void startServer() throws Exception {
        // The pay screens' receivers live in the process-wide LocalBroadcastManager and tests destroy no
        // screen: each test starts with a fresh one, so no earlier test's screen hears its pay results.
        org.robolectric.util.ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Port 0 lets the system pick a free port, and baseUrl reports the address to use.
        server = StubServer.start(0);
        // Every pay request in this class goes to the stub through this static base address.
        HttpUtils.PAY_IP = server.baseUrl();
    }

    @After public void stopServer() {
        server.stop();
    }

    private static void installWeChat() {
        // A package with only its name is installed, so the app's check for that package now
        // succeeds.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The page's answer to Pay, once the pay thread and the main looper have run. */
    private static String payAnswer(Activity a, long id) throws InterruptedException {
        // The trailing comma keeps ids apart: "fireResult(3," cannot match call 30's
        // "fireResult(30,".
        String prefix = "javascript:hdk.fireResult(" + id + ",";
        List<String> found = new ArrayList<>();
        H5.await(() -> {
            // Urls are scanned in load order, so found.get(0) is the first answer logged for this
            // id.
            for (String url : H5.loaded(a)) if (url.startsWith(prefix)) found.add(url);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    @Test public void alipayResultStringsSplitIntoTheirParts() {
        org.galdarix.housekeeper.com.pay.alipay.PayResult paid = new org.galdarix.housekeeper.com.pay.alipay.PayResult(
                "resultStatus={9000};memo={};result={{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}", paid.getResult());
        org.galdarix.housekeeper.com.pay.alipay.PayResult cancelled = new org.galdarix.housekeeper.com.pay.alipay.PayResult(
                "resultStatus={6001};memo={用户中途取消};result={}");
        assertEquals("6001", cancelled.getResultStatus());
        // A null result string gives a null status, not an exception.
        assertNull(new org.galdarix.housekeeper.com.pay.alipay.PayResult(null).getResultStatus());
    }

    @Test public void createTellsWhichChannelsAreSupported() {
        JsBindingPay pay = H5.bridge(H5.web(PAGE).get(), "jsbinding_pay");
        // create returns true only for the wechat and alipay channels; any other name returns
        // false.
        assertTrue(pay.create(1, "wechat", "o1", "sn", "tok", 1.0));
        assertTrue(pay.create(2, "alipay", "o2", "sn", "tok", 1.0));
        assertFalse(pay.create(3, "unionpay", "o3", "sn", "tok", 1.0));
    }

    @Test public void alipayWithoutAlipayEndsInErrorAndANonZeroCodeIsAnError() throws Exception {
        WebActivity a = H5.web(PAGE).get();
        JsBindingPay pay = H5.bridge(a, "jsbinding_pay");
        // A non-zero code in the order payload is answered with ERROR before any payment starts.
        pay.Pay(5, "alipay", "{\"code\":1,\"desc\":\"bad order\"}");
        assertEquals("javascript:hdk.fireResult(5,'ERROR')", payAnswer(a, 5));

        // Even with code 0, an alipay payment in this environment still ends in ERROR.
        pay.Pay(6, "alipay", "{\"code\":0,\"orderInfo\":\"app_id=stub&out_trade_no=6&total_amount=1\"}");
        assertEquals("javascript:hdk.fireResult(6,'ERROR')", payAnswer(a, 6));
    }

    @Test public void wxpayWithoutWeChatIsCancelledWithAToast() throws Exception {
        WebActivity a = H5.web(PAGE).get();
        JsBindingPay pay = H5.bridge(a, "jsbinding_pay");
        pay.Pay(7, "wxpay", "{\"code\":0,\"prepayId\":\"wx1\"}");
        // Without the WeChat package the call is answered CANCELLED and a toast explains why.
        assertEquals("javascript:hdk.fireResult(7,'CANCELLED')", payAnswer(a, 7));
        assertEquals("亲,您未安装微信哟", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat's answer as it reaches the app's callback screen. */
    private static void weChatAnswers(int errCode) {
        Bundle resp = new Bundle();
        // Command type 5 and an error code, under the keys the WeChat SDK reads. Starting the
        // callback screen with them delivers the reply.
        resp.putInt("_wxapi_command_type", 5);
        resp.putInt("_wxapi_baseresp_errcode", errCode);
        Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(resp)).setup();
        // Idles so the broadcasts the callback screen sends reach the pay bridge.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void wxpayHandsTheSignedRequestToWeChatAndItsCallbackAnswersThePage() throws Exception {
        installWeChat();
        WebActivity a = H5.web(PAGE).get();
        JsBindingPay pay = H5.bridge(a, "jsbinding_pay");
        String order = "{\"code\":0,\"partnerId\":\"p\",\"prepayId\":\"wx9\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"S\"}";
        // Error code 0 maps to SUCCESS, -2 to CANCELLED and -1 to ERROR.
        int[] errCodes = {0, -2, -1};
        String[] answers = {"SUCCESS", "CANCELLED", "ERROR"};
        for (int i = 0; i < 3; i++) {
            pay.Pay(20 + i, "wxpay", order);
            // The request to WeChat is started from the application context, so it is read from
            // the application's shadow, not the activity's.
            Intent toWeChat = shadowOf(a.getApplication()).getNextStartedActivity();
            assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
            assertEquals("wx9", toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
            assertEquals("S", toWeChat.getStringExtra("_wxapi_payreq_sign"));
            weChatAnswers(errCodes[i]);
            assertEquals("javascript:hdk.fireResult(" + (20 + i) + ",'" + answers[i] + "')", payAnswer(a, 20 + i));
        }
    }

    @Test public void aPaySuccessBroadcastFromOutsideTheAppIsNotHeard() throws Exception {
        installWeChat();
        WebActivity a = H5.web(PAGE).get();
        JsBindingPay pay = H5.bridge(a, "jsbinding_pay");
        pay.Pay(31, "wxpay", "{\"code\":0,\"partnerId\":\"p\",\"prepayId\":\"wx31\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"S\"}");
        // A system-wide broadcast with the pay-success action must not end the pending pay; only
        // the callback screen's reply below does.
        a.getApplication().sendBroadcast(new Intent("org.galdarix.housekeeper.com.action.PAY_SUCCESS"));
        shadowOf(Looper.getMainLooper()).idle();
        for (String url : H5.loaded(a)) assertFalse(url, url.startsWith("javascript:hdk.fireResult(31,"));
        weChatAnswers(-2);
        assertEquals("javascript:hdk.fireResult(31,'CANCELLED')", payAnswer(a, 31));
    }

    @Test public void ljWebWechatPayPaysItsPayloadWithWeChat() throws Exception {
        installWeChat();
        WebActivity a = H5.web(PAGE).get();
        JsBindingPay pay = H5.bridge(a, "jsbinding_pay");
        pay.ljWebWechatPay(30, "{\"code\":0,\"partnerId\":\"p\",\"prepayId\":\"wx30\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"S\"}");
        assertEquals("wx30", shadowOf(a.getApplication()).getNextStartedActivity().getStringExtra("_wxapi_payreq_prepayid"));
        weChatAnswers(0);
        assertEquals("javascript:hdk.fireResult(30,'SUCCESS')", payAnswer(a, 30));
    }

    @Test public void aRefusedWeChatOrderLeavesNoReceiverForTheNextPay() throws Exception {
        installWeChat();
        WebActivity a = H5.web(PAGE).get();
        JsBindingPay pay = H5.bridge(a, "jsbinding_pay");
        // A refused order gets ERROR at once and must not leave a receiver behind that would
        // answer the next pay a second time.
        pay.Pay(31, "wxpay", "{\"code\":1}");
        assertEquals("javascript:hdk.fireResult(31,'ERROR')", payAnswer(a, 31));
        pay.Pay(32, "wxpay", "{\"code\":0,\"partnerId\":\"p\",\"prepayId\":\"wx32\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"S\"}");
        weChatAnswers(0);
        assertEquals("javascript:hdk.fireResult(32,'SUCCESS')", payAnswer(a, 32));
        // Exactly one SUCCESS for call 32 shows that only one receiver answered it.
        assertEquals(1, java.util.Collections.frequency(H5.loaded(a), "javascript:hdk.fireResult(32,'SUCCESS')"));
    }

    @Test public void checkoutCallsStartTheCounterScreens() {
        WebActivity a = H5.web(PAGE).get();
        JsBindingPay pay = H5.bridge(a, "jsbinding_pay");
        // The money string "12.5" reaches the counter screen as a double extra.
        pay.goCheckoutCounter(1, "SN1", "12.5", "mall");
        Intent counter = shadowOf(a).getNextStartedActivity();
        assertEquals(CheckoutCounterActivity.class.getName(), counter.getComponent().getClassName());
        assertEquals(12.5, counter.getDoubleExtra("money", 0), 0);
        assertEquals("SN1", counter.getStringExtra("pay_sn"));
        // checkoutCounter opens the cashier instead and passes the lapse time through as a long.
        pay.checkoutCounter(2, "SN2", "ch", 99L, "mall");
        Intent cashier = shadowOf(a).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals(99L, cashier.getLongExtra("order_lose_time", 0));
        assertEquals("ch", cashier.getStringExtra("channelId"));
    }

    /**
     * Opens a counter-style screen for the pay serial with a fixed token. It waits until the order
     * lookup has ended one of three ways: the amount is shown, a dialog appears, or a toast
     * appears.
     */
    private static <T extends Activity> T counter(Class<T> cls, String paySn, long loseTime) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("pay_sn", paySn).putExtra("MALL_TOKEN", "mall").putExtra("order_lose_time", loseTime);
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        H5.await(() -> !((TextView) a.findViewById(R.id.tv_paymoney)).getText().toString().isEmpty()
                || ShadowDialog.getLatestDialog() != null || ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    @Test public void theCounterShowsTheOrderAndPaysWithAlipay() throws Exception {
        // The order lapses ten minutes from now, well beyond the test's run.
        server.addOrder("SN10", "25.00", System.currentTimeMillis() + 600_000);
        CheckoutCounterActivity a = counter(CheckoutCounterActivity.class, "SN10", 0);
        assertEquals("￥25.00", ((TextView) a.findViewById(R.id.tv_paymoney)).getText().toString());
        tap(a, R.id.bt_ok);
        // Alipay cannot pay here, so the screen shows the failure toast and stays open.
        H5.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test public void wxpayAtTheCounterNeedsWeChatAndItsSuccessClosesTheCounter() throws Exception {
        server.addOrder("SN11", "3.00", System.currentTimeMillis() + 600_000);
        CheckoutCounterActivity a = counter(CheckoutCounterActivity.class, "SN11", 0);
        tap(a, R.id.ll_wechat_pay);
        // The check-mark drawable moves to the WeChat row once it is chosen.
        assertEquals(R.drawable.icon_duihao, shadowOf(((ImageView) a.findViewById(R.id.iv_wechat_check)).getDrawable()).getCreatedFromResId());
        tap(a, R.id.bt_ok);
        // Without WeChat installed, confirming only shows the toast.
        assertEquals("亲,您未安装微信哟", ShadowToast.getTextOfLatestToast());

        installWeChat();
        tap(a, R.id.bt_ok);
        H5.await(() -> {
            // peek leaves the intent in place, so a later lookup could still read it.
            Intent next = shadowOf(a.getApplication()).peekNextStartedActivity();
            return next != null && "com.tencent.mm".equals(next.getComponent().getPackageName());
        });
        List<Intent> local = new ArrayList<>();
        // Registered only after WeChat is started, to count the success broadcast the counter
        // sends to the page.
        LocalBroadcastManager.getInstance(a).registerReceiver(new android.content.BroadcastReceiver() {
            @Override public void onReceive(android.content.Context c, Intent i) { local.add(i); }
        }, new android.content.IntentFilter("ACTION_WEBVIEW_PLAY_SUCCESS_BROADCAST"));
        weChatAnswers(0);
        assertTrue(a.isFinishing());
        assertEquals(1, local.size());
    }

    @Test public void aPaidOrderEndsInPayModelsDialogAndBackAsksFirst() throws Exception {
        server.addOrder("SN12", "1.00", System.currentTimeMillis() + 600_000);
        // An order the stub already marks as paid makes the counter show a dialog as soon as it
        // opens.
        server.setPaid("SN12");
        CheckoutCounterActivity paid = counter(CheckoutCounterActivity.class, "SN12", 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button on that dialog closes the counter.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        H5.idle();
        assertTrue(paid.isFinishing());

        server.addOrder("SN13", "1.00", System.currentTimeMillis() + 600_000);
        CheckoutCounterActivity open = counter(CheckoutCounterActivity.class, "SN13", 0);
        open.onBackPressed();
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        // On the leave dialog the positive button stays on the screen and the negative button
        // leaves, as the next steps show.
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        H5.idle();
        assertFalse(open.isFinishing());
        open.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        H5.idle();
        assertTrue(open.isFinishing());
    }

    @Test public void theCashierCountsDownToTheOrdersLapse() throws Exception {
        // The lapse is 125 s away, so the first countdown text shows about two minutes.
        long loseTime = System.currentTimeMillis() + 125_000;
        server.addOrder("SN14", "9.90", loseTime);
        CashierActivity a = counter(CashierActivity.class, "SN14", loseTime);
        Button pay = a.findViewById(R.id.bt_ok);
        // Accepts 02:04 or 02:05 because some time passes between taking loseTime and the first
        // tick.
        assertTrue(pay.getText().toString(), pay.getText().toString().matches("确认支付（剩余02:0[45]）"));
        // 130 s of looper time runs past the lapse, after which the button shows the timeout text
        // and is disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        assertEquals("订单已超时", pay.getText().toString());
        assertFalse(pay.isEnabled());
    }

    private PayActivity payActivity(String token) {
        // PayActivity reads the stored token; the token passed here decides whether sign-in counts
        // as present.
        UserInfoUtil.setToken(RuntimeEnvironment.getApplication(), token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("payMoey", "0.01").putExtra("desc", "保证金")
                .putExtra("alipayUrl", server.baseUrl() + "api/alipay/request.json")
                .putExtra("wxUrl", server.baseUrl() + "api/wxpay/wxrequest.json").putExtra("orderid", "0");
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /** A tap as a user makes it: ButterKnife takes one tap per frame. */
    private static void tap(Activity a, int id) {
        // The idle after the click runs the work it posted and lets the next tap count.
        a.findViewById(id).performClick();
        H5.idle();
    }

    private static void confirm() {
        // Confirms the screen's CommonDialog with its OK view.
        org.galdarix.housekeeper.com.utils.CommonDialog dialog = (org.galdarix.housekeeper.com.utils.CommonDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ok).performClick();
    }

    @Test public void payActivityShowsTheAmountSwitchesChannelsAndPaysWithAlipay() throws Exception {
        PayActivity a = payActivity("user-token");
        assertEquals("￥0.01", ((TextView) a.findViewById(R.id.tv_paymoney)).getText().toString());
        tap(a, R.id.ll_wechat_pay);
        assertEquals(R.drawable.icon_duihao, shadowOf(((ImageView) a.findViewById(R.id.iv_wechat_check)).getDrawable()).getCreatedFromResId());
        tap(a, R.id.bt_ok);
        confirm();
        H5.idle();
        assertEquals("亲,您未安装微信哟", ShadowToast.getTextOfLatestToast());

        Thread.sleep(600); // the screen's toasts skip a repeat within 500 ms
        tap(a, R.id.ll_alipay_pay);
        assertEquals(R.drawable.icon_duihao, shadowOf(((ImageView) a.findViewById(R.id.iv_alipay_check)).getDrawable()).getCreatedFromResId());
        tap(a, R.id.bt_ok);
        // The confirmation text repeats the amount from the intent.
        assertEquals("确定支付0.01元?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
        confirm();
        H5.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test public void payActivityAsksWeChatToPayAndItsSuccessEndsTheScreen() throws Exception {
        installWeChat();
        PayActivity a = payActivity("user-token");
        tap(a, R.id.ll_wechat_pay);
        tap(a, R.id.bt_ok);
        confirm();
        H5.await(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(a.getApplication()).getNextStartedActivity();
        // Rebuilds the string the request must be signed over: the request's fields in name order
        // with the key appended. Its MD5 is compared with the sign WeChat receives.
        String signed = "appid=" + toWeChat.getStringExtra("_wxapi_payreq_appid")
                + "&noncestr=" + toWeChat.getStringExtra("_wxapi_payreq_noncestr")
                + "&package=Sign=WXPay&partnerid=stub-partner"
                + "&prepayid=" + toWeChat.getStringExtra("_wxapi_payreq_prepayid")
                + "&timestamp=" + toWeChat.getStringExtra("_wxapi_payreq_timestamp")
                + "&key=" + org.galdarix.housekeeper.com.utils.AppKey.weixinkey1[3];
        StringBuilder md5 = new StringBuilder();
        // %02X gives upper-case hex, two digits for every byte.
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))) md5.append(String.format("%02X", b));
        assertEquals(md5.toString(), toWeChat.getStringExtra("_wxapi_payreq_sign"));
        weChatAnswers(0);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test public void aLostSignInTellsThePageAndLeaves() throws Exception {
        // An empty token counts as lost sign-in: confirming pay sends one local message to the
        // page and finishes the screen.
        PayActivity a = payActivity("");
        List<Intent> local = new ArrayList<>();
        LocalBroadcastManager.getInstance(a).registerReceiver(new android.content.BroadcastReceiver() {
            @Override public void onReceive(android.content.Context c, Intent i) { local.add(i); }
        }, new android.content.IntentFilter("com.pay.intent.action.msg"));
        tap(a, R.id.bt_ok);
        confirm();
        // Finishing happens after a posted step, so the test waits for it and does not check at
        // once.
        H5.await(a::isFinishing);
        assertEquals(1, local.size());
    }
}
