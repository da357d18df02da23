/*
 * Records one gift sent: the giving user under user, the receiving user under receiver, and the
 * MLGift item under gift. The constructor sets none of them, so all three must be set before
 * saving for a complete record.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("MLGiftRecord")
public class MLGiftRecord extends AVObject {
	public static final String USER = "user";
	public static final String RECEIVER = "receiver";
	public static final String GIFT = "gift";

	public MLGiftRecord() {

	}

	public MLUser getReceiver() {
		return (MLUser) super.getAVUser(RECEIVER);
	}

	public void setReceiver(MLUser user) {
		super.put(RECEIVER, user);
	}

	public MLUser getUser() {
		return (MLUser) super.getAVUser(USER);
	}

	public void setUser(MLUser user) {
		super.put(USER, user);
	}

	public MLGift getGift() {
		return (MLGift) super.getAVObject(GIFT);
	}

	public void setGift(MLGift gift) {
		super.put(GIFT, gift);
	}

}
