/*
 * Stand-in for KJFrame's AnnotateUtil (org.kymjs.kjframe fork): reflective injection of @BindView
 * fields from a root view and of @BindData fields from a Bundle. Each field is handled on its own,
 * so a missing view or a type mismatch leaves that field as it was and the others still bind.
 */
package org.kymjs.kjframe.ui;

import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Field;

public class AnnotateUtil {

	/**
	 * Sets every @BindView field of target (its class and its project superclasses) to
	 * root.findViewById(id). For click=true the target itself becomes the view's OnClickListener.
	 */
	public static void initBindView(Object target, View root) {
		for (Class<?> clazz = target.getClass(); isOwnClass(clazz); clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				try {
					View view = root.findViewById(bind.id());
					field.setAccessible(true);
					field.set(target, view);
					if (bind.click() && view != null) {
						view.setOnClickListener((View.OnClickListener) target);
					}
				} catch (Exception e) {
					// 该字段绑定失败, 继续绑定其它字段
				}
			}
		}
	}

	/**
	 * Fills every @BindData field of target from extras: int fields with getInt, String fields with
	 * getString, other types with the stored value. A null bundle or an absent key leaves the field.
	 */
	public static void initBindData(Object target, Bundle extras) {
		if (extras == null) {
			return;
		}
		for (Class<?> clazz = target.getClass(); isOwnClass(clazz); clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				BindData bind = field.getAnnotation(BindData.class);
				if (bind == null || !extras.containsKey(bind.key())) {
					continue;
				}
				try {
					field.setAccessible(true);
					Class<?> type = field.getType();
					if (type == int.class) {
						field.setInt(target, extras.getInt(bind.key()));
					} else if (type == String.class) {
						field.set(target, extras.getString(bind.key()));
					} else {
						field.set(target, extras.get(bind.key()));
					}
				} catch (Exception e) {
					// 该字段取值失败, 保留默认值
				}
			}
		}
	}

	/** Stops the field walk at the framework and the KJ base classes. */
	private static boolean isOwnClass(Class<?> clazz) {
		if (clazz == null || clazz == Object.class) {
			return false;
		}
		String name = clazz.getName();
		return !(name.startsWith("android.") || name.startsWith("java.")
				|| name.equals("org.kymjs.kjframe.KJActivity")
				|| name.equals("org.kymjs.kjframe.ui.KJFragment"));
	}
}
