/*
 * The shown accessors only let id be read and only let marker be written.
 */
package com.yang.mall.core.entity.button;

/**
 * 按钮项: the id identifies the button, the marker is the text shown beside it.
 */
public class ButtonEntity {
	private int id;
	private String marker;

	public int getId() {
		return id;
	}

	public void setMarker(String marker) {
		this.marker = marker;
	}
}
