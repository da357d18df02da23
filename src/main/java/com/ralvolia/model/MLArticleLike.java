/*
 * Links one user to one article under the keys user and article; the record holds no other data,
 * so the existence of the link is the whole fact stored.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("MLArticleLike")
public class MLArticleLike extends AVObject {
	public static String USER = "user";
	public static String ARTICLE = "article";

	public MLUser getUser() {
		return (MLUser) super.getAVUser(USER);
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

}
