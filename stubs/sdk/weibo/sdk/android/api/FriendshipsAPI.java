// Stand-in for the Sina Weibo SDK (sign-in and share service): follows a user, answering the friendship on the main looper.
package weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

import org.json.JSONObject;

public class FriendshipsAPI {
	public FriendshipsAPI(Oauth2AccessToken token) {
	}

	public void create(long uid, String screenName, final RequestListener listener) {
		final String friendship = new JSONObject(Map.of("id", uid, "screen_name", screenName,
				"following", true)).toString();
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(friendship));
	}
}
