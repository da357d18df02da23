/*
 * Holds app-wide state: a singleton wrapping a Context, two in-memory lists (friends and
 * articles), and several named key-value stores built with ShareReferanceUtils. Most methods are
 * static and read or write one store. Like records use two schemes. One keeps a per-ID flag plus a
 * running counter. The other keeps liked IDs in numbered slots under a per-type count. getInstance
 * returns null until init has run.
 */
package com.ralvolia;

import android.content.Context;

import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLUser;
import com.ralvolia.utils.ShareReferanceUtils;

import java.util.ArrayList;
import java.util.List;

public class MLContext {
	/**
	 * Assigned only by the Context constructor, which init calls, so it stays null before init.
	 */
	private static MLContext self;
	
	//task status key
	public static final String TASK_CONSUMMATE = "task_consummate";
	public static final String TASK_INVITE_FRIEND = "task_invite_friend";
	
	//user like type
	public static final String LIKE_TYPE_RECOMMEND = "like_type_recommend";
	public static final String LIKE_TYPE_USER = "like_type_user";
	
	/**
	 * Each store below is built once when the class is first loaded, so MLApplication.getContext()
	 * must already return a context by then. The "LIKE" store holds the per-ID flags and the
	 * "userSize" and "articleSize" counters.
	 */
	private static ShareReferanceUtils mPreferences = new ShareReferanceUtils(MLApplication.getContext(), "LIKE");
	private static ShareReferanceUtils userPreferences = new ShareReferanceUtils(MLApplication.getContext(), "USER_LIKE");
	private static ShareReferanceUtils messagePreferences=new ShareReferanceUtils(MLApplication.getContext(),"MESSAGE_RECORD");
	private static ShareReferanceUtils loginPreferences=new ShareReferanceUtils(MLApplication.getContext(),"USER");
	private static ShareReferanceUtils taskPreferences=new ShareReferanceUtils(MLApplication.getContext(),"TASK");
	private static ShareReferanceUtils datePreferences=new ShareReferanceUtils(MLApplication.getContext(),"DATE");
	private static ShareReferanceUtils loverTipPreferences=new ShareReferanceUtils(MLApplication.getContext(),"LOVER_TIP");
	private static ShareReferanceUtils loverCallTipPreferences=new ShareReferanceUtils(MLApplication.getContext(),"LOVER_CALL_TIP");
	/**
	 * Shared by every caller; the setters replace the list reference rather than copying the list.
	 */
	private static List<MLUser> mFriends = new ArrayList<MLUser>();
	private static List<MLArticle> mArticle = new ArrayList<MLArticle>();
	public Context mContext;

	private MLContext() {
	}
	
	private MLContext(Context context) {
		mContext = context;
		self = this;
	}

	public static MLContext getInstance() {
		return self;
	}

	public static void init(Context context) {
		self = new MLContext(context);
	}
	
  public List<MLUser> getFridendList(){
	  return mFriends;
  }
  public void setFriendsList(List<MLUser> fridens){
	  mFriends = fridens;
  }
  
  public static List<MLArticle> getmArticle() {
	return mArticle;
}

public static void setmArticle(List<MLArticle> article) {
	mArticle = article;
}

/**
 * Returns 1 once the matching setter has run, and 0 before that.
 */
public static int getLoverTip(){
    return loverTipPreferences.getIntValue("LOVER_TIP", 0);
  }
  
  public static int getLoverCallTip(){
    return loverCallTipPreferences.getIntValue("LOVER_CALL_TIP", 0);
  }
  
  public static void setLoverTip(){
    loverTipPreferences.setIntValue("LOVER_TIP", 1);
  }
  
  public static void setLoverCallTip(){
    loverCallTipPreferences.setIntValue("LOVER_CALL_TIP", 1);
  }
  
    
	public static int getUserLikeID(String userID) {
		return mPreferences.getIntValue("userID_" + userID, 0);
	}

	public static int getArticleLikeID(String articleID) {
		return mPreferences.getIntValue("articleID_" + articleID, 0);
	}

	/**
	 * Returns -1 for a key never written; the counters written by the save methods are "userSize"
	 * and "articleSize".
	 */
	public static int getUserLikeSize(String userSize) {
		return mPreferences.getIntValue(userSize,-1);
	}

	public static int getArticleLikeSize(String articleSize) {
		return mPreferences.getIntValue(articleSize,-1);
	}

	public static String getUserLogin(String message){
		return loginPreferences.getStringValue(message, "");
	}
	
	public static int getTask(String task){
		return taskPreferences.getIntValue(task,-1);
	}
	
	/**
	 * Sets the flag and bumps the counter without checking the flag first, so saving the same ID
	 * twice counts it twice, while one delete lowers the count by one.
	 */
	public static void saveUserLikeID(String userID) {
		mPreferences.setIntValue("userID_" + userID, 1);
		int size = mPreferences.getIntValue("userSize", 0);
		++size;
		mPreferences.setIntValue("userSize", size);
	}

	public static void saveArticleLikeID(String articleID) {
		mPreferences.setIntValue("articleID_" + articleID, 1);
		int size = mPreferences.getIntValue("articleSize", 0);
		++size;
		mPreferences.setIntValue("articleSize", size);
	}

	public static void saveTask(String task,int flag){
		taskPreferences.setIntValue(task, flag);
	}
	
	/**
	 * Does nothing for an ID whose flag is 0 or unset, so the counter only drops for IDs that were
	 * saved.
	 */
	public static void deleteUserLikeID(String userID) {
		if (getUserLikeID(userID) != 0) {
			int size = mPreferences.getIntValue("userSize", 0);
			--size;
			mPreferences.setIntValue("userSize", size);
			mPreferences.remove("userID_" + userID);
		}
	}

	public static void deleteArticleLikeID(String articleID) {
		if (getArticleLikeID(articleID) != 0) {
			int size = mPreferences.getIntValue("articleSize", 0);
			--size;
			mPreferences.setIntValue("articleSize", size);
			mPreferences.remove("articleID_" + articleID);
		}
	}
	
	/**
	 * The two lover-tip stores are not cleared here, so those flags outlive it.
	 */
	public static void deleteAll(){
		mPreferences.removeAll();
		userPreferences.removeAll();
		messagePreferences.removeAll();
		datePreferences.removeAll();
		loginPreferences.removeAll();
		taskPreferences.removeAll();
	}
	//user like user
		public static void saveLike(String likeType,String likeID){
			// Slots are numbered from 1: with a count of 2 for "like_type_user", the ID goes under
			// key "like_type_user3" and the count becomes 3. A repeated ID gets its own new slot.
			int size = userPreferences.getIntValue(likeType, 0);
			++size;
			userPreferences.setStringValue(likeType+size, likeID);
			userPreferences.setIntValue(likeType, size);
		}
		/**
		 * Reads slots 1 to count in order, with null as the default for a slot that has no value.
		 * A count of 0 or unset gives an empty list.
		 */
		public static ArrayList<String> getLike(String likeType){
			ArrayList<String> arrayList = new ArrayList<String>();
			int size = userPreferences.getIntValue(likeType, 0);
			if(size>0){
				for(int i = 1;i<= size;++i){
					String objectId = userPreferences.getStringValue(likeType + i,null);
					arrayList.add(objectId);
				}
				return arrayList;
			}else {
				return arrayList;
			}
		}
		
		/**
		 * Index i matches slot key likeType+i because getLike reads slots from 1. Only the first
		 * match is overwritten with null; the count and later slots stay as they are.
		 */
		public static void deleteLike(String likeType,String likeID){
			ArrayList<String> array = getLike(likeType);
			for(int i = 1;i<=array.size();++i){
				if(likeID.equals(array.get(i-1))){
					userPreferences.setStringValue(likeType+i, null);
					break;
				}
			}
		}
	public static void saveMessage(String key,boolean isReminded){
		messagePreferences.setBooleanValue(key,isReminded );
	}
	
	public static void saveMessage(String key,int time){
		messagePreferences.setIntValue(key, time);
	}
	
	public static void saveForbiddenTime(String key,String value){
		datePreferences.setStringValue(key, value);
	}
	
	public static String getForbiddenTime(String key){
		return datePreferences.getStringValue(key, "");
	}
	/**
	 * An unset key reads as false for "message_border" and as true for any other key.
	 */
	public static boolean getMessage(String key){
		if(key.equals("message_border")){
			return messagePreferences.getBooleanValue(key, false);
		}else {
			return messagePreferences.getBooleanValue(key, true);
		}
	}
	
	/**
	 * Unset start and end keys read as 23 and 8; any other key returns 0 without touching the
	 * store.
	 */
	public static int getBorederTimeMessage(String key){
		if(key.equals("message_border_start")){
			return messagePreferences.getIntValue(key, 23);
		}else {
			if(key.equals("message_border_end")){
				return messagePreferences.getIntValue(key, 8);
			}else {
				return 0;
			}
		}
	}

}
