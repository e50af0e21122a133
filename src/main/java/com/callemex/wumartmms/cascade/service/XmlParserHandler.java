/*
 * Builds the region tree while SAX streams the file. Each province, city or district start tag
 * creates a model and attaches it to the most recently opened parent, so districts must be nested
 * in cities and cities in provinces. getDataList holds the complete tree only after parsing has
 * finished.
 */
package com.callemex.wumartmms.cascade.service;

import com.callemex.wumartmms.cascade.model.CityModel;
import com.callemex.wumartmms.cascade.model.DistrictModel;
import com.callemex.wumartmms.cascade.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for province_data.xml:
 * &lt;root&gt;&lt;province name=""&gt;&lt;city name=""&gt;&lt;district name="" zipcode=""/&gt;...
 */
public class XmlParserHandler extends DefaultHandler {

	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();

	/**
	 * The province and city whose tags were opened most recently; children attach to these,
	 * because end tags are not handled.
	 */
	private ProvinceModel provinceModel;
	private CityModel cityModel;

	public XmlParserHandler() {
	}

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Matching is on qName, and other tags such as root are ignored.
		if (qName.equals("province")) {
			provinceModel = new ProvinceModel(attributes.getValue("name"));
			provinceList.add(provinceModel);
		} else if (qName.equals("city")) {
			cityModel = new CityModel(attributes.getValue("name"));
			// Requires a province tag to have been seen first; provinceModel stays null until
			// then.
			provinceModel.getCityList().add(cityModel);
		} else if (qName.equals("district")) {
			// A missing name or zipcode attribute is stored as null.
			cityModel.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
		}
	}
}
