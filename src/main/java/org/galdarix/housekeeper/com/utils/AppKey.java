/*
 * Holds the keys for outside services as public static string arrays, each read by index in the
 * order its comment gives. For example, weixinkey1[0] is the app id used by the pay callback
 * screen.
 */
package org.galdarix.housekeeper.com.utils;

/**
 * 第三方平台的key
 */
public class AppKey {
    /**
     * WeChat pay and share: appId, appSecret, merchant (partner) id, API key.
     */
    public static String[] weixinkey1 = {"YOUR_WEIXIN_APPID", "YOUR_WEIXIN_APPSECRET", "YOUR_WEIXIN_PARTNERID", "YOUR_WEIXIN_APIKEY"};
    /**
     * WeChat sign-in: appId, appSecret.
     */
    public static String[] weixinkey2 = {"YOUR_WEIXIN_LOGIN_APPID", "YOUR_WEIXIN_LOGIN_APPSECRET"};
    public static String[] SinaWeiboKey = {"YOUR_SINA_APPKEY", "YOUR_SINA_APPSECRET"};
    public static String[] QQZone = {"YOUR_QQ_APPID", "YOUR_QQ_APPKEY"};
}
