/*
 * Drives year, month and day wheels, plus optional hour and minute wheels, found in a
 * caller-supplied view, and formats the selection as text. initDate must run before getDate,
 * because it is what looks the wheels up. Wheel items are offsets: year item is year minus
 * minYear, month item is 0-11, day item is day minus 1. Listeners on the year and month wheels
 * rebuild the day adapter with 31, 30, 29 or 28 days. textSize must be set, directly or through
 * setDate, before initDate, since initDate derives the font size from it.
 */
package com.ralvolia.ui.uilib.wheelview;

import android.view.View;

import com.ralvolia.R;

import java.util.Arrays;
import java.util.List;

/**
 * 日期选择器
 * 
 */
public class DatePickerController {

	// 年份范围
	private static int minYear = 1950;
	/**
	 * Static, so setMinYear and setMaxYear change the range for every instance; the listeners and
	 * getDate add the current minYear back to the item index.
	 */
	private static int maxYear = 1998;
	
	private View view;
	private boolean showTime;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	/**
	 * Base for wheel text size; initDate divides by 100 first and then multiplies by 3 or 4.
	 */
	public int textSize;
	/** Screen heights set by callers under other names; setDate sizes the text from them. */
	public int picker, pickerView, screenheight;
	
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public static int getMinYear() {
		return minYear;
	}

	public static void setMinYear(int minYear) {
		DatePickerController.minYear = minYear;
	}

	public static int getMaxYear() {
		return maxYear;
	}

	public static void setMaxYear(int maxYear) {
		DatePickerController.maxYear = maxYear;
	}

	/**
	 * Only stores the view; the wheel fields stay null until initDate runs.
	 */
	public DatePickerController(View view) {
		this.view = view;
		this.showTime = false;
		setView(view);
	}

	public DatePickerController(View view, boolean showTime) {
		this.view = view;
		this.showTime = showTime;
		setView(view);
	}

	/**
	 * 初始化默认时间
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	public void initDefaultDate(int year, int month, int day) {
		// 初始化时间
		int selectedYear = year;
		int selectedMonth = month; // 0-11
		int selectedDay = day;
		initDate(selectedYear, selectedMonth, selectedDay, 0, 0);
	}

	/** Shows the given date; month is 0-based, and a year outside the range is clamped into it. */
	public void setDate(int year, int month, int day) {
		// textSize only grows: it becomes the largest of itself and the three height fields, e.g.
		// 0, 1280, 0, 1920 gives 1920.
		textSize = Math.max(textSize, Math.max(picker, Math.max(pickerView, screenheight)));
		initDate(year, month, day, 0, 0);
	}

	public void initDateTimePicker(int year, int month, int day) {
		setDate(year, month, day);
	}

	/**
	 * 初始化时间
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 */
	public void initDate(int year, int month, int day, int hour, int minute) {
		// Month numbers as 1-based strings, matched against String.valueOf(month + 1); a month in
		// neither list takes the leap-year branch.
		String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = new String[] { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		yearWheel = (WheelView) view.findViewById(R.id.year);
		NumericAdapter numericAdapter1 = new NumericAdapter(minYear, maxYear);
		yearWheel.setAdapter(numericAdapter1);
		yearWheel.setCyclic(true);
		yearWheel.setLabel("年");
		// Offset from minYear: 1980 with minYear 1950 selects item 30.
		yearWheel.setCurrentItem(year - minYear);

		// 月
		monthWheel = (WheelView) view.findViewById(R.id.month);
		NumericAdapter numericAdapter2 = new NumericAdapter(1, 12);
		monthWheel.setAdapter(numericAdapter2);
		monthWheel.setCyclic(true);
		monthWheel.setLabel("月");
		// month is 0-based, so on the 1..12 adapter a value of 2 shows 3.
		monthWheel.setCurrentItem(month);

		// 日
		dayWheel = (WheelView) view.findViewById(R.id.day);
		dayWheel.setCyclic(true);
		if (list_big.contains(String.valueOf((month + 1)))) {
			dayWheel.setAdapter(new NumericAdapter(1, 31));
		} else if (list_little.contains(String
				.valueOf((month + 1)))) {
			dayWheel.setAdapter(new NumericAdapter(1, 30));
		} else {
			// && binds tighter than ||, so this is the Gregorian rule: 1996 and 2000 get 29 days,
			// 1900 gets 28.
			if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0))
				dayWheel.setAdapter(new NumericAdapter(1, 29));
			else
				dayWheel.setAdapter(new NumericAdapter(1, 28));
		}
		dayWheel.setLabel("日");
		// day is 1-based, so day 7 selects item 6.
		dayWheel.setCurrentItem(day - 1);

		// 时
		hourWheel = (WheelView) view.findViewById(R.id.hour);
		// 分
		minuteWheel = (WheelView) view.findViewById(R.id.min);
		// When showTime is false the two wheels are hidden, and getDate leaves them out.
		if (showTime) {
			hourWheel.setVisibility(View.VISIBLE);
			minuteWheel.setVisibility(View.VISIBLE);
			NumericAdapter hourNumericAdapter = new NumericAdapter(0, 23);
			hourWheel.setAdapter(hourNumericAdapter);
			hourWheel.setCyclic(true);
			hourWheel.setLabel("时");

			hourWheel.setCurrentItem(hour);
			NumericAdapter minuteNumericAdapter = new NumericAdapter(0, 59);
			minuteWheel.setAdapter(minuteNumericAdapter);
			minuteWheel.setCyclic(true);
			minuteWheel.setLabel("分");
			minuteWheel.setCurrentItem(minute);
		} else {
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
		}

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Turns the new index back into a year, e.g. 46 + 1950 = 1996, a leap year, so
				// February gets 29 days.
				int year_num = newValue + minYear;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String
						.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericAdapter(1, 31));
				} else if (list_little.contains(String
						.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0)
							&& (year_num % 100 != 0)
							|| (year_num % 400 == 0))
						dayWheel.setAdapter(new NumericAdapter(1, 29));
					else
						dayWheel.setAdapter(new NumericAdapter(1, 28));
				}
			}
		};

		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 判断大小月及是否闰年,用来确定"日"的数据
				int n_month = newValue + 1;
				// Same month-length rule as the year listener, but here the year comes from the
				// year wheel's current item.
				if (list_big.contains(String.valueOf(n_month))) {
					dayWheel.setAdapter(new NumericAdapter(1, 31));
				} else if (list_little.contains(String
						.valueOf(n_month))) {
					dayWheel.setAdapter(new NumericAdapter(1, 30));
				} else {
					if (((yearWheel.getCurrentItem() + minYear) % 4 == 0)
							&& ((yearWheel.getCurrentItem() + minYear) % 100 != 0)
							|| ((yearWheel.getCurrentItem() + minYear) % 400 == 0))
						dayWheel.setAdapter(new NumericAdapter(1, 29));
					else
						dayWheel.setAdapter(new NumericAdapter(1, 28));
				}
			}
		};
		yearWheel.addChangingListener(wheelListener_year);
		monthWheel.addChangingListener(wheelListener_month);

		// 设置选择器字体的大小
		int textSize = 0;
		if (showTime) {
			// Division comes first, so any textSize under 100 gives 0; 1920 gives 19 * 3 = 57 with
			// time shown and 19 * 4 = 76 without.
			textSize = (this.textSize / 100) * 3;
		} else {
			textSize = (this.textSize / 100) * 4;
		}
		dayWheel.textSize = textSize;
		monthWheel.textSize = textSize;
		yearWheel.textSize = textSize;
		// Hour and minute wheels are sized even when hidden, since they are always looked up
		// above.
		hourWheel.textSize = textSize;
		minuteWheel.textSize = textSize;
	}

	/**
	 * Builds year-month-day without zero padding, e.g. 1980-3-7. With showTime the hour and
	 * minute follow after a space, e.g. 1980-3-7 9:5.
	 */
	public String getDate() {
		StringBuffer sb = new StringBuffer();
		if (!showTime) {
			// Year is index plus minYear, month and day are index plus one; hour and minute are
			// used as they are because their adapters start at 0.
			sb.append((yearWheel.getCurrentItem() + minYear)).append("-")
					.append((monthWheel.getCurrentItem() + 1)).append("-")
					.append((dayWheel.getCurrentItem() + 1));
		} else {
			sb.append((yearWheel.getCurrentItem() + minYear)).append("-")
					.append((monthWheel.getCurrentItem() + 1)).append("-")
					.append((dayWheel.getCurrentItem() + 1)).append(" ")
					.append(hourWheel.getCurrentItem()).append(":")
					.append(minuteWheel.getCurrentItem());
		}
		return sb.toString();
	}

	/**
	 * Returns the same string as getDate, with the time only when showTime is set.
	 */
	public String getSelectedDate() {
		return getDate();
	}

	public String getTime() {
		return getDate();
	}
}
