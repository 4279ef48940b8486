/*
 * Bean for an update offer: the download URL, the notes to show, and whether the update is forced.
 */
package org.galdarix.housekeeper.com.model.reponseModel;

/**
 * A newer app version offered by the backend.
 */
public class AppVersion {

    private String downloadUrl;
    private String releaseNotes;
    /**
     * A primitive, so an answer without this value reads as false.
     */
    private boolean forceUpdate;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
