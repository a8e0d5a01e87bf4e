/*
 * Routes external filter ids to one of two native libraries and computes bounded output sizes. A
 * map from id to an inner Filter pair (library type, native index) decides whether
 * StartImageFilter, ImageFilter and EndImageFilter go to ImageProcess or ImageProcessExtend.
 * JNIFilter calls these three with the same key in that order. CalOutSize is a static helper that
 * writes a scaled size into a caller-supplied Size.
 */
package com.cyteto.filter.opengl.process;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.util.HashMap;

public class ImageProcessManager {
	private static final int max_lenght = 960;
	private static final int min_lenght = 600;

	private static final int FILTER_TYPE_BASE = 0;
	private static final int FILTER_TYPE_EXTEND= 1;
	
	private static ImageProcessManager instance = null;

	/**
	 * Keys 0 and 1001–1015 select the base library, and 2001–2010 select the extended one. The
	 * native side receives the index, so 2003 becomes extended index 3. Key 1015 shares base index
	 * 5 with 1005.
	 */
	private final HashMap<Integer, Filter> PROCESS_FILTER_MAP = new HashMap<Integer, ImageProcessManager.Filter>(){{
		put(0, new Filter(FILTER_TYPE_BASE, 0));
		put(1001, new Filter(FILTER_TYPE_BASE, 1));
		put(1002, new Filter(FILTER_TYPE_BASE, 2));
		put(1003, new Filter(FILTER_TYPE_BASE, 3));
		put(1004, new Filter(FILTER_TYPE_BASE, 4));
		put(1005, new Filter(FILTER_TYPE_BASE, 5));
		put(1006, new Filter(FILTER_TYPE_BASE, 6));
		put(1007, new Filter(FILTER_TYPE_BASE, 7));
		put(1008, new Filter(FILTER_TYPE_BASE, 8));
		put(1009, new Filter(FILTER_TYPE_BASE, 9));
		put(1010, new Filter(FILTER_TYPE_BASE, 10));
		put(1011, new Filter(FILTER_TYPE_BASE, 11));
		put(1012, new Filter(FILTER_TYPE_BASE, 12));
		put(1013, new Filter(FILTER_TYPE_BASE, 13));
		put(1014, new Filter(FILTER_TYPE_BASE, 14));
		put(1015, new Filter(FILTER_TYPE_BASE, 5));
		put(2001, new Filter(FILTER_TYPE_EXTEND, 1));
		put(2002, new Filter(FILTER_TYPE_EXTEND, 2));
		put(2003, new Filter(FILTER_TYPE_EXTEND, 3));
		put(2004, new Filter(FILTER_TYPE_EXTEND, 4));
		put(2005, new Filter(FILTER_TYPE_EXTEND, 5));
		put(2006, new Filter(FILTER_TYPE_EXTEND, 6));
		put(2007, new Filter(FILTER_TYPE_EXTEND, 7));
		put(2008, new Filter(FILTER_TYPE_EXTEND, 8));
		put(2009, new Filter(FILTER_TYPE_EXTEND, 9));
		put(2010, new Filter(FILTER_TYPE_EXTEND, 10));
	}};
	
	private ImageProcessManager(){

	}

	/**
	 * 计算输出图片的大小
	 * @param inSize 输入图片大小
	 * @param outSize 输出图片大小
	 */
	public static void CalOutSize(Size inSize, Size outSize) {
		// An image that fits a 600x960 box in either orientation keeps its size. For example,
		// 800x500 passes the second test and stays 800x500.
		int src_w = inSize.width, src_h = inSize.height;
		//输入图片在允许输出图片范围内时保持原大小
		int out_w = src_w, out_h = src_h;

		boolean ratioCorrect = true;  //比例是正确的

		//当输入图片在允许输出图片范围外的时候，进行图片比例的缩小
		if(!(src_h <= max_lenght && src_w <= min_lenght)
				&& !(src_h <= min_lenght && src_w <= max_lenght)
				) {
			
			/**
			 * 调整图片大小  按照比例调整 不能超过允许输出图片的范围
			 */
			if(src_w >= src_h)  //输入图片宽度大于高度
			{
				//计算宽高调整的比例，并且按照最小比例进行调整
				final double ratioWidth = max_lenght / (double)src_w;
				final double ratioHeight = min_lenght / (double)src_h;
				// The smaller ratio wins so both sides stay within 960x600. For 1920x1080,
				// ratioWidth is 0.5 and ratioHeight about 0.556, giving 960x540 after the int cast
				// truncates.
				if (ratioWidth < ratioHeight) {
					out_h = (int) (src_h * ratioWidth);
					out_w = max_lenght;
				} else {
					out_w = (int) (src_w * ratioHeight);
					out_h = min_lenght;
				}
			}
			else if(src_w < src_h) //输入图片高度大于宽度
			{
				//计算宽高调整的比例，并且按照最小比例进行调整
				final double ratioWidth = min_lenght / (double)src_w;
				final double ratioHeight = max_lenght / (double)src_h;
				// Portrait mirror of the landscape case: 1080x1920 gives ratioHeight 0.5 against
				// ratioWidth about 0.556, so the output is 540x960.
				if (ratioHeight < ratioWidth) {
					out_w = (int) (src_w * ratioHeight);
					out_h = max_lenght;
				} else {
					out_h = (int) (src_h * ratioWidth);
					out_w = min_lenght;
				}
			}
			else
			{
				ratioCorrect = false;
			}
		}
		
		//计算失败，将输出图片大小设置为0
		if(ratioCorrect == false)
		{
			out_w = 0; 
			out_h = 0;
		}
		outSize.width = out_w;
		outSize.height = out_h;
	}
	
	
	public static ImageProcessManager getInstance(){
		if (instance == null){
			instance = new ImageProcessManager();
		}
		return instance;
	}
	
	/**
	 * 对图片进行各种滤镜处理
	 * @param bmp_in 输入图片
	 * @param bmp_out 输出图片
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @param key 滤镜序列
	 */
	public void StartImageFilter(Bitmap bmp_in, Bitmap bmp_out, int width,int height, int key){
		
		// The base library receives both bitmaps here, while the extended one receives only the
		// input. Exceptions from the extended path are printed and not rethrown.
		if (getProcessFilter(key).mType == FILTER_TYPE_BASE){
			ImageProcess.StartImgFilter(bmp_in, bmp_out, width, height);
		} else {
			try {
				ImageProcessExtend.StartImgFilter(bmp_in, width, height);
			} catch (Exception ex){
				ex.printStackTrace();
			}
			
		}
	}
	
	public void ImageFilter(Bitmap bmp_in,Bitmap bmp_out, int key,
			AssetManager m_mgr){
		
		Filter filter = getProcessFilter(key);
		
		if (filter.mType == FILTER_TYPE_BASE){
			ImageProcess.ImageFilter(bmp_in, bmp_out, filter.mIndex, m_mgr);  //滤镜处理
		} else {
			try {
				ImageProcessExtend.ImageFilter(bmp_out, filter.mIndex, m_mgr);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		}	
	}
	
	public void EndImageFilter(int key){
		if (getProcessFilter(key).mType == FILTER_TYPE_BASE){
			ImageProcess.EndImgFilter(); //释放空间
		} else {
			ImageProcessExtend.EndImgFilter();
		}
	}
	
	/**
	 * Returns null for a key absent from the map, and each caller reads a field of the result at
	 * once, so only mapped keys may be passed.
	 */
	private Filter getProcessFilter(int key){
		
		return PROCESS_FILTER_MAP.get(key);
	}
	
	/**
	 * Non-static inner class, so each instance holds a reference to the enclosing manager. mType
	 * is FILTER_TYPE_BASE or FILTER_TYPE_EXTEND.
	 */
	class Filter{
		
		int mType;
		int mIndex;
		
		Filter(int type, int index){
			mType = type;
			mIndex = index;
		}
	}
	
	/**
	 * Mutable width/height holder that CalOutSize reads as input and fills as output. The
	 * no-argument constructor starts at 0x0.
	 */
	public static class Size{
		public int width;
		public int height;
		
		public Size(int width, int height){
			this.width = width;
			this.height = height;
		}
		
		public Size() {
			this.width = 0;
			this.height = 0;
		}
	}

}
