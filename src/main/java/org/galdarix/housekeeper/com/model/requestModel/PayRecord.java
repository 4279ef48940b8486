/*
 * Holds one recharge entry, made up of an amount, a description and a source string. It is
 * Serializable so it can travel inside PayRequest.
 */
package org.galdarix.housekeeper.com.model.requestModel;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayRecord implements Serializable {

    /**
     * BigDecimal keeps the amount as an exact decimal. For example, 0.1 plus 0.2 stays 0.3 instead
     * of drifting as a double would.
     */
    private BigDecimal rechargeAmount;

    private String rechargeDesc;


    private String rechargeFrom;


    public String getRechargeFrom() {
        return rechargeFrom;
    }

    public void setRechargeFrom(String rechargeFrom) {
        this.rechargeFrom = rechargeFrom;
    }

    public BigDecimal getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(BigDecimal rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getRechargeDesc() {
        return rechargeDesc;
    }

    public void setRechargeDesc(String rechargeDesc) {
        this.rechargeDesc = rechargeDesc;
    }
}
