package com.ralvolia.ui.uilib;

/**
 * 将阿拉伯数字转换成中文
 *
 */
public class ChineseNumeral {
	/**
	 * Each digit is mapped to a numeral and then followed by a place unit. Example: 105 becomes
	 * 一百零五, because zero digits get no unit and runs of zeros collapse to one 零.
	 */
	public static String toChinese(int num) {

		String[] zhongwenshuzi = { "零", "一", "二", "三", "四", "五", "六", "七",
				"八", "九" };
		String[] Unit = { "", "十", "百", "千", "万", "十", "百", "千", "亿", "十" };
		String s = String.valueOf(num);
		System.out.println(s);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			// A negative number throws here, since the '-' character does not parse as a digit.
			sb = sb.append(zhongwenshuzi[Integer.parseInt(String.valueOf(s
					.charAt(i)))]);
		}
		int length = String.valueOf(sb).length();
		int n = 0;
		while (!(length <= 0)) {
			// Inserting from the right end gives the last digit the empty unit, the one before it
			// 十, and so on. A zero digit gets no unit, except the 万 and 亿 group markers.
			if (sb.charAt(length - 1) != '零' || n == 4 || n == 8) {
				sb = sb.insert(length, Unit[n]);
			}
			length--;
			n++;
		}
		return sb.toString().replaceAll("零+", "零").replaceAll("零(万|亿)", "$1")
				.replaceAll("亿万", "亿").replaceAll("(.)零$", "$1");
	}
}
