/*
 * Holds an album's name, cover path, photo count and its Photo objects. The list starts empty
 * rather than null, so photos can be added through getChildPhotoList without calling the setter.
 * The count is stored on its own and is not taken from the list's size.
 */
package com.cyteto.util.LocalPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * A local album: its name, cover and photos.
 */
public class Album {
	private String name;
	private String coverPath;
	private int photoNumber;
	private List<Photo> childPhotoList = new ArrayList<Photo>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public void setPhotoNumber(int photoNumber) {
		this.photoNumber = photoNumber;
	}

	public List<Photo> getChildPhotoList() {
		return childPhotoList;
	}

	public void setChildPhotoList(List<Photo> childPhotoList) {
		this.childPhotoList = childPhotoList;
	}
}
