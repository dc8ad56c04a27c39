// Stand-in for the Sina Weibo SDK (sign-in and share service): a user's profile, answered on the main looper.
package weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

import org.json.JSONObject;

public class UsersAPI {
	public UsersAPI(Oauth2AccessToken token) {
	}

	public void show(long uid, final RequestListener listener) {
		final String user = new JSONObject(Map.of("id", uid, "name", "微博用户" + uid,
				"avatar_large", "http://tp.sinaimg.example/" + uid + "/180/0")).toString();
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(user));
	}
}
