/*
 * Stores an entry for a user with an int gender and an int status code. Gender is kept on this
 * record rather than read from the user, so both values can be queried together on this class.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("MLLovers")
public class MLLovers extends AVObject {
	public static String STATUS = "status";
	public static String USER = "user";
	public static String GENDER = "gender";

	public int getGender() {
		return super.getInt(GENDER);
	}

	public void setGender(int gender) {
		super.put(GENDER, gender);
	}

	public int getStatus() {
		return super.getInt(STATUS);
	}

	public void setStatus(int status) {
		super.put(STATUS, status);
	}

	public MLUser getUser() {
		return (MLUser) super.getAVUser(USER);
	}

	public void setUser(MLUser user) {
		super.put(USER, user);
	}

}
