/*
 * Keeps a like counter for a user in the backend class "MLUserCount", separate from the likeCount
 * field on MLUser.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("MLUserCount")
public class MLUserCount extends AVObject{
	public static String userKey = "user";
	public static String likeCountKey = "likeCount";
	/**
	 * Each new instance stages likeCount 0, so a record saved without a count starts at zero.
	 */
	public MLUserCount(){
		setLikeCount(0);
	}
	public MLUser getUser() {
		return (MLUser) super.getAVUser(userKey);
	}

	public void setUser(MLUser user) {
		super.put(userKey, user);
	}
	public int getLikeCount(){
		return super.getInt(likeCountKey);
	}


	public void setLikeCount (int count){
		super.put(likeCountKey,count);
	}

}
