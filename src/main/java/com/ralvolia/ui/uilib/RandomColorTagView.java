/*
 * Adds nothing to its parent but a Context-only constructor.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;

/**
 * The random-colour tag chip under the name its callers use.
 */
public class RandomColorTagView extends RandomColorWillingTag {

	public RandomColorTagView(Context context) {
		super(context);
	}
}
