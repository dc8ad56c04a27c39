package com.lorvelia.asq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import backend.BackendStandIn;

/** Test helper: starts the backend stand-in behind the proxy setting and waits on the main looper. */
public class Backend {
	/** A fresh backend, and the app's own statics back to a logged-out start in 深圳. */
	public static int start() throws Exception {
		// These statics outlive a single test in the same JVM, and each test expects a logged-out
		// start.
		To8toApplication.uid = "";
		To8toApplication.wd_city = "深圳";
		WD_IndexActivity.haslocationed = false;
		int port = BackendStandIn.start();
		// Every HttpURLConnection then goes through the local server, whatever host the URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** Posts a form to the stand-in's ask_model.php, e.g. call("quiz_ask", "uid", "10001", ...). */
	public static JSONObject call(String action, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder("action=" + action);
		// Keys go in as given and only values are URL-encoded. keyValues must come in pairs, or
		// the last key throws.
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		// The host is reached through the proxy, so it never has to resolve.
		HttpURLConnection c = (HttpURLConnection) new URL("http://decor-app.example/mobileapp/ask_model.php").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void waitFor(BooleanSupplier condition) {
		// Idles the main looper each round so that handler messages from worker threads are
		// delivered. It polls every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
