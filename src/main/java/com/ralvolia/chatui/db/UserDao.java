/*
 * Each save opens chat_users.db, creates the table on first use, writes one row and then closes
 * the database, so no connection is held between calls.
 */
package com.ralvolia.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralvolia.chatui.domain.User;

/**
 * The chat contacts kept on the device, one row a username in a table of chat_users.db.
 */
public class UserDao {
	private final Context context;
	private final String table;

	public UserDao(Context context) {
		this(context, "contacts");
	}

	/**
	 * Package-private, so only code in this package can choose a table other than contacts.
	 */
	UserDao(Context context, String table) {
		this.context = context;
		this.table = table;
	}

	/** Inserts the contact, or replaces its row. */
	public void saveContact(User user) {
		SQLiteDatabase db = context.openOrCreateDatabase("chat_users.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table
				+ " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT, update_status INTEGER)");
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("avatar", user.getAvatar());
		values.put("update_status", user.getUpdateStatus());
		// username is the primary key, so saving the same username again overwrites its row.
		db.replace(table, null, values);
		db.close();
	}
}
