/*
 * Maps one stored "MLArticle" record onto typed accessors. Each accessor reads or writes a single
 * key through the AVObject get and put methods. The static strings are those keys, and each getter
 * and its setter share one of them, so renaming a key here changes the stored column for both. A
 * new instance starts with its like, share and comment counts set to 0; every other key stays
 * unset until a setter runs.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;

import java.util.Date;

@AVClassName("MLArticle")
public class MLArticle extends AVObject {
	public static String STATUS = "status";
	public static String TYPE = "type";
	public static String TITLE = "title";
	public static String ADDRESS = "address";
	public static String TITLE_IMG = "title_img";
	public static String INTRO = "intro";
	public static String TOPIC = "topic";
	public static String AUTHOR = "author";
	public static String LIKE_COUNT = "likeCount";
	public static String SHARE_COUNT = "shareCount";
	public static String COMMENT_COUNT = "commentCount";
	public static String READ_COUNT = "readCount";
	public static String PUBLISH_TIME = "publishTime";

	/**
	 * The three counters are put here so a first save sends explicit zeros for them; the read
	 * count is not set and stays absent until setReadCount runs.
	 */
	public MLArticle() {
		this.setLikeCount(0);
		this.setShareCount(0);
		this.setCommentCount(0);
	}

	public Date getPublishTime() {
		// Returns whatever Date is stored under publishTime; this class has no matching setter, so
		// the value must come from elsewhere.
		return super.getDate(PUBLISH_TIME);
	}

	public int getStatus() {
		return super.getInt(STATUS);
	}

	public void setStatus(int status) {
		super.put(STATUS, status);
	}

	public int getType() {
		return super.getInt(TYPE);
	}

	public void setType(int type) {
		super.put(TYPE, type);
	}

	public String getTitle() {
		return super.getString(TITLE);
	}

	public void setTitle(String title) {
		super.put(TITLE, title);
	}

	public String getAddress() {
		return super.getString(ADDRESS);
	}

	public void setAddress(String address) {
		super.put(ADDRESS, address);
	}

	public AVFile getTitleImg() {
		return super.getAVFile(TITLE_IMG);
	}

	/**
	 * Returns the attached title image's URL, or null when no file is stored, so callers need no
	 * null check of their own before reading the URL.
	 */
	public String getTitleImgUrl() {
		AVFile file = getTitleImg();
		if (file != null) {
			return file.getUrl();
		}
		return null;
	}

	public void setTitleImg(AVFile file) {
		super.put(TITLE_IMG, file);
	}

	public String getIntro() {
		return super.getString(INTRO);
	}

	public void setIntro(String intro) {
		super.put(INTRO, intro);
	}

	public MLTopic getTopic() {
		// The stored object is cast to MLTopic, so an AVObject of another type under this key
		// would fail with ClassCastException.
		return (MLTopic) super.getAVObject(TOPIC);
	}

	public void setTopic(MLTopic topic) {
		super.put(TOPIC, topic);
	}

	public String getAuthor() {
		return super.getString(AUTHOR);
	}

	public void setAuthor(String author) {
		super.put(AUTHOR, author);
	}

	public int getLikeCount() {
		return super.getInt(LIKE_COUNT);
	}

	public void setLikeCount(int likeCount) {
		super.put(MLArticle.LIKE_COUNT, likeCount);
	}

	public int getShareCount() {
		return super.getInt(SHARE_COUNT);
	}

	public void setShareCount(int shareCount) {
		super.put(SHARE_COUNT, shareCount);
	}

	public int getCommentCount() {
		return super.getInt(COMMENT_COUNT);
	}

	public void setCommentCount(int commentCount) {
		super.put(COMMENT_COUNT, commentCount);
	}

	public int getReadCount() {
		return super.getInt(READ_COUNT);
	}

	public void setReadCount(int readCount) {
		super.put(READ_COUNT, readCount);
	}

}
