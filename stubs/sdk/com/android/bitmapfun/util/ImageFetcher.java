// Stand-in for BitmapFun's ImageFetcher (an image loader): fetches over HTTP on a worker thread and sets the image on the main thread, with a small memory cache.
package com.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageFetcher {
	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "ImageFetcher");
		t.setDaemon(true);
		return t;
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final int imageSize;
	private volatile boolean exitTasksEarly;

	public ImageFetcher(Context context, int imageSize) {
		this.imageSize = imageSize;
	}

	public void loadImage(final String url, final ImageView imageView) {
		if (url == null || url.length() == 0)
			return;
		wanted.put(imageView, url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		WORKERS.execute(() -> {
			if (exitTasksEarly)
				return;
			final Bitmap bitmap = fetch(url);
			if (bitmap == null)
				return;
			cache.put(url, bitmap);
			mainHandler.post(() -> {
				if (!exitTasksEarly && url.equals(wanted.get(imageView)))
					imageView.setImageBitmap(bitmap);
			});
		});
	}

	private Bitmap fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream()) {
				byte[] data = in.readAllBytes();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				options.inSampleSize = 1;
				while (options.outWidth / (options.inSampleSize * 2) >= imageSize
						&& options.outHeight / (options.inSampleSize * 2) >= imageSize)
					options.inSampleSize *= 2;
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeByteArray(data, 0, data.length, options);
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.w("ImageFetcher", url, e);
			return null;
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	public void flushCache() {
		cache.evictAll();
	}

	public void closeCache() {
		cache.evictAll();
	}
}
