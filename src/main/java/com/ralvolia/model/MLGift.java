/*
 * Describes a gift item: a name, an image file, info text, a status, a double price and an int
 * priority. The name is passed through a text formatter on each read. The image URL getter returns
 * null rather than failing when no file is attached.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.ralvolia.util.UiUtils;

@AVClassName("MLGift")
public class MLGift extends AVObject {
	public static String NAME = "name";
	public static String IMG = "img";
	public static String STATUS = "status";
	public static String INFO = "info";
	public static String PRICE = "price";
	public static String PRIORITY = "priority";

	public MLGift() {

	}

	/**
	 * The name passes through UiUtils.formatText on every read, so the value returned may differ
	 * from the stored one.
	 */
	public String getName() {
		return UiUtils.formatText(super.getString(NAME));
	}

	public void setName(String name) {
		super.put(NAME, name);
	}

	public AVFile getImg() {
		return super.getAVFile(IMG);
	}

	public void setImg(AVFile file) {
		super.put(IMG, file);
	}

	/**
	 * Null when no image file is stored; otherwise the stored file's URL.
	 */
	public String getImgUrl() {
		AVFile file = getImg();
		if (file != null) {
			return file.getUrl();
		}
		return null;
	}

	public int getStatus() {
		return super.getInt(STATUS);
	}

	public void setStatus(int status) {
		super.put(STATUS, status);
	}

	public String getInfo() {
		return super.getString(INFO);
	}

	public void setInfo(String info) {
		super.put(INFO, info);
	}

	public void setPrice(double price) {
		super.put(PRICE, price);
	}

	public double getPrice() {
		return super.getDouble(PRICE);
	}

	public void setPriority(int priority) {
		super.put(PRIORITY, priority);
	}

	/**
	 * Priority is written as an int but returned widened to double, so a stored 3 reads back as
	 * 3.0 and gifts still compare in the same order.
	 */
	public double getPriority() {
		return super.getInt(PRIORITY);
	}

}
