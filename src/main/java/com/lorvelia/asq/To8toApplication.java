/*
 * Holds process-wide state shared by the activities: screen sizes, the selected city, a city list,
 * collected long-picture paths and a login flag. It also keeps a static uid and headurl that the
 * login screens write and UserCenterActivity reads. onCreate records the singleton and restores
 * any saved login through LoginManager before any activity starts.
 */
package com.lorvelia.asq;

import android.app.Application;
import android.content.Context;

import com.lorvelia.asq.bean.SerchFilter;
import com.lorvelia.asq.util.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class To8toApplication extends Application 
{
	public int width;
	public int height;
	public int bottomBarHeight;
	public String cityName="深圳";
	public String gongdi_id="";
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static To8toApplication instance;
	public static String wd_city="深圳";
	public Context context;
	public static boolean netIsok=true;
	public List<SerchFilter> cityList=new ArrayList<SerchFilter>(); 
	
	
	public static int fwyznum=1005210;

	/**
	 * Returns the live list, so changes made by a caller alter the shared state; setCityList swaps
	 * the reference rather than copying.
	 */
	public List<SerchFilter> getCityList() {
		return cityList;
	}

	public void setCityList(List<SerchFilter> cityList) {
		this.cityList = cityList;
	}

	public ArrayList<String> longpic_path=new ArrayList<String>();
	public boolean isTo8ToLogin=false;
	/**
	 * Static, so setUid and direct writes to To8toApplication.uid change the one value every
	 * reader sees; logout sets it to "", and UserCenterActivity treats anything under 3 characters
	 * as logged out.
	 */
	public static String uid="";
	public static String headurl;
	
	/**
	 * On any uncaught throwable it kills the app's own process at once; the exception itself is
	 * not logged or rethrown.
	 */
	public Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {  
	    public void uncaughtException(Thread thread, Throwable exception) {  
	                android.os.Process.killProcess(android.os.Process.myPid());  
	            }  
	    }; 
	@Override
	public void onCreate() 
	{
		super.onCreate();
		context=getApplicationContext();
		instance=this;
		LoginManager loginManager=new LoginManager(instance);
		loginManager.initlogin();
	}
	public static To8toApplication getInstance()
	{
		return instance;
	}
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getBottomBarHeight() {
		return bottomBarHeight;
	}

	public void setBottomBarHeight(int bottomBarHeight) {
		this.bottomBarHeight = bottomBarHeight;
	}

	public String getGongdi_id() {
		return gongdi_id;
	}

	public void setGongdi_id(String gongdi_id) 
	{
		this.gongdi_id = gongdi_id;
	}
	public ArrayList<String> getLongpic_path() {
		return longpic_path;
	}
	public void addLongpic_path(String longpic_path) {
		this.longpic_path.add(longpic_path);
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		To8toApplication.uid = uid;
	}
	public boolean isTo8ToLogin() {
		return isTo8ToLogin;
	}
	public void setTo8ToLogin(boolean isTo8ToLogin) {
		this.isTo8ToLogin = isTo8ToLogin;
	}
	
}
