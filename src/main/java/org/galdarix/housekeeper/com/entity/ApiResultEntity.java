/*
 * Holds only the confirmPay answer's code, kept as a string.
 */
package org.galdarix.housekeeper.com.entity;

/**
 * Answer of the pay service's confirmPay.
 */
public class ApiResultEntity {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
