/*
 * A tag label for a FlowLayout. Both constructors give it grey text and wrap-content FlowLayout
 * params with a 10-pixel margin on each side, and callers then set its background resource and
 * text.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolia.R;

public class SpecialTagView extends TextView {

	public SpecialTagView(Context context) {
		super(context);
		applyStyle(context);
	}
	public SpecialTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle(context);
	}

	private void applyStyle(Context context){
		setTextColor(getResources().getColor(R.color.text_666));
		FlowLayout.LayoutParams lp=new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, so the gap between tags changes with screen density.
		lp.rightMargin=10;
		lp.bottomMargin=10;
		lp.topMargin=10;
		lp.leftMargin=10;
		setLayoutParams(lp);
	}

	
	public void setBackgroundRes(int tag)
	{
		setBackgroundResource(tag);
	}

	public void setName(String name)
	{
		setText(name);
	}

}
