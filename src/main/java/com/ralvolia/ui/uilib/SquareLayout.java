/*
 * A RelativeLayout whose height is always made half of its width, with children measured to
 * exactly that box.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout
{
	public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public SquareLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SquareLayout(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// With a default of 0, an UNSPECIFIED spec gives zero size. Otherwise the spec's size is
		// used, e.g. a width of 600 gives a height of 300, and the parent's height spec is
		// ignored.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		// Children are just made to fill our space.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY);
		// The height spec is exactly half the width.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(width / 2,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec , heightMeasureSpec );
	}
}
