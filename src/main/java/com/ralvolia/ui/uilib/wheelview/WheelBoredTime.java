/*
 * Builds an hour-range picker inside a given view. The wheels with ids year and month each get a
 * 24-item cyclic BorderWheelAdapter showing "0:00" to "23:00" and act as start and end, while the
 * day, hour and min wheels are hidden. initDateTimePicker must run before getStartTime or
 * getEndTime, because only it assigns the wheel fields. screenheight should be set before that
 * call, since the text size is computed from it.
 */
package com.ralvolia.ui.uilib.wheelview;

import android.view.View;

import com.ralvolia.R;

public class WheelBoredTime {

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
    private boolean hasSelectTime;
	private View view;
	private static int START_YEAR = 0, END_YEAR = 23;

	public View getView() {
		return view;
	}
	public void setView(View view) {
		this.view = view;
	}

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	public WheelBoredTime(View view) {
		super();
		this.view = view;
        hasSelectTime = false;
		setView(view);
	}

	public WheelBoredTime(View view, boolean hasSelectTime) {
		super();
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		setView(view);
	}

	public void initDateTimePicker() {
		 initDateTimePicker(23, 8);
	}
	public int screenheight;
	/**
	 * s and e are item indices; with the adapter minimum of 0 an index equals the hour, so the
	 * default call selects 23:00 to 8:00.
	 */
	public void initDateTimePicker(int s,int e) {

		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new BorderWheelAdapter());
		wv_year.setCyclic(true);
		wv_year.setCurrentItem(s);

		wv_year.setLabel("~   ");
		//月
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new BorderWheelAdapter(0, 23));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(e);
		//日
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		wv_day.setVisibility(View.GONE);
		wv_hours.setVisibility(View.GONE);
		wv_mins.setVisibility(View.GONE);


		// 设置字体大小
		int textSize=0;
		if (hasSelectTime) {
			// The division runs first, so a screenheight of 1920 gives 19 * 3 = 57, or 76 on the
			// other branch; if screenheight is left at 0 the size is 0.
			textSize = (screenheight / 100) * 3;
		} else {
			textSize = (screenheight / 100) * 4;
		}
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

	}

	public int getStartTime() {

		return  wv_year.getCurrentItem();

	}

	public int getEndTime(){

		return  wv_month.getCurrentItem();
	}


}
