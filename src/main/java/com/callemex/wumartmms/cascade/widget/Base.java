/*
 * Loads a province, city and district hierarchy from the bundled asset province_data.xml and
 * flattens it into lookup tables for cascading pickers. A SAX parser drives XmlParserHandler, and
 * the province models it collects are walked once to fill a province name array and three maps.
 * The maps are keyed by plain string concatenation. The first province, its first city and that
 * city's first district become the default selection. Subclasses must call initProvinceDatas
 * before reading any of the tables.
 */
package com.callemex.wumartmms.cascade.widget;

import android.content.Context;
import android.content.res.AssetManager;

import com.callemex.wumartmms.cascade.model.CityModel;
import com.callemex.wumartmms.cascade.model.DistrictModel;
import com.callemex.wumartmms.cascade.model.ProvinceModel;
import com.callemex.wumartmms.cascade.service.XmlParserHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 省市区数据
 * 
 */

public class Base {

	/**
	 * Maps a province name to its city names, in the order they appear in the XML.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	protected String[] mProvinceDatas;

	/**
	 * The key is the province name followed directly by the city name, with no separator. For
	 * example, province "P" and city "C" give the key "PC", and the value is that city's district
	 * names in XML order.
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	/**
	 * K-省市区名称 V-邮编
	 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;
	/**
	 * 当前区的名称
	 */
	protected String mCurrentDistrictName = "";

	private Context context;

	public Base(Context context) {
		this.context = context;
	}

	/**
	 * 解析省市区的XML数据
	 */

	protected void initProvinceDatas() {
		List<ProvinceModel> provinceList = null;
		AssetManager asset = context.getAssets();
		try {
			InputStream input = asset.open("province_data.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			// The handler collects the parsed models while the parser reads the stream, and
			// getDataList returns them once parse has finished.
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			provinceList = handler.getDataList();
			// 初始化默认选中的省、市、区
			if (provinceList != null && !provinceList.isEmpty()) {
				// Defaults to the first entry at each level. The district name stays "" when the
				// first city has no districts, and the city and district names are left untouched
				// when the first province has no cities.
				mCurrentProviceName = provinceList.get(0).getName();
				List<CityModel> cityList = provinceList.get(0).getCityList();
				if (cityList != null && !cityList.isEmpty()) {
					mCurrentCityName = cityList.get(0).getName();
					List<DistrictModel> districtList = cityList.get(0)
							.getDistrictList();
					mCurrentDistrictName = districtList.isEmpty() ? "" : districtList.get(0).getName();
				}
			}
			// Index i in mProvinceDatas matches provinceList.get(i), so a wheel position can be
			// used directly as a province index.
			mProvinceDatas = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				// * 遍历所有省的数据
				mProvinceDatas[i] = provinceList.get(i).getName();
				List<CityModel> cityList = provinceList.get(i).getCityList();
				String[] cityNames = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					// * 遍历省下面的所有市的数据
					cityNames[j] = cityList.get(j).getName();
					List<DistrictModel> districtList = cityList.get(j).getDistrictList();
					String[] distrinctNameArray = new String[districtList.size()];
					DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
					// Each district's zipcode is stored under province, city and district names
					// joined with no separator, for example "PCD".
					for (int k = 0; k < districtList.size(); k++) {
						// * 遍历市下面所有区/县的数据
						DistrictModel districtModel = new DistrictModel(
								districtList.get(k).getName(),
								districtList.get(k).getZipcode());
						// * 区/县对于的邮编，保存到mZipcodeDatasMap
						mZipcodeDatasMap.put(
								provinceList.get(i).getName()
										+ cityList.get(j).getName()
										+ districtList.get(k).getName(),
								districtList.get(k).getZipcode());
						distrinctArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.getName();
					}
					// * 市-区/县的数据，保存到mDistrictDatasMap
					mDistrictDatasMap.put(mProvinceDatas[i] + cityNames[j],
							distrinctNameArray);
				}
				// * 省-市的数据，保存到mCitisDatasMap
				mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
			}
		} catch (Throwable e) {
			// Any failure, such as a missing asset or malformed XML, is printed and swallowed. The
			// tables keep whatever was filled before the failure, and mProvinceDatas stays null if
			// the failure came before it was created.
			e.printStackTrace();
		}

	}

}
