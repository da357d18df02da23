/*
 * Represents one circle post with its text, a location string, the posting user, the topic it
 * belongs to and a list of image files. It also holds int values for status, official marking,
 * likes and reports. Images can be replaced whole, merged in without duplicates, or removed one by
 * position; removal also starts a background save.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;

import java.util.List;

@AVClassName("MLCircle")
public class MLCircle extends AVObject {
	public static String STATUS = "status";
	public static String IS_OFFICIAL = "isOfficial";
	public static String LIKE_COUNT = "likeCount";
	public static String REPORT_COUNT = "reportCount";
	public static String LOCATION = "location";
	public static String CONTENT = "content";
	public static final String USER = "user";
	public static final String IMAGES = "images";
	public static String BELONG_TO_TOPIC = "belongToTopic";

	public MLCircle() {

	}

	public int getStatus() {
		return super.getInt(STATUS);
	}

	public void setStatus(int status) {
		super.put(STATUS, status);
	}

	public int getIsOfficial() {
		return super.getInt(IS_OFFICIAL);
	}

	public void setIsOfficial(int isOfficial) {
		super.put(IS_OFFICIAL, isOfficial);
	}

	public int getLikeCount() {
		return super.getInt(LIKE_COUNT);
	}

	public void setLikeCount(int likeCount) {
		super.put(LIKE_COUNT, likeCount);
	}

	public int getReportCount() {
		return super.getInt(REPORT_COUNT);
	}

	public void setReportCount(int reportCount) {
		super.put(REPORT_COUNT, reportCount);
	}

	public String getLocation() {
		return super.getString(LOCATION);
	}

	public void setLocation(String location) {
		super.put(LOCATION, location);
	}

	public String getContent() {
		return super.getString(CONTENT);
	}

	public void setContent(String content) {
		super.put(CONTENT, content);
	}

	public MLUser getUser() {
		return (MLUser) super.getAVUser(USER);
	}

	public void setUser(MLUser user) {
		super.put(USER, user);
	}

	public MLTopic getBelongToTopic() {
		return (MLTopic) super.getAVObject(BELONG_TO_TOPIC);
	}

	public void setBelongToTopic(MLTopic topic) {
		super.put(BELONG_TO_TOPIC, topic);
	}

	public List<AVFile> getImages() {
		return super.getList(IMAGES);
	}

	public void setImages(List<AVFile> images) {
		super.put(IMAGES, images);
	}

	/**
	 * addAllUnique appends only files not already in the stored list, so adding the same file
	 * twice leaves a single copy.
	 */
	public void addImages(List<AVFile> images) {
		super.addAllUnique(IMAGES, images);
	}

	/**
	 * Removes the image at a zero-based position and rewrites the whole images key from what
	 * remains. The position must be in 0..size-1, or List.remove throws IndexOutOfBoundsException.
	 * If getImages returns null because no list is stored, the call throws NullPointerException
	 * before anything changes.
	 */
	public void removeImage(int position) {
		List<AVFile> images = getImages();
		images.remove(position);
		// 移除继而添加
		this.remove(IMAGES);
		// The key was cleared just before, so the remaining files are added back in list order;
		// equal entries left in the list collapse to one because addAllUnique is used.
		this.addAllUnique(IMAGES, images);
		// saveInBackground returns at once, so the caller does not learn when or whether the save
		// succeeded.
		this.saveInBackground();
	}
}
