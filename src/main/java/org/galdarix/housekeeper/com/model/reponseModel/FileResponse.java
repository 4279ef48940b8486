/*
 * Adds filesList, the stored files, to the common code and desc.
 */
package org.galdarix.housekeeper.com.model.reponseModel;

import java.util.List;
import org.galdarix.housekeeper.com.entity.FileMeta;

/**
 * The upload answer CameraUpActivity reads: the stored files.
 */
public class FileResponse extends BaseReponse {

    /**
     * Null when the answer carries no list.
     */
    private List<FileMeta> filesList;

    public List<FileMeta> getFilesList() {
        return filesList;
    }

    public void setFilesList(List<FileMeta> filesList) {
        this.filesList = filesList;
    }
}
