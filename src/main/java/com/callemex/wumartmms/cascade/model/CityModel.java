/*
 * City node of the region tree that XmlParserHandler builds. The district list starts empty and is
 * filled through the list getDistrictList returns.
 */
package com.callemex.wumartmms.cascade.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 市: name and its districts, in file order.
 */
public class CityModel {
	private String name;
	private List<DistrictModel> districtList = new ArrayList<DistrictModel>();

	public CityModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<DistrictModel> getDistrictList() {
		// Returns the backing list itself, which the parser adds districts to directly.
		return districtList;
	}
}
