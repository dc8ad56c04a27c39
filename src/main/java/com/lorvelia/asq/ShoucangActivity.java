/*
 * Shows the questions kept in the local ZhuagnxiuWendaDB store in a pull-to-refresh list. Tapping
 * one opens Wd_QuestionDetaileActivity with its title, asker and date, id and the whole question.
 * The list is read once in onCreate, and the same list object serves both the adapter and the
 * click lookup.
 */
package com.lorvelia.asq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.asq.adapter.QuestionListAdapter;
import com.lorvelia.asq.bean.Question;
import com.lorvelia.asq.db.ZhuagnxiuWendaDB;
import com.lorvelia.asq.util.ToolUtil;

import java.util.List;

//我的收藏
public class ShoucangActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
	private List<Question> qustions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_myask);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_tv)).setText("我的收藏");
		// Read once, so questions saved while this screen is open do not appear until it is
		// reopened.
		qustions = new ZhuagnxiuWendaDB(this).get();
		ListView listview = ((PullToRefreshListView) findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
		listview.setAdapter(new QuestionListAdapter(this, qustions, ToolUtil.getImageFetcher(this)));
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// positions include the pull-to-refresh header row
		Question qst = qustions.get(pos - 1);
		Intent intent = new Intent(this, Wd_QuestionDetaileActivity.class);
		intent.putExtra("title", qst.getSubject());
		// Joins asker name and post date with " | ", for example lisi | 2 becomes "lisi | 2".
		intent.putExtra("user_time", qst.getAsk_username() + " | " + qst.getPutdate());
		intent.putExtra("ask_id", qst.getAsk_id());
		intent.putExtra("question", qst);
		startActivity(intent);
	}
}
