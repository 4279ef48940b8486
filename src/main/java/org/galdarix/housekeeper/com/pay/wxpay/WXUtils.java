/*
 * Turns the backend's prepay response into a WeChat PayReq and hands it to the installed WeChat
 * app. The constructor creates the API object and can register the app id first. A caller then
 * fills and signs the shared req field with either genPayReq or genPayReqFromServe, and only after
 * that calls sendPayReq, which sends whatever req holds at that moment.
 */
package org.galdarix.housekeeper.com.pay.wxpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.galdarix.housekeeper.com.model.reponseModel.WXResponse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 微信支付：builds the pay request from the backend's prepay order and sends it to WeChat.
 */
public class WXUtils {

    private final IWXAPI msgApi;
    private final WXResponse wxResponse;
    /**
     * One request object is reused by every gen call, and each gen method overwrites all the
     * fields it uses and the signature.
     */
    private final PayReq req = new PayReq();

    /**
     * @param register whether to register the app id with WeChat before paying
     */
    public WXUtils(Context context, boolean register, WXResponse wxResponse) {
        this.wxResponse = wxResponse;
        msgApi = WXAPIFactory.createWXAPI(context, null);
        if (register) {
            msgApi.registerApp(wxResponse.getAppId());
        }
    }

    /**
     * Signs the request here with the API key: MD5 over the fields sorted by name and the key.
     */
    public void genPayReq() {
        fillReq();
        // A TreeMap keeps the keys in ascending name order, which sign relies on because it joins
        // the fields in iteration order.
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", req.appId);
        fields.put("noncestr", req.nonceStr);
        fields.put("package", req.packageValue);
        fields.put("partnerid", req.partnerId);
        fields.put("prepayid", req.prepayId);
        fields.put("timestamp", req.timeStamp);
        req.sign = sign(fields, wxResponse.getApiKey());
    }

    /**
     * Takes the signature the server made.
     */
    public void genPayReqFromServe() {
        fillReq();
        req.sign = wxResponse.getSign();
    }

    public boolean sendPayReq() {
        return msgApi.sendReq(req);
    }

    private void fillReq() {
        req.appId = wxResponse.getAppId();
        req.partnerId = wxResponse.getPartnerId();
        req.prepayId = wxResponse.getPrepayId();
        // Falls back to the fixed package value Sign=WXPay only when the response carries null; an
        // empty string is kept as it is.
        req.packageValue = wxResponse.getPackageValue() == null ? "Sign=WXPay" : wxResponse.getPackageValue();
        req.nonceStr = wxResponse.getNonceStr();
        req.timeStamp = wxResponse.getTimeStamp();
    }

    /**
     * Joins the non-empty fields as key=value&, appends key=apiKey, and returns the uppercase hex
     * MD5 of the UTF-8 bytes. For example, {a=1, b=""} with key K signs a=1&key=K, because the
     * empty b is skipped.
     */
    static String sign(Map<String, String> sortedFields, String apiKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sortedFields.entrySet()) {
            if (e.getValue() != null && e.getValue().length() > 0) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(apiKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte prints
                // as exactly two hex digits.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
