/*
 * Callback pair receiving either a request's JSON result or its exception, with the tag.
 */
package com.lorvelia.asq.api;

import org.json.JSONObject;

public interface To8toResponseListener {
	public void onComplete(JSONObject response,String tag);

	/**
	 * 请求出错时调用
	 */
	public void onException(Exception e,String tag);
}
