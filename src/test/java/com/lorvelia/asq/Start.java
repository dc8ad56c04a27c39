package com.lorvelia.asq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: mvn -q test -Dtest=Start. Starts the backend stand-in, the splash, then shows the home screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in on port " + Backend.start());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lorvelia.asq");
		Activity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		Intent next = shadowOf(logo).getNextStartedActivity();
		ActivityController<WD_IndexActivity> controller = Robolectric.buildActivity(WD_IndexActivity.class, next).create();
		Activity home = controller.get();
		TextView count = home.findViewById(R.id.todynumber);
		String cached = count.getText().toString();
		controller.start().resume().visible();
		Backend.waitFor(() -> !count.getText().toString().equals(cached));
		System.out.println(((TextView) home.findViewById(R.id.title_tv)).getText());
		System.out.println(count.getText());
	}
}
