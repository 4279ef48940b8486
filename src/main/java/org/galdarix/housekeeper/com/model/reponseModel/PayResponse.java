/*
 * Adds one string, orderInfo, to the common fields; AlipayUtils passes it to PayTask unchanged.
 */
package org.galdarix.housekeeper.com.model.reponseModel;

/**
 * The backend's Alipay order: the signed order string handed to Alipay's PayTask.
 */
public class PayResponse extends BaseReponse {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
