/*
 * Reuses all of UserDao's saving unchanged, aimed at the strangers table in chat_users.db.
 */
package com.ralvolia.chatui.db;

import android.content.Context;

/**
 * The users met in chat who are not contacts, kept like the contacts in a table of their own.
 */
public class StrangerUserDao extends UserDao {
	public StrangerUserDao(Context context) {
		super(context, "strangers");
	}
}
