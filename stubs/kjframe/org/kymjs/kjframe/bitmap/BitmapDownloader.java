/*
 * Stand-in for KJFrame's BitmapDownloader (org.kymjs.kjframe fork): fetches the raw bytes of an
 * image from an http(s) URL (through HttpBase.rewrite, i.e. stubs.http.base) or from a local path
 * (optionally file://). Blocking; call it off the main thread.
 */
package org.kymjs.kjframe.bitmap;

import org.kymjs.kjframe.http.HttpBase;
import org.kymjs.kjframe.http.HttpWorker;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapDownloader {

	private static final int TIMEOUT = 15000;

	private final BitmapConfig config;

	public BitmapDownloader(BitmapConfig config) {
		this.config = config;
	}

	public byte[] loadImage(String uri) throws IOException {
		String lower = uri.toLowerCase();
		if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
			String path = lower.startsWith("file://") ? uri.substring(7) : uri;
			return HttpWorker.readAll(new FileInputStream(path));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpBase.rewrite(uri)).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + uri);
			}
			return HttpWorker.readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
