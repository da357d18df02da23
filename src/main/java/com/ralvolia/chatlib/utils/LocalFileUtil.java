/*
 * Derives paths from strings alone; nothing on disk is read or written.
 */
package com.ralvolia.chatlib.utils;

import java.io.File;

/**
 * Where the chat keeps downloaded copies of message files.
 */
public class LocalFileUtil {

	/** The thumbnail downloaded for an image: "th" + its name, next to it. */
	public static String getDownloadPath(String localPath) {
		File file = new File(localPath);
		// For example, /a/b/p.jpg gives /a/b/thp.jpg, and a bare name p.jpg gives thp.jpg.
		return new File(file.getParentFile(), "th" + file.getName()).getPath();
	}
}
