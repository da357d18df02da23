/*
 * Wraps a RatingBar inflated from view_rating_bar and keeps its rating as a whole number in score.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.ralvolia.R;

public class MyRatingBar extends LinearLayout {
	
	private RatingBar ratingBar;
	public int score = 0;
	
	public MyRatingBar(Context context) {
		super(context);
		initView(context);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		View view = inflate(context, R.layout.view_rating_bar, null);
		ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
		this.addView(view);
		RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Truncates toward zero, so 3.5 stars gives 3; runs for user and programmatic
				// changes alike.
				score = (int) rating;
			}
		};
		// 为RatingBar设置评分变化事件监听器  
		ratingBar.setOnRatingBarChangeListener(ratingBarChangeListener); 
	}
	
	public int getScore() {
		return score;
	}
	
	/**
	 * Changes only the stored score, not the bar, so the bar and getScore can disagree until the
	 * rating next changes.
	 */
	public void setScore(int score) {
		this.score = score;
	}
}
