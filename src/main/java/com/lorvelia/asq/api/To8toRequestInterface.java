/*
 * Sets out the request contract: a parameter set carrying url and request type, a listener, a
 * context, and a tag echoed to callbacks.
 */
package com.lorvelia.asq.api;

import android.content.Context;

public interface To8toRequestInterface {
	//get请求
	 public static final String REQUESTBYGET="get";
	 //post请求
	 public static final String REQUESTBYPOST="post";
	//请求的方式
	 public static final String REQUESTYPE="requestype";
	 public void dorequest(To8toParameters params,To8toResponseListener responselistener,Context context,String tag);

}
