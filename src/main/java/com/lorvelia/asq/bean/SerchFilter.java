/*
 * Gson maps the JSON keys name, pinyin and id onto these public fields. SelectCityActivity groups
 * and searches rows by name and pinyin.
 */
package com.lorvelia.asq.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 城市（配置里的城市列表，也是选择城市列表的一行）
 */
public class SerchFilter {
	@Expose
	@SerializedName("name")
	public String name;
	@Expose
	@SerializedName("pinyin")
	public String pinyin;
	@Expose
	@SerializedName("id")
	public int id;
}
