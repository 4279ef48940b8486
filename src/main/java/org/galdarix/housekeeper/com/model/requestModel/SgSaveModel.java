/*
 * Groups the values sent when saving a store-registration record: the store name, the registration
 * time, a member id and an int user flag. It extends BaseRequest, adds only plain accessors and
 * has no checks of its own.
 */
package org.galdarix.housekeeper.com.model.requestModel;

import java.io.Serializable;

public class SgSaveModel extends BaseRequest implements Serializable {

    private String sgStoreName;

    /**
     * The time is stored as a plain String, so its format is not checked here.
     */
    private String sgRegistTime;

    private String sgMemberId;

    /**
     * 新老用户标记
     */
    private int sgIsNew;

    public String getSgStoreName() {
        return sgStoreName;
    }

    public void setSgStoreName(String sgStoreName) {
        this.sgStoreName = sgStoreName;
    }

    public String getSgRegistTime() {
        return sgRegistTime;
    }

    public void setSgRegistTime(String sgRegistTime) {
        this.sgRegistTime = sgRegistTime;
    }

    public String getSgMemberId() {
        return sgMemberId;
    }

    public void setSgMemberId(String sgMemberId) {
        this.sgMemberId = sgMemberId;
    }

    public int getSgIsNew() {
        return sgIsNew;
    }

    public void setSgIsNew(int sgIsNew) {
        this.sgIsNew = sgIsNew;
    }

}
