/*
 * Serializable holder for a city's name, optional code and list of area names;
 * RegionDatabase.loadProvinces fills name and areas directly through the package-private fields.
 */
package com.zd.myd.region;

import java.io.Serializable;
import java.util.ArrayList;

public class City implements Serializable{

	String name;
	ArrayList<String> areas = new ArrayList<String>();
	String code;
	
	
	public City() {}
	public City(String name2, ArrayList<String> areas2) {
		this.name = name2;
		this.areas = areas2;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<String> getAreas() {
		return areas;
	}
	public void setAreas(ArrayList<String> areas) {
		this.areas = areas;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
