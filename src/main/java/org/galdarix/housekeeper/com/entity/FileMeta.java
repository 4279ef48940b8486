/*
 * Plain getter and setter bean for one file entry; FileResponse carries a list of these, one per
 * stored file.
 */
package org.galdarix.housekeeper.com.entity;

/**
 * One stored file: its path on the server and its MD5.
 */
public class FileMeta {

    private String filePath;
    private String fileMd5;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }
}
