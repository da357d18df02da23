/*
 * Holds an authentication request: an avatar file, a contact, a story text, a status code and a
 * recommend flag, all tied to a sponsoring user. The constructor fills in the sponsor from the
 * current user id and sets status to 0. As a result, every instance built with new is linked to
 * whoever is signed in and starts in that state.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.ralvolia.service.UserHelper;

@AVClassName("MLAuthentication")
public class MLAuthentication extends AVObject {
	public static final String AVATAR = "avatar";
	public static final String NEED_RECOMMEND = "needRecommend";
	public static final String SPONSOR = "sponsor";
	public static final String STATUS = "status";
	public static final String CONTACT = "contact";
	public static final String STORY = "story";

	public MLAuthentication() {
		// Only the object id is set on this user, so the sponsor value refers to an existing user
		// by id and carries no profile data.
		MLUser user = new MLUser();
		user.setObjectId(UserHelper.getCurrentUserId());
		this.setSponsor(user);
		// Every new request starts with status 0 before anything else is set.
		this.setStatus(0);
	}

	public MLUser getSponsor() {
		return (MLUser) super.getAVUser(SPONSOR);
	}

	public void setSponsor(MLUser user) {
		super.put(SPONSOR, user);
	}

	public AVFile getAvatar() {
		return super.getAVFile(AVATAR);
	}

	public void setAvatar(AVFile file) {
		super.put(AVATAR, file);
	}

	/**
	 * Stored by the setter as an int and read back as its decimal text, or null when it is not
	 * set.
	 */
	public String getNeedRecommend() {
		// Returning a String lets callers tell an unset flag (null) apart from a stored 0, which
		// an int return could not.
		return super.get(NEED_RECOMMEND) == null ? null : String.valueOf(super.get(NEED_RECOMMEND));
	}

	public void setNeedRecommend(int needRecommend) {
		super.put(NEED_RECOMMEND, needRecommend);
	}

	public int getStatus() {
		return super.getInt(STATUS);
	}

	public void setStatus(int status) {
		super.put(STATUS, status);
	}

	public String getContact() {
		return super.getString(CONTACT);
	}

	public void setContact(String contact) {
		super.put(CONTACT, contact);
	}

	public String getStory() {
		return super.getString(STORY);
	}

	public void setStory(String story) {
		super.put(STORY, story);
	}
}
