/*
 * Stores a double sum against one user under the keys sum and user; the constructor leaves both
 * unset, so a record saved without setUser is tied to no user.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("MLException")
public class MLException extends AVObject {
	public static String SUM = "sum";
	public static String USER = "user";

	public MLException() {

	}

	/**
	 * Sum is written and read as a double.
	 */
	public double getSum() {
		return super.getDouble(SUM);
	}

	public void setSum(double sum) {
		super.put(SUM, sum);
	}

	public MLUser getUser() {
		return (MLUser) super.getAVUser(USER);
	}

	public void setUser(MLUser user) {
		super.put(USER, user);
	}

}
