/*
 * Splash screen that fades the logo in from fully transparent to fully opaque over 2.5 seconds.
 * When the animation ends it opens WD_IndexActivity and finishes itself.
 */
package com.lorvelia.asq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.baidu.location.LocationClient;

public class LogoActivity extends Activity {

	private LocationClient mLocationClient = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indexlayout);
		final AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
		// Duration in milliseconds, so the index screen opens about 2.5 seconds after the fade
		// starts.
		alphaAnim.setDuration(2500);
		ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
		img_logo.setAnimation(alphaAnim);
		// Open the index screen once the fade-in has finished
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(LogoActivity.this,
						WD_IndexActivity.class);
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back from the index does
				// not return here.
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

}
