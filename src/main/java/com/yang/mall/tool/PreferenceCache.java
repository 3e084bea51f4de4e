/*
 * get opens a named store and wraps it. Reads go straight to the store, while writes collect in an
 * Editor and reach storage only on commit. CustomApplication.context must be set before the first
 * get.
 */
package com.yang.mall.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.yang.mall.core.custom.CustomApplication;

/**
 * 偏好设置缓存: each store name is its own SharedPreferences file, opened from
 * CustomApplication.context. Strings are stored as they are; other objects as Gson JSON.
 */
public class PreferenceCache {

	private final SharedPreferences preferences;

	private PreferenceCache(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static PreferenceCache get(String name) {
		// Each call makes a new wrapper, but Android caches SharedPreferences by name, so wrappers
		// for the same name see the same data.
		return new PreferenceCache(CustomApplication.context.getSharedPreferences(name,
				Context.MODE_PRIVATE));
	}

	public Editor edit() {
		return new Editor(preferences.edit());
	}

	/**
	 * @return the stored text, or null when the key is absent
	 */
	public String getString(String key) {
		return preferences.getString(key, null);
	}

	/**
	 * @return the object read back from its JSON, or null when absent or unreadable
	 */
	public <T> T getObject(String key, Class<T> cls) {
		try {
			return GsonUtils.fromJsonObject(getString(key), cls);
		} catch (Exception e) {
			return null;
		}
	}

	public static class Editor {
		private final SharedPreferences.Editor editor;

		private Editor(SharedPreferences.Editor editor) {
			this.editor = editor;
		}

		/**
		 * A null value removes the key.
		 */
		public Editor put(String key, Object value) {
			if (value == null) {
				editor.remove(key);
			} else if (value instanceof String) {
				editor.putString(key, (String) value);
			} else {
				editor.putString(key, GsonUtils.toJsonString(value));
			}
			return this;
		}

		public Editor remove(String key) {
			editor.remove(key);
			return this;
		}

		/**
		 * Writes synchronously.
		 */
		public boolean commit() {
			// Returns true when the changes were written to storage.
			return editor.commit();
		}
	}
}
