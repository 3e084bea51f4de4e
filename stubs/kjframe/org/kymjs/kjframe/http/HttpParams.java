/*
 * Stand-in for KJFrame's HttpParams (org.kymjs.kjframe fork): ordered text fields and file parts.
 * Repeated keys give repeated fields/parts. The capacity is only a size hint (may be -1 or 0).
 */
package org.kymjs.kjframe.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpParams {

	final List<Map.Entry<String, String>> urlParams;

	final List<Map.Entry<String, File>> fileParams = new ArrayList<Map.Entry<String, File>>();

	public HttpParams(int capacity) {
		urlParams = new ArrayList<Map.Entry<String, String>>(Math.max(capacity, 0));
	}

	public void put(String key, String value) {
		urlParams.add(new AbstractMap.SimpleEntry<String, String>(key, value));
	}

	/** Adds a file part; throws when the file is missing or not a readable file. */
	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.isFile() || !file.canRead()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		fileParams.add(new AbstractMap.SimpleEntry<String, File>(key, file));
	}
}
