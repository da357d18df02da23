/*
 * Records a friend request between an applier and a user, with a remark and an int status. The
 * constructor writes status 0, so every new request starts in that state before it is saved.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("MLFriendApply")
public class MLFriendApply  extends AVObject{
	public  static String STATUS="status";
	public static String APPLIER="applier";
	public static String USER="user";
	public static String REMARK="remark";
	public MLFriendApply(){
		this.setStatus(0);
	}
	public int getStatus(){
		return super.getInt(STATUS);
	}
	public void setStatus(int status){
		super.put(STATUS, status);
	}
	public MLUser getUser(){
		return (MLUser)super.getAVUser(USER);
	}
	public void setUser(MLUser user){
		super.put(USER, user);
	}
	/**
	 * Applier and user are separate keys, so one request names both parties.
	 */
	public MLUser getApplier(){
		return (MLUser)super.getAVUser(APPLIER);
	}
	public void setApplier(MLUser user){
		super.put(APPLIER, user);
	}
	public String getRemark(){
		return (String)super.getString(REMARK);
	}
	public void setRemark(String remark){
		super.put(REMARK, remark);
	}
}
