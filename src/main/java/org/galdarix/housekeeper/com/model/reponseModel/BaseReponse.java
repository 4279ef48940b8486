/*
 * Base of the reponseModel answers; unlike http.entity.BaseResponse, its code is an int.
 */
package org.galdarix.housekeeper.com.model.reponseModel;

/**
 * Common fields of the backend's answers; code 0 is success, 401 a lost sign-in.
 */
public class BaseReponse {

    /**
     * A primitive int, so it reads 0 when the answer leaves it out.
     */
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
