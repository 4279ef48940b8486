package org.galdarix.housekeeper.com.hsocr;

/**
 * Answer of findSequenceNO: the sequence number of a parcel.
 */
public class ResponseNoModel {

    private String code;
    private String desc;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
