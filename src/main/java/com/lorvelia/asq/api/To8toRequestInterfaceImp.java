/*
 * Sends a request through the shared To8ToAndroidClient and gets results back through a Handler.
 * Message 1 passes JSON to onComplete; message 2 retries up to two times before onException. The
 * url and requestype entries are read, then removed from params before it is passed on.
 */
package com.lorvelia.asq.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

public class To8toRequestInterfaceImp implements To8toRequestInterface {
	int repetcount=0;
	boolean ispost=false;
	@Override
	public void dorequest(final To8toParameters params,
			final To8toResponseListener responselistener,final Context context,final String tag) {
		final  String url=params.getParam("url");
		// 每个请求重新定方式和重试次数
		ispost=params.getParam("requestype").equals(REQUESTBYPOST);
		repetcount=0;
		params.removeParam("requestype");
		params.removeParam("url");
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what==1) {
					responselistener.onComplete((JSONObject)msg.obj,tag);
				}
				if (msg.what==2) {
					// 失败时最多重试两次
					if (repetcount<2) {
						Log.i("osme","再次");
						// Passes this same handler, so retry results come back here.
						To8ToAndroidClient.getTo8ToAndroidClient(context).api(params,
								url, this, ispost);
						repetcount++;
					}else{
						responselistener.onException((Exception)msg.obj,tag);
					}
				}
				super.handleMessage(msg);
			}
		};
		To8ToAndroidClient.getTo8ToAndroidClient(context).api(params,
				url, handler, ispost);
		
	}

}
