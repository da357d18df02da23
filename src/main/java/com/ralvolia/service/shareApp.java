/*
 * Only passes the context on to shareService, leaving the article null so that share posts the
 * app.
 */
package com.ralvolia.service;

import android.content.Context;

/**
 * Shares the app itself (the invite); the same share as shareService, with its listener type.
 */
public class shareApp extends shareService {

	public shareApp(Context context) {
		super(context);
	}
}
