/*
 * Shows a short toast centred on screen as soon as it is constructed; the fields only keep the
 * arguments.
 */
package com.lorvelia.asq.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast {
	
	public String str;
	public Context context;
	
	 public MyToast(Context context, String str)
	 {
		this.context = context;
		this.str = str;
		Toast mToast=Toast.makeText(context, str, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);	
		mToast.show();
	 }

}
