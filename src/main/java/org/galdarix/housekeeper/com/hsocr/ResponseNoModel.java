/*
 * Adds the string data, the parcel sequence number, to the common fields; CameraNewActivity reads
 * it only when code is "0".
 */
package org.galdarix.housekeeper.com.hsocr;

import org.galdarix.housekeeper.com.http.entity.BaseResponse;

/**
 * Answer of findSequenceNO: the sequence number of a parcel.
 */
public class ResponseNoModel extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
