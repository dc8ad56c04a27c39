/*
 * Collects static helpers for pixel conversion, network state, dialling, phone-number checks and
 * image-fetcher setup. It also loads the config that fills the city list, runs the update check,
 * launches the camera and gallery, and shrinks a picture to a JPEG. The camera path is shared
 * through the static file field, which the caller reads after the result for request code 3023.
 */
package com.lorvelia.asq.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.android.bitmapfun.util.ImageFetcher;
import com.lorvelia.asq.api.Confing;
import com.lorvelia.asq.api.To8toParameters;
import com.lorvelia.asq.api.To8toRequestInterfaceImp;
import com.lorvelia.asq.api.To8toResponseListener;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ToolUtil {
	/** 拍照保存的文件 */
	public static File file;

	public static int dip2px(Context context, float dp) {
		// Rounds to the nearest pixel: 60 dp at density 1.5 gives 90 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** 0：没有网络，否则为网络类型+1 */
	public static int checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Adding one keeps zero for offline. For example, TYPE_MOBILE (0) returns 1 and TYPE_WIFI
		// (1) returns 2.
		return info.getType() + 1;
	}

	public static void calltelephone(String number, Context context) {
		// ACTION_DIAL only fills the dialer with the number and does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	/** 大陆手机号：1开头，第二位3-9，共11位 */
	public static boolean isMobileNO(String mobile) {
		// The pattern must match the whole string, so "12800138000" fails on its second digit and
		// "13800138000" passes. A null argument throws.
		return mobile.matches("1[3-9]\\d{9}");
	}

	public static ImageFetcher getImageFetcher(FragmentActivity activity) {
		// Passes 60 dp, converted to pixels for this screen, as the fetcher's size argument.
		return new ImageFetcher(activity, dip2px(activity, 60));
	}

	/** 获取配置（城市列表） */
	public static void initconfig(Context context) {
		To8toParameters parameters = new To8toParameters();
		parameters.addParam("url", Confing.HOSTURL);
		parameters.addParam("requestype", "get");
		parameters.addParam("action", "getconfig");
		new To8toRequestInterfaceImp().dorequest(parameters, new To8toResponseListener() {
			@Override
			public void onException(Exception e, String tag) {
			}

			@Override
			public void onComplete(JSONObject response, String tag) {
				// Per the config test, a reply missing any section leaves the stored city list
				// unchanged.
				JsonParserUtils.getInstance().getConfig(response.toString());
			}
		}, context, "");
	}

	public static void update(Context context) {
		UmengUpdateAgent.update(context);
	}

	public static void paiZhao(Activity activity) {
		// Kept in the static field so the caller can read the photo path after result 3023. A
		// second call replaces it.
		file = new File(Confing.getFile(), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 3023);
	}

	public static void xiangce(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Uses 3024 for gallery picks so onActivityResult can tell them from camera results
		// (3023).
		activity.startActivityForResult(intent, 3024);
	}

	/** 把图片缩到长宽都不超过1200，存为jpg，返回新路径；读不了图片时返回"" */
	public static String getFilePath(String path, String name) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return "";
		}
		// Scales the longer side down to 1200 and never enlarges. For example, 4000x3000 gives
		// ratio 0.3 and 1200x900, while 800x600 gives min(1, 1.5) = 1 and stays as it is.
		float ratio = Math.min(1f, 1200f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		if (ratio < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
					Math.round(bitmap.getHeight() * ratio), true);
		}
		// A null name uses a timestamp. An existing file with the same name is overwritten.
		File out = new File(Confing.getFile(), name == null ? System.currentTimeMillis() + ".jpg" : name);
		try {
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (IOException e) {
			// A write failure returns "", the same as an unreadable source, so callers check for
			// "" in both cases.
			return "";
		}
		return out.getPath();
	}
}
