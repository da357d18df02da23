/*
 * Holds one comment on an article: an int type, the text, the writing user, the article it belongs
 * to and, optionally, a user it replies to. Users are read back through getAVUser and cast to
 * MLUser, and the article through getAVObject cast to MLArticle.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("MLArticleComment")
public class MLArticleComment extends AVObject {
	public static String TYPE = "type";
	public static String USER = "user";
	public static String ARTICLE = "article";
	public static String REPLY_USER = "reply_user";
	public static String CONTENT = "content";

	public MLArticleComment() {
	}

	public int getType() {
		return super.getInt(TYPE);
	}

	public void setType(int type) {
		super.put(TYPE, type);
	}

	public MLUser getUser() {
		return (MLUser) super.getAVUser(USER);
	}

	public String getContent() {
		return super.getString(CONTENT);
	}

	public void setContent(String content) {
		super.put(CONTENT, content);
	}

	public void setUser(MLUser user) {
		super.put(USER, user);
	}

	public MLArticle getArticle() {
		return (MLArticle) super.getAVObject(ARTICLE);
	}

	public void setArticle(MLArticle article) {
		super.put(ARTICLE, article);
	}

	/**
	 * Kept under reply_user, apart from the user key, so one record can name both the writer and
	 * the user being answered.
	 */
	public MLUser getReplyUser() {
		return (MLUser) super.getAVUser(REPLY_USER);
	}

	public void setReplyUser(MLUser user) {
		super.put(REPLY_USER, user);
	}

}
