/*
 * Holds two shared Matrix objects in a lazily created single instance. The setters copy a given
 * matrix's values into the held one. The getters return the held object itself, so a caller that
 * changes it changes the stored value.
 */
package com.cyteto.util;

import android.graphics.Matrix;

public class MatrixMessage {

	private Matrix mMarrMatrix;
	private Matrix mFlipMatrix;
	private static MatrixMessage instance=null;
	private MatrixMessage(){
		mMarrMatrix = new Matrix();
		mFlipMatrix = new Matrix();
	}
	/**
	 * 获取一个实例
	 */
	public static MatrixMessage getInstance(){
		if(instance==null){
			instance=new MatrixMessage();
		}
		return instance;
	}
	/**
	 * 设置以前的矩阵
	 * @param matrix
	 */
	public void setMarrInit(Matrix matrix){
		mMarrMatrix.reset();
		mMarrMatrix.set(matrix);
	}
	/**
	 * 获取图片的矩阵
	 */
	public Matrix getMarrMatrix(){
			return mMarrMatrix;
	}
	/**
	 * 设置flip状态下的矩阵
	 * @param matrix
	 */
	public void setflipMatrix(Matrix matrix){
		mFlipMatrix.reset();
		mFlipMatrix.set(matrix);
	}
	/**
	 * 获取flip状态下的矩阵
	 */
	public Matrix getFlipMatrix(){
		return mFlipMatrix;
	}
}
