/*
 * Opens another activity from an Activity, optionally with a Bundle of extras. An overload with a
 * request code lets the caller get a result back in onActivityResult.
 */
package com.lorvelia.asq.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** 界面跳转 */
public class ScreenSwitch {
	public static void switchActivity(Activity from, Class<?> to, Bundle extras) {
		from.startActivity(intent(from, to, extras));
	}

	public static void switchActivity(Activity from, Class<?> to, Bundle extras, int requestCode) {
		from.startActivityForResult(intent(from, to, extras), requestCode);
	}

	private static Intent intent(Activity from, Class<?> to, Bundle extras) {
		Intent intent = new Intent(from, to);
		// A null Bundle starts the target with no extras.
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}
}
