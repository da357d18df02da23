/*
 * Holds a named image gallery: intro text, a list of image files and the user it belongs to under
 * belong_to. A new gallery gets a placeholder name and intro. Images are replaced whole, merged
 * without duplicates, or removed by position followed by a background save.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;

import java.util.List;

@AVClassName("MLGallery")
public class MLGallery extends AVObject {
	public static final String NAME = "name";
	public static final String INTRO = "intro";
	public static final String IMAGES = "images";
	public static final String BELONG_TO = "belong_to";

	/**
	 * These defaults give a gallery saved without calling the setters a name and an intro.
	 */
	public MLGallery() {
		this.setIntro("暂无介绍");
		this.setName("default gallery");
	}

	public MLUser getBelongTo() {
		return (MLUser) super.getAVUser(BELONG_TO);
	}

	public void setBelongTo(MLUser user) {
		super.put(BELONG_TO, user);
	}

	public String getName() {
		return super.getString(NAME);
	}

	public void setName(String name) {
		super.put(NAME, name);
	}

	public String getIntro() {
		return super.getString(INTRO);
	}

	public void setIntro(String intro) {
		super.put(INTRO, intro);
	}

	public List<AVFile> getImages() {
		return super.getList(IMAGES);
	}

	public void setImages(List<AVFile> images) {
		super.put(IMAGES, images);
	}

	public void addImages(List<AVFile> images) {
		super.addAllUnique(IMAGES, images);
	}

	/**
	 * Position must be in 0..size-1; on a three-image list, removeImage(1) keeps images 0 and 2 in
	 * that order, rewrites the key and saves in the background.
	 */
	public void removeImage(int position) {
		List<AVFile> images = getImages();
		images.remove(position);
		// 移除继而添加
		this.remove(IMAGES);
		this.addAllUnique(IMAGES, images);
		this.saveInBackground();
	}

}
