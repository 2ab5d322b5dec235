package com.zd.myd.model;

import java.io.Serializable;

/**
 * The user's last known location, kept by AppProfile (Java-serialized in SharedPrefs) and sent
 * with Login and Regist as lng, lat, address and city.
 */
public class Address implements Serializable {
    private static final long serialVersionUID = 1L;

    private String lng;
    private String lat;
    private String addressinfo;
    private String cityName;

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getAddressinfo() {
        return addressinfo;
    }

    public void setAddressinfo(String addressinfo) {
        this.addressinfo = addressinfo;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
