/*
 * Stores each string value in its own file, named by the encoded key under cacheDir/DataCache;
 * JSON values go through their text form. Reads load the whole file and give null for any key
 * whose file is missing or unreadable.
 */
package com.ralvolia.util;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A key/value cache on disk: one file a key in the app's cache dir, so the values outlive the
 * process (and go when the system clears the cache).
 */
public class DataCache {
	private final File dir;

	private DataCache(File dir) {
		this.dir = dir;
		// Called on every get(), so the directory is recreated after the cache has been cleared.
		dir.mkdirs();
	}

	public static DataCache get(Context context) {
		return new DataCache(new File(context.getCacheDir(), "DataCache"));
	}

	public void put(String key, String value) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void put(String key, JSONObject value) {
		put(key, value.toString());
	}

	/** Null when the key is not cached. */
	public String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) return null;
		try {
			// Sizes the buffer from the file length; readFully fails if the file holds fewer
			// bytes, which returns null.
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/** Null when the key is not cached or holds no JSON object. */
	public JSONObject getAsJSONObject(String key) {
		String value = getAsString(key);
		try {
			return value == null ? null : new JSONObject(value);
		} catch (JSONException e) {
			return null;
		}
	}

	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) f.delete();
		}
	}

	private File file(String key) {
		// Uri.encode escapes separators, so a key like "a/b" names the single file "a%2Fb" inside
		// dir.
		return new File(dir, Uri.encode(key));
	}
}
