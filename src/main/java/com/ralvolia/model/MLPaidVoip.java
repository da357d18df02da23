/*
 * Records one paid call between a customer and a server user: its end time, an int duration, a
 * unit price and a total price. The total is stored as given; no method here derives it from
 * duration and unit price.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.text.SimpleDateFormat;
import java.util.Date;

@AVClassName("MLPaidVoip")
public class MLPaidVoip extends AVObject {
	public static String CUSTOMER = "customer";// 客户
	public static String SERVER = "server"; // 服务者
	public static String ENDED_AT = "endedAt"; // 结束时间
	public static String DURATION = "duration"; // 通话时长
	public static String UNIT_PRICE = "unit_price"; // 单位价格
	public static String TOTAL_PRICE = "total_price"; // 总价格

	public MLUser getCustomer() {
		return (MLUser) super.getAVUser(CUSTOMER);
	}

	public void setCustomer(MLUser user) {
		super.put(CUSTOMER, user);
	}

	public MLUser getServer() {
		return (MLUser) super.getAVUser(SERVER);
	}

	public void setServer(MLUser user) {
		super.put(SERVER, user);
	}

	/**
	 * Formats the end time as a four-digit year, two-digit month and two-digit day joined by
	 * hyphens, in the default time zone; an unset end time prints the current day.
	 */
	public String getEndedAtText() {
		return new SimpleDateFormat("yyyy-MM-dd").format(getEndedAt());
	}

	public void setEndedAt(Date time) {
		super.put(ENDED_AT, time);
	}

	public Date getEndedAt() {
		// When no end time is stored, the current time is returned instead of null, so
		// getEndedAtText never receives null.
		return (super.getDate(ENDED_AT) != null) ? super.getDate(ENDED_AT)
				: new Date();
	}

	public int getDuration() {
		return super.getInt(DURATION);
	}

	public void setDuration(int duration) {
		super.put(DURATION, duration);
	}

	public double getUnitPrice() {
		return super.getDouble(UNIT_PRICE);
	}

	public void setUnitPrice(double unit_price) {
		super.put(UNIT_PRICE, unit_price);
	}

	public double getTotalPrice() {
		return super.getDouble(TOTAL_PRICE);
	}

	public void setTotalPrice(double total_price) {
		super.put(TOTAL_PRICE, total_price);
	}
}
