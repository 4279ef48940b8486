/*
 * Bundles a web URL, a display title, an int type, a tab index, a cookie string and a push id into
 * one object that Android can pass between components as a Parcelable. writeToParcel writes the
 * six fields and the protected Parcel constructor reads them back, so both must keep the same
 * field order. CREATOR is the hook Android calls to rebuild instances, and arrays of them, on the
 * receiving side.
 */
package org.galdarix.housekeeper.com.model;

import android.os.Parcel;
import android.os.Parcelable;

public class H5Model implements Parcelable {

    private String webUrl;
    private String showTitle;
    private int type;
    /**
     * Starts as an empty string, so a fresh instance never returns null here. After unparceling,
     * though, it holds whatever was written, which is null if null was set before writing.
     */
    private String jpushID = "";

    private int tabSelection;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    private String cookie;

    public H5Model() {
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTabSelection() {
        return tabSelection;
    }

    public void setTabSelection(int tabSelection) {
        this.tabSelection = tabSelection;
    }

    public String getJpushID() {
        return jpushID;
    }

    public void setJpushID(String jpushID) {
        this.jpushID = jpushID;
    }

    /**
     * Reads must follow the exact order of writeToParcel. For example, swapping the type and
     * tabSelection reads would not fail, because both are ints, but would silently exchange their
     * values.
     */
    protected H5Model(Parcel in) {
        this.webUrl = in.readString();
        this.showTitle = in.readString();
        this.type = in.readInt();
        this.tabSelection = in.readInt();
        this.cookie = in.readString();
        this.jpushID = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and ints are written and no file descriptors are
        // flattened.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.webUrl);
        dest.writeString(this.showTitle);
        dest.writeInt(this.type);
        dest.writeInt(this.tabSelection);
        dest.writeString(this.cookie);
        dest.writeString(this.jpushID);
    }

    /**
     * Android looks up this public static field by name when unmarshalling, and it hands the
     * parcel to the protected constructor.
     */
    public static final Creator<H5Model> CREATOR = new Creator<H5Model>() {

        @Override
        public H5Model createFromParcel(Parcel source) {
            return new H5Model(source);
        }

        @Override
        public H5Model[] newArray(int size) {
            return new H5Model[size];
        }
    };
}
