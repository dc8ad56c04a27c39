/*
 * Builds a city picker whose list starts with the current city and then shows every configured
 * city under a letter header taken from its pinyin. Typing in the search box replaces that list
 * with a flat list of matches. Tapping a city row returns its name to the caller with result code
 * 1000.
 */
package com.lorvelia.asq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.asq.adapter.CityAdapter;
import com.lorvelia.asq.bean.SerchFilter;

import java.util.ArrayList;

//选择城市
public class SelectCityActivity extends Activity implements AdapterView.OnItemClickListener {
	private CityAdapter mCityAdapter;
	/**
	 * Holds mixed rows: SerchFilter objects for cities and the current-city row, and String
	 * objects for letter headers. onItemClick tells them apart by type.
	 */
	private ArrayList<Object> alldata = new ArrayList<Object>();
	private ArrayList<String> listTag = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcity);
		((TextView) findViewById(R.id.title_tv)).setText("选择城市");
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 第一行是当前城市，然后按拼音首字母分组
		SerchFilter current = new SerchFilter();
		current.name = To8toApplication.getInstance().getCityName();
		alldata.add(current);
		// A header is added only the first time its letter appears, so the configured list must
		// already be ordered by pinyin. For example, beijing, guangzhou, shanghai, shenzhen gives
		// B, 北京, G, 广州, S, 上海, 深圳. An empty pinyin makes substring throw.
		for (SerchFilter city : To8toApplication.getInstance().getCityList()) {
			String tag = city.pinyin.substring(0, 1).toUpperCase();
			if (!listTag.contains(tag)) {
				listTag.add(tag);
				alldata.add(tag);
			}
			alldata.add(city);
		}
		mCityAdapter = new CityAdapter(this, alldata, listTag);
		ListView listview = (ListView) findViewById(R.id.lv_city);
		listview.setAdapter(mCityAdapter);
		listview.setOnItemClickListener(this);
		((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString().trim().toLowerCase());
			}
		});
	}

	private void filter(String str) {
		mCityAdapter.setEditStr(str);
		// An empty query restores the grouped list. Any other query keeps only cities whose name
		// contains it or whose lowercased pinyin does, with no headers. For example, GUANG arrives
		// as guang and matches guangzhou.
		if ("".equals(str)) {
			mCityAdapter.setListdata(alldata);
		} else {
			ArrayList<Object> found = new ArrayList<Object>();
			for (SerchFilter city : To8toApplication.getInstance().getCityList()) {
				if (city.name.contains(str) || city.pinyin.toLowerCase().contains(str)) {
					found.add(city);
				}
			}
			mCityAdapter.setListdata(found);
		}
		mCityAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = mCityAdapter.getItem(position);
		// Header strings fail this check, so tapping them does nothing. The current-city row
		// passes and returns the application's city name.
		if (item instanceof SerchFilter) {
			Intent intent = new Intent();
			intent.putExtra("name", ((SerchFilter) item).name);
			setResult(1000, intent);
			finish();
		}
	}
}
