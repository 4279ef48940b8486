/*
 * Carries a deposit fee, an int order id and one nested PayRecord on top of the fields inherited
 * from BaseRequest. The nested record is Serializable too.
 */
package org.galdarix.housekeeper.com.model.requestModel;

import java.io.Serializable;

public class PayRequest extends BaseRequest implements Serializable {
    /**
     * Kept as a String, unlike the BigDecimal amount in PayRecord, so no numeric format is checked
     * here.
     */
    private String depositFee;
    private int orderId;
    /**
     * Holds a single record despite the plural name, and it stays null unless it is set.
     */
    private PayRecord recharges;

    public String getDepositFee() {
        return depositFee;
    }

    public void setDepositFee(String depositFee) {
        this.depositFee = depositFee;
    }

    public PayRecord getRecharges() {
        return recharges;
    }

    public void setRecharges(PayRecord recharges) {
        this.recharges = recharges;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
