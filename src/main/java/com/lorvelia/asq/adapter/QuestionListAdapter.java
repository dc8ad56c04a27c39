/*
 * Supplies one list row per Question, inflating wd_qustion_item only when no recycled view is
 * passed in. Each call looks up the row's views, then writes the subject, province and city, the
 * last-answer date, the usernames and the answer count. The asker's avatar URL goes to the shared
 * ImageFetcher, which loads it into the icon view.
 */
package com.lorvelia.asq.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageFetcher;
import com.lorvelia.asq.R;
import com.lorvelia.asq.bean.Question;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
	private List<Question> mQuestion;
	private ImageFetcher mImageFetcher;
	private LayoutInflater mInflater;

	public QuestionListAdapter(Context mContext, List<Question> mQuestion,
			ImageFetcher mImageFetcher) {
		this.mQuestion = mQuestion;
		this.mImageFetcher = mImageFetcher;
		mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {

		return mQuestion.size();
	}

	@Override
	public Object getItem(int position) {
		return mQuestion.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("osme", "初始化了s");
		View view = convertView;
		// Recycled rows are reused safely here because every field below is rewritten for the
		// current question.
		if (view == null) {
			view = mInflater.inflate(R.layout.wd_qustion_item, null);
		}

		Log.i("osme", "初始化了");
		Question quesetion = mQuestion.get(position);

		TextView title = (TextView) view.findViewById(R.id.wd_questiontitle);
		TextView city = (TextView) view.findViewById(R.id.wd_city);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView username = (TextView) view.findViewById(R.id.username);
		TextView lastanser = (TextView) view.findViewById(R.id.lastanser);
		TextView ansernumber = (TextView) view
				.findViewById(R.id.wd_ansernumber);
		ImageView askusericon = (ImageView) view.findViewById(R.id.usericon);
		// 设置文本内容
		title.setText(quesetion.getSubject());
		city.setText(quesetion.getProvince() + " " + quesetion.getCity());
		// Shows the last-answer date, the same value repeated in the last-reply line below.
		time.setText(quesetion.getLastanswerdate());
		username.setText(quesetion.getAsk_username());
		lastanser.setText("最后一次回复" + " " + quesetion.getLastanswerdate() + " "
				+ quesetion.getAnswer_username());
		ansernumber.setText(quesetion.getAnswner_nums());
		// Called on every bind, recycled rows included, so the icon is requested again for the
		// question now shown.
		mImageFetcher.loadImage(quesetion.getHeadphotourl(), askusericon);
		return view;
	}

}
