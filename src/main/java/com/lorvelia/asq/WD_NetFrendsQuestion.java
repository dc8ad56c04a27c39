/*
 * Screen with two question lists, unanswered and same-city, switched by a radio group. Each list
 * sits in its own container, and switching only changes which container is visible. The unanswered
 * fragment is attached in initviews, while the same-city fragment is created on the first switch
 * to it. Both fragments are sized to the screen width and the screen height minus 108 dp. Choosing
 * a city from the title button updates the shared city and reloads the same-city list if it
 * exists.
 */
package com.lorvelia.asq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvelia.asq.util.ScreenSwitch;
import com.lorvelia.asq.util.ToolUtil;

//网友的提问
public class WD_NetFrendsQuestion extends FragmentActivity implements View.OnClickListener {

	private RadioGroup mRadioGroup;
	private Wd_NoSolveFragment mWd_NoSolveFragment;
	private TextView cityTextView;
	private LinearLayout oncitylayout;
	private LinearLayout alllayout;
	private Wd_OneCityFragment mWd_OneCityFragment;
	/**
	 * Assigned further down in initviews, after the listener is registered, but always before any
	 * user tap can reach the lazy fragment creation that reads it.
	 */
	private int fragmentheight;
	private int fragementwith;
	private int REQUESTECODE_CITY=2;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wd_netfrendsquestion);
		initviews();
	}
	
	//初始化界面
	private void  initviews()
	{
		Display display = getWindowManager().getDefaultDisplay();
		int sh;
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		sh = outMetrics.heightPixels;
		fragementwith = outMetrics.widthPixels;
		oncitylayout=(LinearLayout)findViewById(R.id.oncityquestionfragment);
		alllayout=(LinearLayout)findViewById(R.id.noslovequestionfragment);
		mRadioGroup=(RadioGroup)findViewById(R.id.radiogroup);
		// Both containers stay in the layout, so each list keeps its state while the other one is
		// shown.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.wd_nosolve) {
					// 未回答的问题
					alllayout.setVisibility(View.VISIBLE);
					oncitylayout.setVisibility(View.GONE);
				} else {
					//同城问答
					if (mWd_OneCityFragment == null) {
						// Created once and reused afterwards; later city changes call reload on it
						// instead of building a new one.
						mWd_OneCityFragment = new Wd_OneCityFragment(
								fragmentheight, fragementwith);
						FragmentManager mFragmentManager = getSupportFragmentManager();
						FragmentTransaction tr = mFragmentManager
								.beginTransaction();
						tr.replace(R.id.oncityquestionfragment, mWd_OneCityFragment);
						// commitAllowingStateLoss commits even if the activity state has already
						// been saved, at the cost of possibly losing the transaction on restore.
						tr.commitAllowingStateLoss();
					}
					oncitylayout.setVisibility(View.VISIBLE);
					alllayout.setVisibility(View.GONE);

				}
			}
		});
		int [] location = new int[2];
		mRadioGroup.getLocationOnScreen(location);
		// The list height is the full screen height minus 108 dp, converted to pixels.
		fragmentheight = sh-ToolUtil.dip2px(this, 108);
		mWd_NoSolveFragment=new Wd_NoSolveFragment(fragmentheight, fragementwith);
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction tr = mFragmentManager.beginTransaction();
		tr.replace(R.id.noslovequestionfragment,mWd_NoSolveFragment);
		tr.commitAllowingStateLoss();
		cityTextView=(TextView)findViewById(R.id.btn_right);
		// Starts from the application-wide city, which the home screen may also have set through
		// its own city selection.
		cityTextView.setText(To8toApplication.wd_city); 
		
		cityTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SelectCityActivity's answer comes back to onActivityResult under
				// REQUESTECODE_CITY.
				ScreenSwitch.switchActivity(WD_NetFrendsQuestion.this, SelectCityActivity.class, null,REQUESTECODE_CITY);
			}
		});
		findViewById(R.id.btn_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText("网友的提问");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_left:
			finish();
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		if (data != null) {
			// Result code 1000 with a "name" extra marks a city pick; any other result leaves the
			// city as it was.
			if ((requestCode== REQUESTECODE_CITY)
					&& resultCode == 1000) {
				cityTextView.setText(data.getStringExtra("name"));
				To8toApplication.wd_city=data.getStringExtra("name");
				if(mWd_OneCityFragment!=null)
				{
					// Only reloads if the user has already opened the same-city tab; otherwise the
					// fragment reads the new city when it is first created.
					mWd_OneCityFragment.reload();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
