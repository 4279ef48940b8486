/*
 * Maps only the answer's string code; no order or channel fields are held here.
 */
package org.galdarix.housekeeper.com.entity;

/**
 * Answer of the pay service's getCheckoutCounterInfo: the order and its pay channels.
 */
public class PayInfo {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
