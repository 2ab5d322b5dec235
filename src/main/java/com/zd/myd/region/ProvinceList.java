/*
 * Serializable wrapper around a list of Province objects, so the whole province hierarchy can be
 * passed as one value.
 */
package com.zd.myd.region;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceList implements Serializable{

	ArrayList<Province> provinces =new ArrayList<Province>();

	public ProvinceList(ArrayList<Province> provinces) {
		this.provinces = provinces;
	}
	
	public ArrayList<Province> getProvinces() {
		return provinces;
	}

	public void setProvinces(ArrayList<Province> provinces) {
		this.provinces = provinces;
	}
	
	
}
