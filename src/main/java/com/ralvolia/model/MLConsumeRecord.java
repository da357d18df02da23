/*
 * Logs one consumption: an int money amount, an int type, a remark, a serial string, the app
 * version, system info, an int device code and the spending user. Each getter/setter pair uses one
 * key constant. The constructor sets nothing, so unset ints read back as whatever getInt gives for
 * a missing key.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("MLConsumeRecord")
public class MLConsumeRecord extends AVObject {
	public static final String MONEY = "money";
	public static final String TYPE = "type";
	public static final String REMARK = "remark";
	public static final String SN = "sn";
	/**
	 * The stored key is sys_info with an underscore, while the Java accessors say SysInfo; queries
	 * must use the key string.
	 */
	public static final String SYS_INFO = "sys_info";
	public static final String VERSION = "version";
	public static final String DEVICE = "device";
	public static final String USER = "user";

	public MLConsumeRecord() {

	}

	/**
	 * Money is an int, so amounts are whole units: 5 stays 5, with no fraction, unlike the double
	 * prices of other records.
	 */
	public int getMoney() {
		return super.getInt(MONEY);
	}

	public void setMoney(int money) {
		super.put(MONEY, money);
	}

	public int getType() {
		return super.getInt(TYPE);
	}

	public void setType(int type) {
		super.put(TYPE, type);
	}

	public String getRemark() {
		return super.getString(REMARK);
	}

	public void setRemark(String remark) {
		super.put(REMARK, remark);
	}

	public String getSn() {
		return super.getString(SN);
	}

	public void setSn(String sn) {
		super.put(SN, sn);
	}

	public int getDevice() {
		return super.getInt(DEVICE);
	}

	public void setDevice(int device) {
		super.put(DEVICE, device);
	}

	public MLUser getUser() {
		return (MLUser) super.getAVUser(USER);
	}

	public void setUser(MLUser user) {
		super.put(USER, user);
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
