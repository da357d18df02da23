package com.ralvolia.ui.uilib;

/**
 * 将阿拉伯数字转换成中文
 *
 */
public class ChineseNumeral {
	/**
	 * Each digit is mapped to a numeral and then followed by a place unit. Example: 105 becomes
	 * 一百零十五, because zero digits still get their unit.
	 */
	public static String toChinese(int num) {

		String[] zhongwenshuzi = { "零", "一", "二", "三", "四", "五", "六", "七",
				"八", "九" };
		String[] Unit = { "", "十", "百", "千", "万", "十", "百", "千", "亿" };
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
			// 十, and so on. A number with more than 9 digits runs past the Unit array.
			sb = sb.insert(length, Unit[n]);
			length--;
			n++;
		}
		return sb.toString();
	}
}
