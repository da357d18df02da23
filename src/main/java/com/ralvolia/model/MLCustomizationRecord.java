/*
 * Tracks one customization between a sponsor and a winner, with a double price, a double cost, an
 * int time, a type and a status code. The constructor sets nothing, so every key is absent until
 * its setter runs.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("MLCustomizationRecord")
public class MLCustomizationRecord extends AVObject {
	public static final String PRICE = "price";
	public static final String TYPE = "type";
	public static final String SPONSOR = "sponsor";
	public static final String WINNER = "winner";
	public static final String STATUS = "status";
	public static final String COST = "cost";
	public static final String TIME = "time";

	public MLCustomizationRecord() {

	}

	public MLUser getSponsor() {
		return (MLUser) super.getAVUser(SPONSOR);
	}

	public void setSponsor(MLUser user) {
		super.put(SPONSOR, user);
	}

	public MLUser getWinner() {
		return (MLUser) super.getAVUser(WINNER);
	}

	public void setWinner(MLUser user) {
		super.put(WINNER, user);
	}

	/**
	 * Price and cost are separate double keys, so setting one leaves the other alone; for example,
	 * price 20.0 and cost 18.5 are stored side by side.
	 */
	public void setPrice(double price) {
		super.put(PRICE, price);
	}

	public double getPrice() {
		return super.getDouble(PRICE);
	}

	public int getType() {
		return super.getInt(TYPE);
	}

	public void setType(int type) {
		super.put(TYPE, type);
	}

	public int getStatus() {
		return super.getInt(STATUS);
	}

	public void setStatus(int status) {
		super.put(STATUS, status);
	}

	/**
	 * Time is an int, so only whole values are kept.
	 */
	public int getTime() {
		return super.getInt(TIME);
	}

	public void setTime(int time) {
		super.put(TIME, time);
	}

	/**
	 * Cost is read and written as a double.
	 */
	public double getCost() {
		return super.getDouble(COST);
	}

	public void setCost(double cost) {
		super.put(COST, cost);
	}

}
