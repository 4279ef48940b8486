/*
 * Holds the production and test host roots and joins relative paths onto them. jointBaseUrl picks
 * TEST_IP or BASE_IP by isTest, and jointH5Url builds a file URL into the unpacked H5 folder.
 */
package org.galdarix.housekeeper.com.utils;

import android.content.Context;

public class HttpUtils {
    /**
     * API请求地址
     */
    public static String BASE_IP = "http://api.service.example:6006/";
    /**
     * 支付服务地址
     */
    public static String PAY_IP = "https://console.pay-service.example/";
    /**
     * H5请求地址
     */
    public static String BASE_H5IP = "http://h5.service.example/h5/";
    /**
     * Test H5请求地址
     */
    public static String TEST_H5IP = "http://203.0.113.10:3001/h5/";
    /**
     * Test API请求地址
     */
    public static String TEST_IP = "http://203.0.113.10:8080/";
    protected static boolean isTest = false;


    public static String jointH5Url(String ip, Context ctx) {
        return "file://" + FileUtil.getDiskFielsDir(ctx) + "H5/" + ip;
    }

    /**
     * 拼接接口地址 与BASE_IP
     */
    public static String jointBaseUrl(String ip) {
        if (isTest) {
            return TEST_IP + ip;
        } else {
            return BASE_IP + ip;
        }
    }

}
