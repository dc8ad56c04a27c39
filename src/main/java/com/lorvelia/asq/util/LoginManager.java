/*
 * Keeps login and social-binding data in a private SharedPreferences file and restores the saved
 * user into To8toApplication. Binding strings are stored as given and, when read, are split on "&"
 * into a token, an openid and an expiry time in milliseconds. An absent or expired entry yields
 * null. A single editor is made in the constructor and shared by every write, and each write is
 * committed at once.
 */
package com.lorvelia.asq.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorvelia.asq.To8toApplication;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {
	
	private Context context;
	private SharedPreferences mPreferences ;
	private SharedPreferences.Editor mEditor;
	
	public LoginManager(Context context)
	{
		this.context = context ;
		mPreferences = context.getSharedPreferences("to8to_zxtk_sns", Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}
	
	
	/**
	 * 绑定QQ
	 * @param result
	 */
	
	public void snsBindQQ(String result){
		mEditor.putString("snsbindqq", result);
		mEditor.commit();
	}
	
	/**
	 * 解除QQ绑定
	 */
	public void snsDeBindQQ(){
		mEditor.remove("snsbindqq");
		mEditor.commit();
	}
	
	/**
	 * 获取QQ绑定信息
	 * @return
	 */
	public Map<String,String> getSnsQQinfo(){
		Map<String,String> hmp=new HashMap<String, String>();
		// The stored text must have at least three "&"-separated parts with a numeric third part.
		// Fewer parts throw ArrayIndexOutOfBoundsException and a non-numeric expiry throws
		// NumberFormatException.
		String info=mPreferences.getString("snsbindqq", "");
		if("".equals(info)){
			hmp=null;
		}else{
			String [] arr=info.split("&");
			long now=System.currentTimeMillis();
			long endtime=Long.parseLong(arr[2]);
			// An expiry earlier than System.currentTimeMillis() returns null, the same as having
			// no binding.
			if(endtime<now){//过期了
				hmp=null;
			}else{
				hmp.put("AccressToken", arr[0]);
				hmp.put("OPenid", arr[1]);
				hmp.put("expires_in", String.valueOf(endtime));
			}
		}
		
		return hmp;
	}
	
	public void snsBindSina(String result){
		mEditor.putString("snsbindsina", result);
		mEditor.commit();
	}
	
	/**
	 * 解除新浪绑定
	 */
	public void snsDeBindSina(){
		mEditor.remove("snsbindsina");
		mEditor.commit();
	}
	
	/**
	 * 获取sniSina绑定信息
	 * @return
	 */
	public Map<String,String> getSnsSinainfo(){
		Map<String,String> hmp=new HashMap<String, String>();
		// Same format and expiry rule as getSnsQQinfo, read from the sina key.
		String info=mPreferences.getString("snsbindsina", "");
		if("".equals(info)){
			hmp=null;
		}else{
			String [] arr=info.split("&");
			long now=System.currentTimeMillis();
			long endtime=Long.parseLong(arr[2]);
			if(endtime<now){//过期了
				hmp=null;
			}else{
				hmp.put("AccressToken", arr[0]);
				hmp.put("OPenid", arr[1]);
				hmp.put("expires_in", String.valueOf(endtime));
			}
		}
		
		return hmp;
	}
	
	/**保存登陆用户信息*/
	public void saveLogin(String userinfo){
		mEditor.putString("login", userinfo);
		Log.i("osme", "saveLogin:"+userinfo);
		mEditor.commit();
	}
	
	public void removeLogin(){
		mEditor.remove("login");
		mEditor.commit();
	}
	
	public void initlogin(){
		// The stored login is expected as "name&headurl&uid"; fewer parts throws, and the name is
		// not used.
		String userinfo=mPreferences.getString("login", "");
		// When no login is saved, nothing is restored and the static uid and headurl keep their
		// current values.
		if(!"".equals(userinfo)){
			String []params=userinfo.split("&");
			String headurl=params[1];
			String uid=params[2];
			To8toApplication.uid=uid;
			To8toApplication.headurl=headurl;
			Log.i("osme", "initlogin:"+uid);
		}
	}
	
}
