/*
 * Static Java entry points into the CvImageProcess native library, grouped as Start/process/End
 * sequences for face beautifying, still-image filtering, camera-frame filtering and acne removal,
 * plus an acne-size setter. Each public method forwards its arguments to a private native method
 * and catches UnsatisfiedLinkError. If the library failed to load in the static block, the calls
 * print a stack trace and return without writing the output bitmap. ImageProcessManager drives the
 * still-image sequence in Start, process, End order.
 */
package com.cyteto.filter.opengl.process;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

public class ImageProcess {

	/**
	 * A load failure is only printed here, and it surfaces later as the UnsatisfiedLinkError that
	 * each wrapper catches.
	 */
	static
	{
		try
		{
			System.loadLibrary("CvImageProcess");
		}
		catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 开始进行美容操作
	 */
	public static void StartBeauty(Bitmap bmp_in, Bitmap bmp_out, int x_off,
			int y_off, int face_w, int level) {
		try {		
			nStartBeauty(bmp_in, bmp_out, x_off, y_off, face_w, level);
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 美容操作
	 */
	public static void Beauty(Bitmap bmp_in,Bitmap bmp_out , int x_off, int y_off,
			 int face_w, int level) {
		try {
			// These checks throw IllegalArgumentException, which the UnsatisfiedLinkError catch
			// does not intercept, so it reaches the caller.
			if(bmp_in == null)
			{
				throw new IllegalArgumentException("Beauty---bmp_in == null");
			}
			if(bmp_out == null)
			{
				throw new IllegalArgumentException("Beauty---bmp_out == null");
			}
			nBeauty(bmp_in,bmp_out, x_off, y_off, face_w, level);
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}

	}
	
	public static void EndBeauty() {
		try {		
			nEndBeauty();
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始进行滤镜图片处理
	 * @param bmp_in 输入图片
	 * @param bmp_out 输出图片
	 * @param width 图片宽度
	 * @param height 图片高度
	 */
	public static void StartImgFilter(Bitmap bmp_in, Bitmap bmp_out, int width, int height) {
		try {
			nStartImgFilter(bmp_in,bmp_out, width, height);
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进行滤镜处理
	 * @param bmp_in 输入图片
	 * @param bmp_out 输出图片
	 * @param index 滤镜型号
	 * @param m_mgr 资源文件管理器
	 */
	public static void ImageFilter(Bitmap bmp_in, Bitmap bmp_out,
			int index, AssetManager m_mgr) {
		// Only bmp_out is checked and passed on, so the input bitmap reaches the native side
		// solely through nStartImgFilter. A null output returns after a log line.
		if (bmp_out == null) {
			Log.d("ImageFilter", "bmp_in or bmp_out is null");
			return;
		}
		try {
			// index is the native filter number, not the external filter id, and
			// ImageProcessManager translates between the two.
			nImgFilter(bmp_out, index, m_mgr);
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	
	public static void EndImgFilter() {
		try {
			nEndImgFilter();
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	
	public static void StartCameraFilter(int filterIndex, int matrixType) {
		try {
			nStartCameraFilter(filterIndex, matrixType);
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	public static void CameraFilter(Bitmap bmp_out,byte[] src, int filterType, int width,
			int height) {
		// A null output bitmap makes this a logged no-op. Otherwise the frame bytes in src go to
		// native code as given, together with their width and height.
		if (bmp_out == null) {
			Log.d("CameraFilter", "bmp_in or bmp_out is null");
			return;
		}
		try {
			nCameraFilter(bmp_out,src,filterType, width, height);
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	
	public static void EndCameraFilter() {
		try {
			nEndCameraFilter();
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	
	public static void StartRmoveAcne(Bitmap bmp_in, Bitmap bmp_out, int width, int height, float xScale) {
		try {
			// RmoveAcne later receives only the output bitmap, so the input bitmap and xScale
			// reach native code only through this call.
			nStartRmoveAcne(bmp_in, bmp_out, width, height,xScale);
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	

	public static void RmoveAcne(Bitmap bmp_out, int width, int height) {
		if (bmp_out == null) {
			Log.d("RmoveAcne", "bmp_out is null");
			return;
		}
		try {
			nRmoveAcne(bmp_out,width, height);
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	
	public static void SetAcneSize(int size) {
		try {
			nSetAcneSize(size);
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	
	public static void EndRmoveAcne() {
		try {
			nEndRmoveAcne();
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}	
	
	private static native void nStartBeauty(Bitmap bmp_in , Bitmap bmp_out , int x_off , int y_off , int face_w , int level);
	private static native void nBeauty(Bitmap bmp_in ,Bitmap bmp_out,int x_off, int y_off, int face_w, int level);
	private static native void nEndBeauty();
	
	private static native void nStartImgFilter(Bitmap bmp_in, Bitmap bmp_out, int width, int height);
	private static native void nImgFilter(Bitmap bmp_out, int index, AssetManager m_mgr);
	private static native void nEndImgFilter();

	private static native void nStartCameraFilter(int filterIndex, int matrixType);
	private static native void nCameraFilter(Bitmap bmp_out,byte[] src, int filterType, int width,int height);
	private static native void nEndCameraFilter();
	
	private static native void nStartRmoveAcne(Bitmap bmp_in, Bitmap bmp_out, int width, int height,float xScale);
	private static native void nRmoveAcne(Bitmap bmp_out, int width, int height);
	private static native void nEndRmoveAcne();
	private static native void nSetAcneSize(int size);
}
