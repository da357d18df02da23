/*
 * Holds a piece of text paired with an optional drawable icon, both public and changeable. The
 * constructors that take resource ids read them from the context's resources, and the text-only
 * one leaves icon null.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class TextIcon {
	public CharSequence text;
	public Drawable icon;

	public TextIcon(Drawable icon, CharSequence text) {
		this.icon = icon;
		this.text = text;
	}

	public TextIcon(Context context, int id, int resId) {
		text = context.getResources().getText(id);
		icon = context.getResources().getDrawable(resId);
	}

	public TextIcon(Context context, CharSequence text, int resId) {
		this.text = text;
		icon = context.getResources().getDrawable(resId);
	}

	public TextIcon(Context context, CharSequence text) {
		this.text = text;
		this.icon = null;
	}
}
