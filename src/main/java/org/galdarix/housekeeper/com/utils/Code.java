/*
 * Shared integer codes and broadcast action strings, used as activity request codes, handler
 * message "what" values and intent actions across the app. NetworkReceiver sends NETWORK_RECEIVER
 * as the "what" of its messages.
 */
package org.galdarix.housekeeper.com.utils;

/**
 * 各种code
 *
 */
public class Code {
    public static final int SDK_PAY_FLAG = 101;
    public static final int SDK_CHECK_FLAG = 102;
    /**
     * Same value as SDK_CHECK_FLAG (102), so the two cannot be told apart if both arrive at one
     * dispatch point.
     */
    public final static int SCANNIN_GREQUEST_CODE = 102;
    public final static int SCANNIN_BAR_CODE = 103;
    public final static int CODE_SHARE = 106;
    public final static int CODE_GET_LOCATION = 108;
    public final static int CODE_PROFILE_PIC = 109;
    /**
     * Pay result actions share the package name as a prefix and differ only in their last segment.
     */
    public static final String INTENT_ACTION_PAY_SUCCESS = "org.galdarix.housekeeper.com.action.PAY_SUCCESS";
    public static final String INTENT_ACTION_PAY_FAILED = "org.galdarix.housekeeper.com.action.PAY_FAILED";
    public static final String INTENT_ACTION_PAY_CANCLE = "org.galdarix.housekeeper.com.action.PAY_CANCLE";
    /**
     * 请求code
     */
    public static final int CODE_LOGIN = 1000;
    public static final int CODE_PAY = 202;
    public static final int CODE_ERROR = 404;
    public static final int CODE_LOGOUT = 1002;
    public static final int CODE_UPDATEh5=1003;
    public static final int CODE_HIDE = 1004;
    /**
     * Used as Message.what by NetworkReceiver; the three-thousand range below sits next to it.
     */
    public static final int NETWORK_RECEIVER = 3000;
    public static final int NET_NONE_STATE = 3001;
    public static final int NET_WIFI_STATE = 3002;
    public static final int NET_MOBILE_STATE = 3003;
    public static final int NET_ETHERNET_STATE = 3004;
    /**
     * 扫描请求code
     */
    public static final int SCAN_OCR_REQUEST_CODE = 301;
    public static final int SCAN_OCR_REQUEST_CODE_NEW = 3011;
    public static final int SCAN_OCR_REQUEST_CODE_NEW2  = 3012;
    public static final int SCAN_OCR_REQUEST_CODE_NEW3  = 3013;
    public static final int SCAN_VOICE_REQUEST_CODE = 302;
    public static final int RECORD_REQUEST_CODE = 303;


    /**
     * Same value as CODE_UPDATEh5 (1003), so a handler that switches on both cannot tell which one
     * was meant.
     */
    public static final int MSG_NUMBER = 1003;


    public static final int PAY_GO_BACK = 5039;


    /**
     * Cashier and pay-info codes sit in the 5031 to 5039 range, apart from this one.
     */
    public static final int CODE_PAY_CHECKOUT_COUNTER = 2000;   //调起收银台的code
    public static final int GET_PAY_INFO_SUCCEED = 5035;        //获取订单支付信息成功
    public static final int GET_PAY_INFO_FAIL = 5036;           //获取订单支付信息失败
    public static final int USE_BALANCE_SUCCEED = 5037;         //使用余额支付成功
    public static final int USE_BALANCE_FAIL = 5038;            //使用余额支付失败
    public static final int CONFIRM_PAY_SUCCEED = 5031;         //支付收银台返回成功
    public static final int CONFIRM_PAY_FAIL = 5032;            //支付收银台返回失败
}
