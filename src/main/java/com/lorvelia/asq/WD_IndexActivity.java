/*
 * Home screen of a Q&A section: it shows a running "solved questions" count and routes taps to the
 * question, answer, user-center and free-design screens, sending users without a uid through login
 * first. The count is seeded from SharedPreferences, replaced by a network request, written back
 * and re-rendered with thousands separators by getformatnumberstr. A location client started in
 * onCreate reports fixes to MyLocationListenner until one carries a city name, stores that city
 * globally and then shuts itself down. The back key must be pressed twice within two seconds to
 * end the process.
 */
package com.lorvelia.asq;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.lorvelia.asq.util.MyToast;
import com.lorvelia.asq.util.ScreenSwitch;
import com.lorvelia.asq.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class WD_IndexActivity extends FragmentActivity implements View.OnClickListener {
	public MyLocationListenner myListener = new MyLocationListenner();
	public LocationClient mLocationClient = null;
	private TextView todaytextView;
	private TextView cityTextView;
	/**
	 * This initial value is always replaced in onCreate by getsovednumber before it is shown.
	 */
	private int  totalnumber=13865;
	/**
	 * Static flag set once a fix with a city arrives; it is never reset here, so it stays true
	 * across later instances of this activity.
	 */
	public static boolean haslocationed=false;
	/**
	 * Request codes passed to ScreenSwitch; onActivityResult matches on them to know which flow
	 * just returned.
	 */
	private final int CITY_SELECT_REQUESTCODE=2;
	private final int WDTW=3;
	private final int WDHD=4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before gethavesolved runs so the request made there can pick up this user agent
		// through the http.agent system property.
		System.setProperty("http.agent", "To8to_Android_zxwd_v1.3");
		setContentView(R.layout.wd_index);
		// Must run before initviews, which formats totalnumber into the header text.
		totalnumber=getsovednumber();
		initviews();
		gethavesolved();
		ToolUtil.initconfig(this);
		ToolUtil.update(this);
		// The client is built from the application context, and the listener is registered before
		// the options are applied and start is called.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		setLocationOption();
		mLocationClient.start();
	}
	
	
	private void initviews()
	{
		todaytextView=(TextView)findViewById(R.id.todynumber);
		// The count is wrapped in a font tag and passed through Html.fromHtml so only the number
		// is drawn in green.
		todaytextView.setText(Html.fromHtml("今日累积解决<font color='#18ab02'>"+getformatnumberstr(totalnumber)+"</font>个问题"));
		findViewById(R.id.wdwytw).setOnClickListener(this);
		findViewById(R.id.wdwdhd).setOnClickListener(this);
		findViewById(R.id.wdtw).setOnClickListener(this);
		cityTextView=(TextView)findViewById(R.id.btn_right);
		cityTextView.setOnClickListener(this);
		
		cityTextView.setText("个人中心");
		findViewById(R.id.wdedit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    ScreenSwitch.switchActivity(WD_IndexActivity.this,Wd_toAskActivity.class, null);
			}
		});
		TextView nexttextView=(TextView)findViewById(R.id.btn_left);
		nexttextView.setBackgroundResource(R.drawable.ok_btn);
		nexttextView.setText("免费设计");
		findViewById(R.id.btn_left).setOnClickListener(this);
		((TextView)findViewById(R.id.title_tv)).setText("装修问答");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			ScreenSwitch.switchActivity(this, UserCenterActivity.class, null);
			break;
		case R.id.btn_left:
			ScreenSwitch.switchActivity(this, GyfwActivity.class,null);
			break;
		case R.id.wdwytw:
			ScreenSwitch.switchActivity(this,WD_NetFrendsQuestion.class, null);
			break;
		case R.id.wdtw:
			// An empty uid means no login; the request code lets onActivityResult continue to the
			// asking screen after login.
			if(To8toApplication.uid.equals(""))
			{
				ScreenSwitch.switchActivity(this, To8toLoginActivity.class, null,WDTW);
			}else{
				ScreenSwitch.switchActivity(this, Wd_MyAskActivity.class, null);
			}
			
			break;
		case R.id.wdwdhd:
			if(To8toApplication.uid.equals(""))
			{
				ScreenSwitch.switchActivity(this, To8toLoginActivity.class, null,WDHD);
			}else{
				ScreenSwitch.switchActivity(this, Wd_MyAnserActivity.class, null);
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the city branch needs the returned Intent; the login branches below run even when
		// data is null.
		if(data!=null){
			if(requestCode==CITY_SELECT_REQUESTCODE&&resultCode==1000)
			{
				cityTextView.setText(data.getStringExtra("name"));
				To8toApplication.wd_city=data.getStringExtra("name");
			}
		}
		// Checks the uid rather than resultCode, so the screen opens only if the login flow
		// actually left a uid of two or more characters.
		if(requestCode==WDTW&&To8toApplication.uid.length()>1)
		{
		  ScreenSwitch.switchActivity(this, Wd_MyAskActivity.class, null);
		}
		if(requestCode==WDHD&&To8toApplication.uid.length()>1)
		{
		  ScreenSwitch.switchActivity(this, Wd_MyAnserActivity.class, null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	//获取解决问题数
	public void gethavesolved()
	{
	     To8toParameters parameters=new To8toParameters();
	     parameters.addParam("url", Confing.getsolvepronumber);
	     parameters.addParam("requestype", "get");
	     // The response arrives in the listener; on success the header is updated and the count
	     // saved so the next launch starts from it, while exceptions are only logged.
	     new To8toRequestInterfaceImp().dorequest(parameters, new To8toResponseListener() {
			
			@Override
			public void onException(Exception e, String tag) {
				Log.i("osme", "请求回来了?"+e.getMessage());
			}
			
			@Override
			public void onComplete(JSONObject json, String tag) {
				try {
					// A missing status or any value other than "ok" leaves the cached count in
					// place; a JSON error is swallowed the same way.
					if(!json.isNull("status")&&json.getString("status").equals("ok"))
					{ 
						totalnumber=json.getInt("count");
						setsovednumber(totalnumber);
						todaytextView.setText(Html.fromHtml("今日累积解决<font color='#18ab02'>"+getformatnumberstr(totalnumber)+"</font>个问题"));
					}
				} catch (JSONException e) {
					
				}   
			}
		}, this, "");
	}
	
	/**
	 * Reverses the decimal string, inserts a comma before every fourth digit counted from the
	 * lowest, then reverses again: 13865 becomes "56831", then "568,31", then "13,865".
	 */
	public String getformatnumberstr(int number)
	{
		String gesstr=String.valueOf(number);
		Log.i("osme", "格式化前："+gesstr);
		// Fills the array from the end to build the reversed string.
		char[]gesstrchars=new char[gesstr.length()];
		int currindex=gesstr.length();
		for (int i = 0; i < gesstr.length(); i++) {
			gesstrchars[currindex-1]=gesstr.charAt(i);
			currindex--;
		}
		String dstr=String.copyValueOf(gesstrchars);
		int count=0;
		StringBuffer buffer=new StringBuffer();
		// group digits by three starting from the lowest digit, then restore the order
		for(int i=0;i<dstr.length();i++)
		{
			// The minus sign is checked so no comma goes in front of it: -123 reverses to "321-"
			// and stays "-123", while -1234 gives "-1,234".
			if(count==3&&dstr.charAt(i)!='-')
			{
				buffer.append(",").append(dstr.charAt(i));
				count=1;
			}else
			{
				buffer.append(dstr.charAt(i));
				count++;
			}
		}
		// Undoes the first reversal so the digits read in normal order with commas in place.
		buffer.reverse();
		Log.i("osme", "格式化后："+buffer.toString());
		ToolUtil.update(this);
		return buffer.toString();
		
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 还没定到城市时，定位也随页面停止
		mLocationClient.unRegisterLocationListener(myListener);
		// Also stops a client that never found a city, since the listener only stops it after a
		// successful fix.
		mLocationClient.stop();
		super.onDestroy();
	}
	//获取今日解决数量
	public int  getsovednumber()
	{
		SharedPreferences shards=getSharedPreferences("solvednumber", MODE_PRIVATE);
		// 21812 is returned when no count has ever been saved.
		int number=shards.getInt("number", 21812);
		return number;
	}
	public void setsovednumber(int number)
	{
		SharedPreferences shards=getSharedPreferences("solvednumber", MODE_PRIVATE);
		SharedPreferences.Editor editor=shards.edit();
		editor.putInt("number", number);
		editor.commit();
	}
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes and fixes without a city are ignored, so the client keeps polling at the
			// scan span.
			if (location == null)
				return;
			String city=location.getCity();
			if(city==null||"".equals(city))
			{
				return;
			}else{
		      // Removes the "市" character from the city name before storing it application-wide.
		      city =city.replace("市","");
		       To8toApplication.getInstance().setCityName(city);
		       haslocationed=true;
		        // Stops after the first usable city, so later periodic fixes are not delivered.
		        mLocationClient.unRegisterLocationListener(myListener);
		        mLocationClient.stop();
			}  
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);  
		option.setCoorType("bd09ll"); 
		option.setAddrType("all");
		// A 5000 ms scan span asks for repeated fixes every five seconds until the listener stops
		// the client.
		option.setScanSpan(5000);  
		mLocationClient.setLocOption(option);

	}
	private long exitTime = 0;  

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	        // The first press, or any press more than 2000 ms after the last, only shows a hint
	        // and records the time; a second press within that window exits.
	        if ((System.currentTimeMillis() - exitTime) > 2000) {
	            new MyToast(this, "再按一次退出");
	            exitTime = System.currentTimeMillis();
	        } else {
	            finish();
				// Finishing alone would leave the process alive; the process is killed and the VM
				// exited as well.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);               
	        }
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);

		super.onPause();
	}
}
