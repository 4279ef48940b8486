/*
 * Collects the app's endpoint paths. The api/ entries are JSON service calls for
 * HttpUtils.jointBaseUrl to put after a host. The views/ entries name pages of the local H5
 * bundle, which HttpUtils.jointH5Url turns into file URLs under the app's files directory. The SG_
 * constants are different: SG_IP makes them absolute already, so neither joiner should be given
 * them, or a second host would be put in front.
 */
package org.galdarix.housekeeper.com.utils;

public class HttpUrl {
    private static final String IP = "api/";
    private static final String H5IP = "views/";
    public static final String SG_IP = "https://m.mall.example/";//顺过接口

    /**
     * Each service entry starts with the IP prefix, so changing that one constant moves every JSON
     * call together.
     */
    public static final String UPLOAD_IMG = IP+"UploadFiles.json";
    public static final String FIND_SEQUENCE_NO = IP+"FindSequenceNO.json";//包裹序号
    public static final String APP_LOGOUT = IP+"Logout.json";//退出登录
    public static final String WX_APP_PAY = IP+"wxpay/wxrequest.json";//微信支付
    public static final String APP_PAY = IP+"alipay/request.json";//支付宝支付
    public static final String WX_APP_advance_PAY = IP+"wxpay/servOrderRequest.json";//微信支付(预付款)
    public static final String APP_advance_PAY = IP+"alipay/servOrderRequest.json";//支付宝支付(预付款)
    public static final String GET_HOME_DATA = IP+"GetHUserInfo.json";//获取用户信息
    public static final String GET_HOME_DATA_TWO = IP+"GetBizConfig.json";//获取用户信息2
    public static final String GET_HOME_DATA_NEWS = IP+"GetServOrderFeedList.json";//获取反馈消息
    public static final String START_STOP_ORDER = IP+"ChangeHServState.json";//开始停收工单
    public static final String SAVE_SG_INFO = IP+"SetSgStoreInfo.json";//开通顺过
    public static final String SG_LOGIN = SG_IP+"v2/mstore/api/loginApi.json";//顺过登录
    public static final String SG_REGISTER = SG_IP+"v2/mstore/api/registerApi.json";//顺过注册
    public static final String SG_STORE_URL = SG_IP+"www/index.html#/shop/";//顺过商城

    /**
     * Every page URL here carries from=app. Some also carry backApp=1, and that flag can be the
     * only difference between two entries: SCAN_SWEEP and NEW_SCAN_SWEEP open the same sCan page.
     */
    public static final String HOME_URL = H5IP+"index.html?from=app";//首页
    public static final String SERVERING = H5IP+"order.html?from=app";//抢单大厅
    public static final String SHOPING = H5IP+"market.html?from=app";//商城
    public static final String MANAGE_SERVICE = H5IP+"service.html?from=app";//管理服务
    public static final String PERSONAL_CENTER = H5IP+"Personal.html?from=app";//个人中心
    public static final String PERSONAL_BOX = H5IP+"boxs.html?from=app";//个人中心管理箱子
    public static final String PERSONAL_CHECK = H5IP+"patrol.html?from=app";//个人中心安全巡检管理
    public static final String PERSONAL_CHECK_INTRODUCE = H5IP+"expressCabinet.html?from=app";//个人中心安全巡检管理介绍
    public static final String PERSONAL_EARNING = H5IP+"accountDetails.html?from=app";//个人中心收益明细
    public static final String PERSONAL_MESSAGE = H5IP+"sysMessage.html?from=app";//个人中心消息中心
    public static final String PERSONAL_ZHENZHENG = H5IP+"autoTo.html?from=app&backApp=1";//个人中心身份认证
    public static final String PERSONAL_ZHENZHENG_MESSAGE = H5IP+"information.html?from=app&backApp=1";//个人中心身份认证提示信息
    public static final String SERVICE_AGREE = H5IP+"agreement.html?from=app";//服务协议
    public static final String NO_FINISH_ORDER = H5IP+"unfinishOrder.html?from=app";//未完成工单
    public static final String SCAN_SWEEP = H5IP+"sCan.html?from=app";//扫一扫
    /**
     * The verification-code and login calls are also api/ paths. They sit after the page block but
     * are joined with jointBaseUrl like the service entries above.
     */
    public static final String GetVerifyCode = IP+"GetVerifyCode.json";//获取验证码
    public static final String RegisterLogin = IP+"RegisterLogin.json";//注册登录
    /**
     * A plain dialable number, not a path; it is not meant for either URL joiner.
     */
    public static final String SERVICE_TEL = "4000000000";




    //新的H5
    public static final String NEW_PERSONAL_CENTER = H5IP+"Personal.html?from=app";//个人中心
    /**
     * Several entries in this block equal older ones above: NEW_PERSONAL_MESSAGE, NEW_SHOPING,
     * NEW_MANAGE_SERVICE, NEW_EARNINGS, NEW_BOX_SERVER and NEW_PERSONAL_CHECK_INTRODUCE. A change
     * to one of those pages therefore affects both sets.
     */
    public static final String NEW_PERSONAL_BOX = H5IP+"haveQuesCab.html?from=app";//有问题的设备
    public static final String NEW_PERSONAL_CHECK = H5IP+"boxIndex.html?from=app&backApp=1";//安全巡检
    public static final String NEW_PERSONAL_EARNING =H5IP+"expectIncome.html?from=app";//预期收益
    public static final String NEW_PERSONAL_CHECK_INTRODUCE = H5IP+"expressCabinet.html?from=app";
    public static final String NEW_PERSONAL_MESSAGE = H5IP+"sysMessage.html?from=app";
    public static final String NEW_EARNINGS = H5IP+"accountDetails.html?from=app";//收益明细
    public static final String NEW_MANAGE_SERVICE = H5IP+"service.html?from=app";//我的服务
    /**
     * The same order page as SERVERING with an areaFrom value added: servIng here and servVillage
     * on the next line.
     */
    public static final String NEW_MY_SERVERING = H5IP+"order.html?from=app&areaFrom=servIng";//我的服务-正在服务
    public static final String NEW_AREA_SERVERING = H5IP+"order.html?from=app&areaFrom=servVillage";//我的服务-区域服务
    public static final String NEW_SHOPING = H5IP+"market.html?from=app";//商城
    public static final String NEW_SCAN_SWEEP = H5IP+"sCan.html?from=app&backApp=1";//扫一扫
    public static final String NEW_BOX_SERVER  = H5IP+"patrol.html?from=app";//安全巡检
}
