/*
 * Wrappers over the CvImageProcessExtend native library for the extended filter sequence: start
 * with the input bitmap and its size, filter into an output bitmap, then end. Exceptions from the
 * start and filter calls are rethrown wrapped in a new Exception. An UnsatisfiedLinkError is an
 * Error, so it escapes these catches, and a failed loadLibrary in the static block propagates too.
 */
package com.cyteto.filter.opengl.process;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

public class ImageProcessExtend {

	static
	{
		System.loadLibrary("CvImageProcessExtend");
	}
	

	public static void StartImgFilter(Bitmap bmp_in, int imgWidth,
			int imgHeight) throws Exception {
		try {
			nStartImgFilter(bmp_in, imgWidth, imgHeight);
		} catch(Exception e) {
			throw new Exception("jordan said opencv had error" + e);
		}
	}


	public static void ImageFilter(Bitmap bmp_out,
			int filterType, AssetManager assets) throws Exception {
		if (bmp_out == null) {
			return;
		}
		try {
			nImgFilter(bmp_out, filterType, assets);
		} catch(Exception e) {
			throw new Exception("jordan said opencv had error" + e);
		}
	}


	public static void EndImgFilter() {
		nEndImgFilter();
	}


	private static native void nStartImgFilter(Bitmap bmp_in, int imgWidth, int imgHeight);
	private static native void nImgFilter(Bitmap bmp_out,int filterType, AssetManager assets);
	private static native void nEndImgFilter();
}
