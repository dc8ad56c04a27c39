/*
 * Lays out share targets as centred labels with their icon drawn above the name, indexed by list
 * position.
 */
package com.lorvelia.asq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvelia.asq.bean.SNS;

import java.util.List;

public class SNSAdapter extends BaseAdapter {
	private Context mContext;
	private List<SNS> snss;

	public SNSAdapter(Context mContext, List<SNS> snss) {
		this.mContext = mContext;
		this.snss = snss;
	}

	@Override
	public int getCount() {
		return snss.size();
	}

	@Override
	public Object getItem(int position) {
		return snss.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new TextView on every call and ignores convertView, so no row view is reused.
		TextView view = new TextView(mContext);
		SNS sns = snss.get(position);
		// 图标在上，名字在下
		view.setCompoundDrawablesWithIntrinsicBounds(0, sns.getIcon(), 0, 0);
		view.setText(sns.getName());
		view.setGravity(android.view.Gravity.CENTER);
		return view;
	}
}
