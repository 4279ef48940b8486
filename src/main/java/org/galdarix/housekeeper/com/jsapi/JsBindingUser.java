/*
 * Handles account and navigation requests from page JavaScript: login, logout, closing the screen,
 * going home, opening local pages and ending the process. auth and logout record the caller's
 * callback id in resultIdMap under a code and change the stored UserInfo. They then call answer,
 * which reruns onActivityResult on the UI thread with no intent, so the page gets a SUCCESS
 * callback with no screen in between. OpenWebview turns a page name into a views/ path, has
 * H5FileUtil resolve it, and opens the result in OpenH5Activity.
 */
package org.galdarix.housekeeper.com.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import org.galdarix.housekeeper.com.activity.OpenH5Activity;
import org.galdarix.housekeeper.com.model.ActionEntity;
import org.galdarix.housekeeper.com.model.H5Model;
import org.galdarix.housekeeper.com.model.UserInfo;
import org.galdarix.housekeeper.com.utils.H5FileUtil;
import org.galdarix.housekeeper.com.utils.Code;
import org.galdarix.housekeeper.com.utils.SkipAcyivityUtil;
import org.galdarix.housekeeper.com.utils.UserInfoUtil;

public class JsBindingUser extends JsInterface {


    public JsBindingUser(Activity mActivity, WebView mWebView) {
        super(mActivity, mWebView);
    }

    /**
     * 注册
     *
     * @param id
     */
    @JavascriptInterface
    public void register(long id) {

    }

    @JavascriptInterface
    public void backActivity(Long id) {
        mActivity.finish();
    }

    /**
     * 点击返回到主页
     *
     * @param id
     */
    @JavascriptInterface
    public void backHome(Long id) {
        SkipAcyivityUtil skipAcyivityUtil = new SkipAcyivityUtil();
        skipAcyivityUtil.skip(ActionEntity.BottomStatus.HOME);
    }

    /**
     * 跳转到登陆页面
     *
     * @param id
     */
    @JavascriptInterface
    public void goToLogin(Long id) {
        // Reuses OpenWebview with a fixed page name, so the login page opens in a new
        // OpenH5Activity.
        OpenWebview(id, "login.html");
    }

    /**
     * 登陆
     *
     * @param id
     */
    @JavascriptInterface
    public void auth(long id, String userInfo) {
        // The id is stored before answer runs so that getCode(Code.CODE_LOGIN) finds it when the
        // callback fires.
        resultIdMap.put(Code.CODE_LOGIN, id);
        UserInfo user = new UserInfo();
        // A null or empty userInfo leaves the stored user data as it was, yet the page is still
        // sent SUCCESS.
        if(!TextUtils.isEmpty(userInfo)) {
            // The same string is saved as both the token and the new token.
            user.setNewToken(userInfo);
            user.setToken(userInfo);
            UserInfoUtil.setUserInfo(mContext, user);
        }
        answer(Code.CODE_LOGIN);
    }

    @JavascriptInterface
    public void exitApp(Long id){
        // Ends the whole app process rather than only this screen, as backActivity does.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * 退出登陆
     *
     * @param id
     */
    @JavascriptInterface
    public void logout(long id) {
        resultIdMap.put(Code.CODE_LOGOUT, id);
        UserInfoUtil.cleanUserInfo(mContext);
        answer(Code.CODE_LOGOUT);
    }

    /**
     * 直接回调到H5 (no screen answers 1000/1002)
     */
    private void answer(final int requestCode) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // data is null here; the CODE_LOGIN and CODE_LOGOUT branches never read it.
                onActivityResult(requestCode, Activity.RESULT_OK, null);
            }
        });
    }


    /**
     * h5----》》》  网页向app 传递 用户信息
     */
    @JavascriptInterface
    public String userInfo() {
        // Hands the page the raw string stored under user_info by UserInfoUtil, returned as is.
        return UserInfoUtil.getData(mContext, "user_info");
    }

    /**
     * h5---->>>打开新的H5界面
     * @param id
     */
    @JavascriptInterface
    public void OpenWebview(Long id, String url){
        Bundle bundle = new Bundle();
        H5Model h5Model = new H5Model();
        // Example: url "login.html" becomes "views/login.html" before H5FileUtil.jointH5Url builds
        // the full address.
        String backUrl ="views/"+url;
        String webUrl = H5FileUtil.jointH5Url(backUrl,mContext);
        h5Model.setWebUrl(webUrl);
        bundle.putParcelable("h5Model", h5Model);
        Intent intent = new Intent(mContext, OpenH5Activity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * app调用 h5界面
     * @param id
     */
    @JavascriptInterface
    public void OpenPlaneview(Long id, String common, String state){

    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        boolean result = true;
        HashMap<String, Object> hashMap = new HashMap<>();
        switch (requestCode) {
            case Code.CODE_LOGIN:
                WebView view = mWebView;
                // Both cases send an empty JSON object, so the page learns only that the action
                // finished.
                String url = jsFireResult(getCode(Code.CODE_LOGIN), "SUCCESS", hashMap);
                if (!(view instanceof View)) {
                    view.loadUrl(url);
                } else {
                    VdsAgent.loadUrl(view, url);
                }
                break;
            case Code.CODE_LOGOUT:
                WebView view1 = mWebView;
                String url1 = jsFireResult(getCode(Code.CODE_LOGOUT), "SUCCESS", hashMap);
                if (!(view1 instanceof View)) {
                    view1.loadUrl(url1);
                } else {
                    VdsAgent.loadUrl(view1, url1);
                }
                break;

            default:
                // Any other request code is reported as not handled.
                result = false;
                break;
        }
        return result;
    }

    @JavascriptInterface
    public void hide(Long id) {
        // Records the id but sends no callback from here; the broadcast with action
        // com.hide.intent.action.msg reaches only receivers registered with this app's
        // LocalBroadcastManager.
        resultIdMap.put(Code.CODE_HIDE, id);
        Intent intent = new Intent();
        intent.setAction("com.hide.intent.action.msg");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
