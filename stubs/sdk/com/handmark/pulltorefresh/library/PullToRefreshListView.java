// Stand-in for the pull-to-refresh UI library: a ListView whose first row is always the loading header.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private final TextView loading;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, new ListView(context));
		loading = new TextView(context);
		loading.setText("正在加载…");
		loading.setGravity(Gravity.CENTER);
		loading.setPadding(0, 20, 0, 20);
		loading.setVisibility(View.GONE);
		FrameLayout header = new FrameLayout(context);
		header.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		getRefreshableView().addHeaderView(header, null, false);
	}

	@Override
	protected boolean isAtTop() {
		ListView list = getRefreshableView();
		return list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
	}

	@Override
	protected boolean isAtBottom() {
		ListView list = getRefreshableView();
		return list.getChildCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1;
	}

	public void setRefreshing(boolean doScroll) {
		loading.setVisibility(View.VISIBLE);
	}

	public void onRefreshComplete() {
		loading.setVisibility(View.GONE);
	}
}
