/*
 * Exposes the inherited sort key under the name getSortLetters and carries the User that the row
 * shows.
 */
package com.ralvolia.utils;

import com.ralvolia.chatui.domain.User;
import com.ralvolia.util.ListItem;

/**
 * The old contact-list row: a ListItem whose sort key is read as the sort letters, with the
 * contact it shows.
 */
public class SortModel extends ListItem {
	private User user;

	public User getUser() {
		return user;
	}

	public String getSortLetters() {
		return getSortKey();
	}
}
