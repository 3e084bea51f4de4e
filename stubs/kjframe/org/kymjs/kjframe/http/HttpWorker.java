/*
 * Part of the KJFrame stand-in (org.kymjs.kjframe fork): runs one KJHttp request with
 * java.net.HttpURLConnection on a worker thread and hands the outcome to the HttpCallBack on the
 * main thread. The URL goes through HttpBase.rewrite (stubs.http.base).
 */
package org.kymjs.kjframe.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * get, post and postJson differ only in how they turn the params into a URL or body: a query
 * string, a form-encoded or multipart body, or one JSON object. Each then queues start on one
 * daemon thread, which sends the request and posts the outcome through a main-looper Handler, so
 * callbacks never run on the caller's stack. readAll also serves the bitmap loader.
 */
public final class HttpWorker {

	private static final int TIMEOUT = 15000;

	private static final String CHARSET = "UTF-8";

	// one request at a time, answered in the order sent
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "KJHttp");
			thread.setDaemon(true);
			return thread;
		}
	});

	private HttpWorker() {
	}

	/** GET with the text params appended as a query string (file params are not sent). */
	public static void get(HttpConfig config, String url, HttpParams params, HttpCallBack callBack) {
		String query = params == null ? "" : encodeForm(params);
		if (query.length() > 0) {
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		start(config, "GET", url, null, null, callBack);
	}

	/** POST as application/x-www-form-urlencoded, or multipart/form-data when a file was put. */
	public static void post(HttpConfig config, String url, HttpParams params, HttpCallBack callBack) {
		if (params != null && !params.fileParams.isEmpty()) {
			String boundary = "----KJHttp" + System.currentTimeMillis();
			start(config, "POST", url, params, boundary, callBack);
		} else {
			byte[] body = params == null ? new byte[0] : bytes(encodeForm(params));
			start(config, "POST", url, body, "application/x-www-form-urlencoded; charset=" + CHARSET, callBack);
		}
	}

	/** POST with the text params as one JSON object body (file params are not sent). */
	public static void postJson(HttpConfig config, String url, HttpParams params, HttpCallBack callBack) {
		JSONObject json = new JSONObject();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.urlParams) {
				try {
					json.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					// JSONObject只在键为空时抛出, 跳过该参数
				}
			}
		}
		start(config, "POST", url, bytes(json.toString()), "application/json; charset=" + CHARSET, callBack);
	}

	/**
	 * body is a byte[] (with contentType) or, for multipart, the HttpParams (with the boundary in
	 * contentType's place); null body means no request body.
	 */
	private static void start(final HttpConfig config, final String method, final String url,
			final Object body, final String contentType, final HttpCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(HttpBase.rewrite(url)).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setUseCaches(false);
					conn.setRequestMethod(method);
					if (config != null && config.allowAllHostNameVerifier && conn instanceof HttpsURLConnection) {
						((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
							@Override
							public boolean verify(String hostname, SSLSession session) {
								return true;
							}
						});
					}
					if (body instanceof byte[]) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", contentType);
						OutputStream out = conn.getOutputStream();
						out.write((byte[]) body);
						out.close();
					} else if (body instanceof HttpParams) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + contentType);
						OutputStream out = conn.getOutputStream();
						writeMultipart(out, (HttpParams) body, contentType);
						out.close();
					}
					final int code = conn.getResponseCode();
					// Statuses of 400 and up carry their body on the error stream, which may be
					// null, hence the empty-text fallback; a 1xx or 3xx reply reads the input
					// stream yet still goes to onFailure with its status.
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					final String text = in == null ? "" : new String(readAll(in), CHARSET);
					if (code >= 200 && code < 300) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(code, text);
							}
						});
					} else {
						final IOException error = new IOException("HTTP " + code);
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onFailure(error, code, text);
							}
						});
					}
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, -1, e.getMessage());
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static String encodeForm(HttpParams params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.urlParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(entry.getValue(), CHARSET));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static void writeMultipart(OutputStream out, HttpParams params, String boundary) throws IOException {
		for (Map.Entry<String, String> entry : params.urlParams) {
			out.write(bytes("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
					+ "Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n"
					+ entry.getValue() + "\r\n"));
		}
		for (Map.Entry<String, File> entry : params.fileParams) {
			File file = entry.getValue();
			out.write(bytes("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
					+ file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
			out.write(bytes("\r\n"));
		}
		out.write(bytes("--" + boundary + "--\r\n"));
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static byte[] bytes(String text) {
		try {
			return text.getBytes(CHARSET);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
