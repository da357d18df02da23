/*
 * Holds a date request between a sponsor and a user, with an int status. The class also declares
 * Serializable, so an instance can be passed where that type is required.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.io.Serializable;

@AVClassName("MLDate")
public class MLDate extends AVObject implements Serializable {
	public static String STATUS = "status";
	public static String SPONSOR = "sponsor";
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

	public MLUser getSponsor() {
		return (MLUser) super.getAVUser(SPONSOR);
	}

	public void setSponsor(MLUser user) {
		super.put(SPONSOR, user);
	}

}
