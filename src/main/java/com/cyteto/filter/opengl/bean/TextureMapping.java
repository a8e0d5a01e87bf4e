/*
 * A serializable pair of vertex and texture-coordinate arrays; it stores the given arrays
 * themselves, and its getters return those same arrays.
 */
package com.cyteto.filter.opengl.bean;

import java.io.Serializable;

public class TextureMapping implements Serializable {

	private float[] mVertex;
	private float[] mTextureCoordinate;

	public TextureMapping(float[] vertex, float[] textureCoordinate) {
		mVertex = vertex;
		mTextureCoordinate = textureCoordinate;
	}

	public float[] getVertex() {
		return mVertex;
	}

	public float[] getTextureCoordinate() {
		return mTextureCoordinate;
	}
}
