package com.ralvolia.ui.uilib.wheelview;

/**
 * Hour labels such as "8:00"; the count is fixed at 24 whatever minValue and maxValue are, so
 * maxValue never limits the items.
 */
public class BorderWheelAdapter implements WheelAdapter {

	// 默认的最大、最小值
    public static final int DEFAULT_MAX_VALUE = 23;
	private static final int DEFAULT_MIN_VALUE = 0;

	// 最大和最小的值
	private int maxValue;
	private int minValue;

	// 用于显示的格式
	private String format;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	private String startTime;
	private String endTime;




	/**
	 * Default constructor
	 */
	public BorderWheelAdapter() {
		// Defaults give "0:00" to "23:00".
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 */
	public BorderWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param format
	 *            the format string
	 */
	public BorderWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		// Start and end are built from the bounds, e.g. (0, 9) gives "0:00" and "9:00".
		startTime=String.valueOf(minValue)+":00";
		endTime=String.valueOf(maxValue)+":00";
		this.format = format;
	}
	@Override
	public String getItem(int index) {
		// Out-of-range indexes return null instead of throwing.
		if (index >= 0 && index < getItemsCount()) {
			// With minValue 5, index 20 gives "25:00", because nothing wraps past 23.
			return String.valueOf(index + minValue)+":00";
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return 24;
	}

	@Override
	public int getMaximumLength() {
		return 24;
	}

}
