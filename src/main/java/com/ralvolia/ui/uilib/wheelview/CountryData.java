/*
 * Static arrays shared by every caller; countries holds the names in list order, while cities and
 * areas hold no rows at all.
 */
package com.ralvolia.ui.uilib.wheelview;

/**
 * Countries for CountryPicker; it reads no cities or areas yet.
 */
public class CountryData {
	public static String[] countries = { "中国", "美国", "英国", "日本", "韩国", "加拿大", "澳大利亚", "法国", "德国", "新加坡" };
	public static String[][] cities = {};
	public static String[][][] areas = {};
}
