/*
 * Ties each named special effect to a filter class and creates a new instance of that class on
 * demand through reflection.
 */
package com.cyteto.filter.opengl;

import com.cyteto.filter.opengl.filter.BoxBlurFilter;
import com.cyteto.filter.opengl.filter.BrightnessFilter;
import com.cyteto.filter.opengl.filter.ContrastFilter;
import com.cyteto.filter.opengl.filter.ExposureFilter;
import com.cyteto.filter.opengl.filter.HueFilter;
import com.cyteto.filter.opengl.filter.PixelationFilter;
import com.cyteto.filter.opengl.filter.RenderFilterInf;
import com.cyteto.filter.opengl.filter.RippleFilter;
import com.cyteto.filter.opengl.filter.SharpenFilter;
import com.cyteto.filter.opengl.filter.WhiteBalanceFilter;

import java.lang.reflect.InvocationTargetException;

public enum SpecialFilter {
	/**
	 * BLUR_HOR and BLUR_VER refer to the nested horizontal and vertical classes inside
	 * BoxBlurFilter rather than to BoxBlurFilter itself.
	 */
	BLUR(BoxBlurFilter.class), BLUR_HOR(BoxBlurFilter.BlurFilterHorizontal.class), BLUR_VER(
			BoxBlurFilter.BlurFilterVertical.class),

	SHARPEN(SharpenFilter.class), EXPOSURE(ExposureFilter.class), WHITE_BALANCE(
			WhiteBalanceFilter.class), HUE(HueFilter.class), BRIGHTNESS(
			BrightnessFilter.class), PIXELATION(PixelationFilter.class), CONTRAST(
			ContrastFilter.class), FLUID(RippleFilter.class);

	private Class<? extends RenderFilterInf> mFilterClass;

	private SpecialFilter(Class<? extends RenderFilterInf> filterClass) {
		mFilterClass = filterClass;
	}

	/**
	 * Each call builds a new object through the class's public no-argument constructor. A class
	 * without one throws NoSuchMethodException, and exceptions thrown inside the constructor
	 * arrive wrapped in InvocationTargetException.
	 */
	public RenderFilterInf getFilter() throws InstantiationException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		return mFilterClass.getConstructor().newInstance();
	}
}
