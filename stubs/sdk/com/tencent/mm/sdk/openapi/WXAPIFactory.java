// Stand-in for the WeChat SDK (the WeChat app): accepts and logs what it gets.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.i("WXAPI", "registerApp " + id);
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				String text = msg.mediaObject instanceof WXTextObject ? ((WXTextObject) msg.mediaObject).text : msg.title;
				Log.i("WXAPI", "sendReq scene=" + req.scene + " " + text);
				return true;
			}
		};
	}
}
