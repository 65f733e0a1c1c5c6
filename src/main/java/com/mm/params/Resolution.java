/*
 * Width and height pair. equals(int, int) compares against raw numbers; it is an overload, not an
 * override of Object.equals.
 */
package com.mm.params;

/** 分辨率宽高 */
public class Resolution {
	private int width;
	private int height;

	public Resolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean equals(int w, int h) {
		return width == w && height == h;
	}
}
