/*
 * Builds the rows of a city picker from a mixed list: strings that also appear in listTag become
 * disabled section headers, and SerchFilter items become city rows. With no search text, row 0
 * shows the located city or a locating message depending on WD_IndexActivity.haslocationed, and
 * other rows show the name with its lowercase pinyin. With search text, the matched part of the
 * same label is coloured green. setEditStr and setListdata only store values, so the change shows
 * on the next getView pass and nothing here triggers a redraw.
 */
package com.lorvelia.asq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvelia.asq.R;
import com.lorvelia.asq.WD_IndexActivity;
import com.lorvelia.asq.bean.SerchFilter;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds header strings and SerchFilter items side by side; the caller's list is kept by
	 * reference, not copied.
	 */
	private ArrayList<Object> listdata;
	/**
	 * An item counts as a header when listTag.contains finds it, which compares with equals.
	 */
	private ArrayList<String> listTag;
	private int index = -1;
	private String tag;
	/**
	 * Null or empty selects the plain display mode in getView; any other value switches rows to
	 * match highlighting.
	 */
	private String editStr;

	public CityAdapter(Context mContext, ArrayList<Object> listdata,
			ArrayList<String> listTag) {
		mLayoutInflater = LayoutInflater.from(mContext);
		this.listdata = listdata;
		this.listTag = listTag;
	}

	public void setEditStr(String editStr) {
		this.editStr = editStr;
	}

	public ArrayList<Object> getListdata() {
		return listdata;
	}

	public void setListdata(ArrayList<Object> listdata) {
		this.listdata = listdata;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked or selected; every other row defers to the default.
		if (listTag.contains(getItem(position))) {
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object object = getItem(position);
		if (listTag.contains(object)) {
			this.tag = (String) object;
			// A fresh view is inflated on each call and convertView is ignored, so a recycled
			// header view never ends up showing a city, or the reverse.
			convertView = mLayoutInflater.inflate(R.layout.item_tag, null);
			TextView tv = (TextView) convertView.findViewById(R.id.tag);
			tv.setText(tag);
		} else if (object instanceof SerchFilter) {
			ViewHolder viewHolder = null;
			SerchFilter city = (SerchFilter) object;
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_city, null);
			viewHolder.tv_item_city = (TextView) convertView
					.findViewById(R.id.tv_item_city);
			if (city != null) {
				if (editStr == null || "".equals(editStr)) {
					// Row 0 is treated as the located city only while no search text is set.
					if (position == 0) {
						//因为需要定位因此需要加载定位中的功能
						if (WD_IndexActivity.haslocationed) {
							viewHolder.tv_item_city.setText("当前城市:" + city.name);
						} else {
							viewHolder.tv_item_city.setText("定位中...");
						}
					} else {
						// For example, pinyin "BeiJing" gives a label ending in "(beijing)".
						viewHolder.tv_item_city.setText(city.name + "("
								+ city.pinyin.toLowerCase() + ")");
					}
				} else {
					// In search mode the text is set only on a match; otherwise the new row keeps
					// the layout's own text.
					changeTextColor(viewHolder.tv_item_city, city);
				}
			}
		}
		// Items that are neither a listed header nor a SerchFilter return the convertView passed
		// in, unchanged.
		return convertView;
	}

	class ViewHolder {
		TextView tv_item_city;
	}

	/**
	 * 获取设置了前景色的字符串
	 * 
	 * @param str
	 *            要设置样式的字符串
	 * @param color
	 *            要设置的颜色
	 */
	private SpannableStringBuilder getSpannableString(int color, String str,
			int sNum, int eNum) {
		// sNum is inclusive and eNum exclusive; both must lie within str or setSpan throws.
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				str);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from taking the
		// colour.
		spannableStringBuilder.setSpan(new ForegroundColorSpan(color), sNum,
				eNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableStringBuilder;
	}

	private void changeTextColor(TextView nameTextView, SerchFilter c) {
		String cName = c.name;
		if (!"".equals(c.pinyin.toLowerCase())
				&& c.pinyin.toLowerCase() != null) {
			// Searches the same "name(pinyin)" label that plain mode shows, so a match may fall in
			// the pinyin part.
			cName = c.name + "(" + c.pinyin.toLowerCase() + ")";
		}
		if (cName != null) {
			// Only the first, case-sensitive occurrence is coloured; for example, name "X" with
			// pinyin "Abc" gives "X(abc)", and search "ab" colours indexes 2 to 4.
			if (cName.contains(editStr)) {
				SpannableStringBuilder style = getSpannableString(
						Color.GREEN, cName, cName.indexOf(editStr),
						cName.indexOf(editStr) + editStr.length());
				nameTextView.setText(style);
			}
		}
	}
}
