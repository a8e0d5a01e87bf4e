/*
 * Pairs a list of font beans with a showNew flag; the constructor stores the given list reference
 * as is, and setters can replace either.
 */
package com.cyteto.text.bean;

import java.util.ArrayList;

public class FontList {
	private ArrayList<FontBean> mList;
	public FontList(ArrayList<FontBean> mList,boolean showNew){
		this.mList=mList;
		this.showNew=showNew;
	}
	public ArrayList<FontBean> getList() {
		return mList;
	}

	public void setList(ArrayList<FontBean> mList) {
		this.mList = mList;
	}
	private boolean showNew;
	public boolean isShowNew() {
		return showNew;
	}
	public void setShowNew(boolean showNew) {
		this.showNew = showNew;
	}
}
