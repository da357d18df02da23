/*
 * Represents a withdrawal of an integer sum to an Alipay account for a user, with an integer
 * status, in the backend class "MLWithdraw". The constructor fills in the current user and status
 * 0, leaving the sum and account to set before saving.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.ralvolia.service.UserHelper;

@AVClassName("MLWithdraw")
public class MLWithdraw extends AVObject {
	public static final String userKey = "user";
	public static final String sumKey = "sum";
	public static final String statusKey = "status";
	public static final String alipayAccountKey = "alipay_account";

	/**
	 * Builds the user pointer from the current user's id alone and stages status 0 on each new
	 * instance.
	 */
	public MLWithdraw(){
		MLUser user = new MLUser();
		user.setObjectId(UserHelper.getCurrentUserId());
		setUser(user);
		setStatus(0);
	}
	public int getSum() {
		return super.getInt(sumKey);
	}

	public void setSum(int sum) {
		super.put(sumKey, sum);
	}

	public Integer getStatus() {
		return super.getInt(statusKey);
	}

	public void setStatus(int status) {
		super.put(statusKey, status);
	}
	
	public String getAlipayAccount() {
		return super.getString(alipayAccountKey);
	}
	public void setAlipayAccount(String alipayAccount) {
		super.put(alipayAccountKey, alipayAccount);
	}
	public MLUser getUser() {
		return (MLUser) super.getAVUser(userKey);
	}

	public void setUser(MLUser user) {
		super.put(userKey, user);
	}
}
