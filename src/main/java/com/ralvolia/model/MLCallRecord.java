/*
 * Records one call between a sponsor and a user, with an int time and a double cost. Each getter
 * reads back exactly the key its setter writes.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("MLCallRecord")
public class MLCallRecord extends AVObject {
	public static String TIME = "time";
	public static String SPONSOR = "sponsor";
	public static String USER = "user";
	public static String COST = "cost";

	public int getTime() {
		return super.getInt(TIME);
	}

	public void setTime(int time) {
		super.put(TIME, time);
	}

	/**
	 * Cost is a double, so a value such as 1.5 keeps its fraction, while time is stored as a whole
	 * int.
	 */
	public double getCost() {
		return super.getDouble(COST);
	}

	public void setCost(double cost) {
		super.put(MLCallRecord.COST, cost);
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
