/*
 * Serializable holder for a province's name, code and City list; loadProvinces sets the name and
 * appends cities directly to the initially empty cities list.
 */
package com.zd.myd.region;

import java.io.Serializable;
import java.util.ArrayList;

public class Province implements Serializable {
	String name;
	String code;
	ArrayList<City> cities = new ArrayList<City>();
	public Province(){}
	
	public Province(String name, ArrayList<City> cities) {
		this.name = name;
		this.cities = cities;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<City> getCities() {
		return cities;
	}
	public void setCities(ArrayList<City> cities) {
		this.cities = cities;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String cid) {
		this.code = cid;
	}
	
}
