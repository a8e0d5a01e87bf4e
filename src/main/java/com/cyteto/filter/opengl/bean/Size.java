package com.cyteto.filter.opengl.bean;

/**
 * Width and height of a texture source, in pixels.
 */
public class Size {
	private int mWidth;
	private int mHeight;

	public Size(int width, int height) {
		mWidth = width;
		mHeight = height;
	}
}
