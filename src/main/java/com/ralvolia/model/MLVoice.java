/*
 * Holds a voice recording in the backend class "MLVoice": an audio file, an integer time, a theme
 * text and the owning user. getVoiceUrl gives the file's URL, or null when no file is stored.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.ralvolia.service.UserHelper;

/**
 *语音
 */
@AVClassName("MLVoice")
public class MLVoice extends AVObject {
	/**
	 * Each new instance is tied to the current user by an MLUser that carries only the id from
	 * UserHelper.getCurrentUserId. An id is enough to store a pointer, and no user data is fetched
	 * here.
	 */
	public MLVoice(){
		MLUser user = new MLUser();
		user.setObjectId(UserHelper.getCurrentUserId());
		setBelongTo(user);
	}
	public static final String themeKey = "theme";
	public static final String timeKey = "time";
	public static final String voiceKey = "voice";
	public static final String belongToKey = "belong_to";

	public MLUser getBelongTo() {
		return (MLUser) super.getAVUser(belongToKey);
	}
	public void setBelongTo(MLUser user) {
		super.put(belongToKey, user);
	}
	public String getTheme() {
		return super.getString(themeKey);
	}
	public void setTheme(String theme) {
		super.put(themeKey, theme);
	}
	public int getTime() {
		return super.getInt(timeKey);
	}
	public void setTime(int time) {
		super.put(timeKey, time);
	}
	
	public AVFile getVoice() {
		return super.getAVFile(voiceKey);
	}
	public void setVoice(AVFile voice) {
		super.put(voiceKey, voice);
	}
	
	public String getVoiceUrl() {
		AVFile file = getVoice();
		return file != null ? file.getUrl() : null;
	}
}
