/*
 * Draws a row of equal-width title tabs split by one-pixel dividers, with a line under the
 * selected tab. setTitles builds the tabs and stores the count, which onSizeChanged divides the
 * width by to size the line, so titles must be set before the view is laid out. selectPage
 * recolours the titles and moves the line by shifting the canvas in dispatchDraw. Taps on a title
 * go to the onTextClickListener, which must be set before the first tap.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvolia.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleViewPagerIndicator extends LinearLayout
{
	private String []titles;
	private int titleCount;
	private int indicatorWidth;
	private int lineColor;
	private int normalColor;
	private int selectedColor;
	private int itemWidth;
	private int dividerColor;
	private int lineStart;
	private float scrollOffset;
	private Paint paint=new Paint();
	private List<TextView>titleViews;
	private int indicatorColor=Color.GREEN;
	private static final int GREEN_COLOR=0xff00ff00;
	private static final int BLACK_COLOR=0xff000000;
	private int textSize;
	private onTextClickListener listener;

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		titleViews=new ArrayList<TextView>();
		// The SlideTap attributes are read by position: 0 text size, default 16, 1 line width, 2
		// line colour, 3 divider colour, 4 normal text colour and 5 selected text colour.
		TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.SlideTap);
		indicatorWidth=a.getDimensionPixelOffset(1, 0);
		lineColor=a.getColor(2, GREEN_COLOR);
		normalColor=a.getColor(4, BLACK_COLOR);
		selectedColor=a.getColor(5, GREEN_COLOR);
		textSize=a.getInt(0, 16);
		dividerColor=a.getColor(3, BLACK_COLOR);
		paint.setColor(lineColor);
		// The line is drawn 9 pixels thick.
		paint.setStrokeWidth(3*3);
		a.recycle();
	}

	public SimpleViewPagerIndicator(Context context)
	{
		this(context, null);
		// The two-argument constructor has already made this list, so this line puts a new empty
		// one in its place.
		titleViews=new ArrayList<TextView>();

	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// With no titles, titleCount is zero and this division throws. For example, a 900-pixel
		// width and 3 titles give 300 per item, and a line width of 100 gives a start of 100, so
		// the line runs from 100 to 200, centred under the first tab.
		itemWidth=w / titleCount;
		lineStart=(itemWidth - indicatorWidth) / 2;
	}

	public void setTitles(String [] titles)
	{
		this.titles=titles;
		titleCount=titles.length;
		buildTitles();

	}

	/**
	 *
	 * 设置导航条的颜色
	 */
	public void setIndicatorColor(int color)
	{
		this.indicatorColor=color;
	}

	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		canvas.save();
		// The line's y is 2 pixels above the bottom, and its x moves by the selected tab's offset.
		canvas.translate(scrollOffset, getHeight() - 1 * 2);
		canvas.drawLine(lineStart, 0, itemWidth - lineStart, 0, paint);
		canvas.restore();
	}

	public void selectPage(int position)
	{

		for(int i=0;i<titleViews.size();i++){
			if(i==position){
				titleViews.get(i).setTextColor(selectedColor);
			}else{
				titleViews.get(i).setTextColor(normalColor);
			}
		}
		// Integer division comes before the multiply, e.g. 900 / 3 * 2 gives 600, the start of the
		// third tab.
		scrollOffset = getWidth() / titleCount * position;
		invalidate();
	}

	public void onPageScrolled(int position, float positionOffset)
	{
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		return super.dispatchTouchEvent(event);
	}

	/**根据标题创建文字项及分割线*/
	private void buildTitles()
	{
		if (getChildCount() > 0)
		{
			this.removeAllViews();
		}
		final int length=titles.length;
		// Each title has weight 1 and the dividers have a fixed width of 1 pixel, so the titles
		// share what remains equally.
		setWeightSum(length);

		for(int i=0;i<length;i++){
			TextView title=new TextView(getContext());
			LayoutParams params=new LayoutParams(0, LayoutParams.MATCH_PARENT);
			params.weight=1;
			title.setGravity(Gravity.CENTER);
			if(i==0){
				title.setTextColor(selectedColor);
			}else{
				title.setTextColor(normalColor);
			}
			title.setText(titles[i]);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			title.setLayoutParams(params);
			final int index=i;
			title.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// index is the title's position in the array, not its position among the
					// children, which also include dividers.
					listener.onTextClick(v, index);

				}
			});

			addView(title);
			titleViews.add(title);

			//----添加分割线---
			if(i!=length){
				LinearLayout divider=new LinearLayout(getContext());
				LayoutParams devParams=new LayoutParams(1,LayoutParams.MATCH_PARENT);
				divider.setBackgroundColor(dividerColor);
				divider.setLayoutParams(devParams);
				addView(divider);
			}
		}



	}

	public void setOnTextClickListener(onTextClickListener listener)
	{
		this.listener = listener;
	}

	public interface onTextClickListener
	{
		public void onTextClick(View textView, int position);
	}

}
