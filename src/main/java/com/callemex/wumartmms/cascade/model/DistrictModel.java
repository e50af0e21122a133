/*
 * Immutable leaf of the region tree: a district's name and zip code, as read from the XML
 * attributes.
 */
package com.callemex.wumartmms.cascade.model;

/**
 * 区/县: name and zip code.
 */
public class DistrictModel {
	private String name;
	private String zipcode;

	public DistrictModel(String name, String zipcode) {
		this.name = name;
		this.zipcode = zipcode;
	}

	public String getName() {
		return name;
	}

	public String getZipcode() {
		return zipcode;
	}
}
