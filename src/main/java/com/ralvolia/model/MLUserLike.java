/*
 * Stores a pair of user pointers, user and likeUser, in the backend class "MLUserLike". Each
 * accessor reads or writes one pointer through the inherited AVObject storage.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 *喜欢记录
 */
@AVClassName("MLUserLike")
public class MLUserLike extends AVObject {

	public static String userKey = "user";
	public static String likeUserKey = "likeUser";

	public MLUser getUser() {
		return (MLUser) super.getAVUser(userKey);
	}

	public void setUser(MLUser user) {
		super.put(userKey, user);
	}

	public MLUser getLikeUser() {
		return (MLUser) super.getAVUser(likeUserKey);
	}

	public void setLikeUser(MLUser user) {
		super.put(likeUserKey, user);
	}
}
