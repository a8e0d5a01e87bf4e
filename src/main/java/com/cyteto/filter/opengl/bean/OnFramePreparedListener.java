/*
 * Declares a callback with no arguments for when a frame has been prepared.
 */
package com.cyteto.filter.opengl.bean;

public interface OnFramePreparedListener {
	void onFramePrepared();
}
