// Stand-in for the Sina Weibo SDK (sign-in and share service): posts a status, answering the created status on the main looper.
package weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatusesAPI {
	public StatusesAPI(Oauth2AccessToken token) {
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		post(content, new File(file), listener);
	}

	private void post(String content, final File pic, final RequestListener listener) {
		Map<String, Object> status = new HashMap<String, Object>();
		status.put("id", System.currentTimeMillis());
		status.put("text", content);
		if (pic != null)
			status.put("original_pic", pic.getName());
		final String answer = new JSONObject(status).toString();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (pic != null && !pic.isFile())
				listener.onIOException(new IOException("no file " + pic));
			else
				listener.onComplete(answer);
		});
	}
}
