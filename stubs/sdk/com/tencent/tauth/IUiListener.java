// Stand-in for the QQ SDK (sign-in and share service): the answer to a sign-in.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
