package com.dalrolor.iotplus.model;

/**
 * One entry of the string-array gl_youyun_region_codes, "category code name": the index letter it
 * is listed under ("热" for the common ones), the dialling code such as "+86", and the country.
 */
public class CountryCodeModel {

	private String category;
	private String code;
	private String name;

	public CountryCodeModel(String category, String code, String name) {
		this.category = category;
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getCountrycodeCategoryCategory() {
		return category;
	}

	public String getName() {
		return name;
	}
}
