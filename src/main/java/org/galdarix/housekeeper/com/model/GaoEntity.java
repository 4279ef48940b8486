/*
 * Holds one location as plain fields, each with a getter and setter: the address text, its
 * administrative parts from province down to street number, the nearest road and POI name, and
 * longitude and latitude. Constants.gaoEntity keeps the latest instance, and it stays null until a
 * location has been reported.
 */
package org.galdarix.housekeeper.com.model;

/**
 * The last AMap location, sent to the H5 page as JSON.
 */
public class GaoEntity {

    private String address;
    private String city;
    /**
     * cityCode and adCode are kept as strings, so any leading zeros stay as received.
     */
    private String cityCode;
    private String district;
    /**
     * Longitude and latitude are doubles, not strings: an instance whose setters never ran reports
     * 0.0 for them, while its string fields report null.
     */
    private double longitude;
    private double latitude;
    private String province;
    private String street;
    private String adCode;
    private String streetNum;
    private String road;
    private String poiName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }
}
