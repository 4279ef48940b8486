/*
 * Holds the string code and desc shared by the Retrofit answers; subclasses such as
 * ResponseNoModel add their data field.
 */
package org.galdarix.housekeeper.com.http.entity;

/**
 * Common fields of the Retrofit answers; code "0" is success.
 */
public class BaseResponse {

    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
