/*
 * Request body for the FindSequenceNO call, prefilled with that method name and version v2.0, with
 * mailNo, token and recipientPhone left for the caller. When it is sent through
 * GuanjiaService.findSequenceNO, Gson writes these fields directly and leaves out any that are
 * still null.
 */
package org.galdarix.housekeeper.com.hsocr;

public class RequestNoModel {
    String method = "FindSequenceNO";
    String version = "v2.0";
    String mailNo;
    String token;
    String recipientPhone;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMailNo() {
        return mailNo;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRecipientPhone() {
        return recipientPhone;
    }

    public void setRecipientPhone(String recipientPhone) {
        this.recipientPhone = recipientPhone;
    }
}
