/*
 * Carries one piece of feedback: advice text, a contact email, a status code, the app version and
 * system info. The constructor ties each new instance to the signed-in user by id, so callers fill
 * in only the content fields before saving.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.ralvolia.service.UserHelper;

@AVClassName("MLFeedback")
public class MLFeedback extends AVObject {
	public static final String ADVISE = "advise";
	public static final String EMAIL = "email";
	public static final String USER = "user";
	public static final String STATUS = "status";
	public static final String VERSION = "version";
	public static final String SYS_INFO = "sys_info";

	public MLFeedback() {
		// Only the object id is set, so the stored user refers to an existing user by id; setUser
		// can still replace it afterwards.
		MLUser user = new MLUser();
		user.setObjectId(UserHelper.getCurrentUserId());
		this.setUser(user);
	}

	public MLUser getUser() {
		return (MLUser) super.getAVUser(USER);
	}

	public void setUser(MLUser user) {
		super.put(USER, user);
	}

	public String getAdvise() {
		return super.getString(ADVISE);
	}

	public void setAdvise(String advise) {
		super.put(ADVISE, advise);
	}

	public String getEmail() {
		return super.getString(EMAIL);
	}

	public void setEmail(String email) {
		super.put(EMAIL, email);
	}

	/**
	 * Unlike the user, status is not set by the constructor and stays absent until setStatus runs.
	 */
	public int getStatus() {
		return super.getInt(STATUS);
	}

	public void setStatus(int status) {
		super.put(STATUS, status);
	}

	public String getVersion() {
		return super.getString(VERSION);
	}

	public void setVersion(String version) {
		super.put(VERSION, version);
	}

	public String getSysInfo() {
		return super.getString(SYS_INFO);
	}

	public void setSysInfo(String sysInfo) {
		super.put(SYS_INFO, sysInfo);
	}

}
