/*
 * Pairs a user with an int status under the keys user and status; the class only reads and writes
 * those two keys.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("MLInfoChangeNotify")
public class MLInfoChangeNotify extends AVObject {
	public static String STATUS = "status";
	public static String USER = "user";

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
