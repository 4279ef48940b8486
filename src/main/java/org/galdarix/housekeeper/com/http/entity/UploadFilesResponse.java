/*
 * Reply to the multipart file upload: the common BaseResponse fields plus a list of FileMeta
 * entries.
 */
package org.galdarix.housekeeper.com.http.entity;

import java.util.List;

import org.galdarix.housekeeper.com.entity.FileMeta;

public class UploadFilesResponse extends BaseResponse {

    List<FileMeta> filesList;

    public List<FileMeta> getFilesList() {
        return filesList;
    }

    public void setFilesList(List<FileMeta> filesList) {
        this.filesList = filesList;
    }
}
