/*
 * Logs one income entry for a user: a double price, an int type and a content text. Price is a
 * double, unlike the int money of consumption records, so an amount like 9.5 keeps its fraction.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("MLIncomeRecord")
public class MLIncomeRecord extends AVObject {
	public static final String PRICE = "price";
	public static final String TYPE = "type";
	public static final String CONTENT = "content";
	public static final String USER = "user";

	public MLIncomeRecord() {

	}

	public double getPrice() {
		return super.getDouble(PRICE);
	}

	public void setPrice(double price) {
		super.put(PRICE, price);
	}

	public int getType() {
		return super.getInt(TYPE);
	}

	public void setType(int type) {
		super.put(TYPE, type);
	}

	public String getContent() {
		return super.getString(CONTENT);
	}

	public void setContent(String content) {
		super.put(CONTENT, content);
	}

	public MLUser getUser() {
		return (MLUser) super.getAVUser(USER);
	}

	public void setUser(MLUser user) {
		super.put(USER, user);
	}

}
