/*
 * Holds one chat contact's display data: a username fixed at construction, plus a nick, an index
 * header, an avatar and the avatar-refresh flag, which screens fill in through the setters.
 */
package com.ralvolia.chatui.domain;

/**
 * A chat contact as the chat screens show it. updateStatus 1 means the avatar changed and the
 * local copy must be fetched again; 0 means the local copy is current.
 */
public class User {
	private final String username;
	private String nick;
	private String header;
	private String avatar;
	private int updateStatus;
	/**
	 * No method in this class writes age, gender, city or type, and the fields are private, so
	 * they keep 0 or null from construction.
	 */
	private int age;
	private int gender;
	private String city;
	private int type;

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	/** The A-Z index letter the contact list groups this contact under. */
	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}

	/** Age in years. */
	public int getAge() {
		return age;
	}

	/** 1 male, 2 female. */
	public int getGender() {
		return gender;
	}

	public String getCity() {
		return city;
	}

	public int getType() {
		return type;
	}
}
