/*
 * Reads and writes int, boolean and string values in one SharedPreferences file named at
 * construction and opened with mode 0 (private). Every write goes through one shared editor and is
 * committed at once.
 */
package com.ralvolia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareReferanceUtils {
	private Context mContext;
	private SharedPreferences mSetting;
	private SharedPreferences.Editor mEditor;

	public ShareReferanceUtils(Context context,String seletion) {
		this.mContext = context;
		mSetting = mContext.getSharedPreferences(seletion, 0);
		mEditor = mSetting.edit();
	}

	public void setIntValue(String key, int num) {
		mEditor.putInt(key, num).commit();
	}

	/*
	 * 默认值为负1
	 * */
	public int getIntDefaultNagative1(String key) {
		// An absent key returns -1, so a stored -1 looks the same as no value.
		return mSetting.getInt(key, -1);
	}

	public int  getIntValue(String key,int defautNum) {
		return mSetting.getInt(key, defautNum);
	}

	public boolean getBooleanValue(String key, boolean ff) {
		return mSetting.getBoolean(key, ff);
	}

	public void setBooleanValue(String key, boolean value) {
		mEditor.putBoolean(key, value).commit();
	}

	public void removeAll() {
		// Clears every key in this file, not only the ones this object wrote.
		mEditor.clear().commit();
	}

	public void remove(String key) {
		mEditor.remove(key).commit();
	}

	public void setStringValue(String key, String value) {
		mEditor.putString(key, value).commit();
	}

	public String getStringValue(String key, String value) {
		return mSetting.getString(key, value);
	}


}
