package org.galdarix.housekeeper.com.utils;

/**
 * 返回的状态值
 */

public class ResultValues {

    /**
     * 成功
     */
    public static final String SUCCESS = "SUCCESS";
    /**
     * 失败
     */
    public static final String FAIL = "FAIL";
    /**
     * 取消
     */
    public static final String CANCELLED = "CANCELLED";
    /**
     * 繁忙
     */
    public static final String OCCUPIED = "OCCUPIED";
    /**
     * 不支持
     */
    public static final String UNSUPPORTED = "UNSUPPORTED";
    /**
     * 超时
     */
    public static final String TIMEOUT = "TIMEOUT";
    /**
     * 错误
     */
    public static final String ERROR = "ERROR";
    /**
     * 等待
     */
    public static final String WAIT = "WAIT";

}
