/*
 * Part of the KJFrame stand-in (org.kymjs.kjframe fork), used by every HTTP replacement (KJHttp,
 * KJBitmap, xUtils): when the system property stubs.http.base is set (e.g. http://127.0.0.1:8123),
 * an http(s) URL's scheme://host[:port] is replaced by it, keeping the path and query. Unset, URLs
 * go out unchanged.
 */
package org.kymjs.kjframe.http;

public final class HttpBase {

	public static final String PROPERTY = "stubs.http.base";

	private HttpBase() {
	}

	public static String rewrite(String url) {
		String base = System.getProperty(PROPERTY);
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		String lower = url.toLowerCase();
		if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
			return url;
		}
		int start = url.indexOf("://") + 3;
		int end = url.length();
		String marks = "/?#";
		for (int i = 0; i < marks.length(); i++) {
			int index = url.indexOf(marks.charAt(i), start);
			if (index >= 0 && index < end) {
				end = index;
			}
		}
		String rest = url.substring(end);
		if (!rest.startsWith("/")) {
			rest = "/" + rest;
		}
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + rest;
	}
}
