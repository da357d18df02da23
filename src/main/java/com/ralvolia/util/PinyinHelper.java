/*
 * Joins the target text of each token that HanziToPinyin returns for the input and lower-cases the
 * result, through one shared instance.
 */
package com.ralvolia.util;

import com.easemob.util.HanziToPinyin;

/**
 * Spells a name in lower-case pinyin (other characters as they are) for A-Z grouping and search,
 * through the chat SDK's HanziToPinyin.
 */
public class PinyinHelper {
	private static final PinyinHelper instance = new PinyinHelper();

	public static PinyinHelper getInstance() {
		return instance;
	}

	public String getPinyin(String text) {
		StringBuilder pinyin = new StringBuilder();
		// Null input yields an empty string.
		if (text != null) {
			for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(text)) {
				pinyin.append(token.target);
			}
		}
		return pinyin.toString().toLowerCase();
	}
}
