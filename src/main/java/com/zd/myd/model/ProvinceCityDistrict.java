/*
 * Gson model of the three address tables as flat lists joined by id. A district points to its city
 * through scityid, and a city points to its province through sprovinceid.
 */
package com.zd.myd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The "doc" of ProvinceCityDistricts: the address tables, in the list types that
 * RegionDatabase.saveProvinces / saveCities / saveDistricts take. A missing key stays null.
 */
public class ProvinceCityDistrict {
    /**
     * A JSON empty array gives an empty list rather than null, so an empty table and an absent one
     * can be told apart.
     */
    @SerializedName("provinces")
    @Expose
    private ArrayList<ProvinceBean> provinces;
    @SerializedName("cities")
    @Expose
    private ArrayList<CityBean> cities;
    @SerializedName("districts")
    @Expose
    private ArrayList<DistrictBean> districts;

    public ArrayList<ProvinceBean> getProvinces() {
        return provinces;
    }

    public void setProvinces(ArrayList<ProvinceBean> provinces) {
        this.provinces = provinces;
    }

    public ArrayList<CityBean> getCities() {
        return cities;
    }

    public void setCities(ArrayList<CityBean> cities) {
        this.cities = cities;
    }

    public ArrayList<DistrictBean> getDistricts() {
        return districts;
    }

    public void setDistricts(ArrayList<DistrictBean> districts) {
        this.districts = districts;
    }
}
