/*
 * Runs one HTTP request per call on its own thread and reports the parsed JSON or the exception to
 * a Handler. Parameters are URL-encoded in insertion order and appended to the URL for GET. For
 * POST they become a form body, or a multipart body when attachments exist. Only status 200 is
 * read; everything else, parse errors included, reaches the handler as what=2.
 */
package com.lorvelia.asq.api;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;

/** 发送请求：在工作线程里用HttpURLConnection请求，结果以what=1(JSONObject)或what=2(Exception)发给handler */
public class To8ToAndroidClient {
	private static To8ToAndroidClient client;

	/**
	 * The context argument is not used. Synchronisation makes concurrent first calls share one
	 * instance.
	 */
	public static synchronized To8ToAndroidClient getTo8ToAndroidClient(Context context) {
		if (client == null) {
			client = new To8ToAndroidClient();
		}
		return client;
	}

	public void api(final To8toParameters params, final String url, final Handler handler, final boolean ispost) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The JSONObject is built on the worker thread, so invalid JSON is caught
					// below and reported as what=2, not what=1.
					handler.obtainMessage(1, new JSONObject(request(params, url, ispost))).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(2, e).sendToTarget();
				}
			}
		}.start();
	}

	private String request(To8toParameters params, String url, boolean ispost) throws IOException {
		StringBuilder query = new StringBuilder();
		// Null values are encoded as empty strings. For example, a="x y", b=null gives "a=x+y&b=".
		for (Map.Entry<String, String> e : params.params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		if (!ispost && query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A connect timeout after 15 s or a read timeout after 30 s throws IOException and ends up
		// as what=2.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (ispost) {
			conn.setDoOutput(true);
			if (params.attachments.isEmpty()) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.getOutputStream().write(query.toString().getBytes("UTF-8"));
			} else {
				// The boundary comes from the current time in milliseconds, so it changes with
				// each request.
				String boundary = "----to8to" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				for (Map.Entry<String, String> e : params.params.entrySet()) {
					// Text parts carry values as raw UTF-8, not URL-encoded, unlike the form body.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
				for (Map.Entry<String, FileItem> e : params.attachments.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + e.getValue().file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// Each attachment is read fully into memory before it is written.
					out.write(Files.readAllBytes(e.getValue().file.toPath()));
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			// Closing the stream completes the body before the status is read.
			conn.getOutputStream().close();
		}
		try {
			// Any status other than exactly 200, including other 2xx codes, is thrown as "HTTP
			// <code>".
			if (conn.getResponseCode() != 200) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs on the non-200 path too, so the connection is released after an error.
			conn.disconnect();
		}
	}
}
