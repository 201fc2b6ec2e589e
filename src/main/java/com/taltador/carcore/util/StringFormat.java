/*
 * Validates zip codes, names and phone numbers against fixed patterns, and formats dates, times
 * and temperature text for English display. Date-text formatting goes through
 * DateUtil.formatString, so it shares that method's parsing rules and its 0 result for bad input.
 */
package com.taltador.carcore.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串格式
 * 
 */
public class StringFormat {

	// 5位数字验证
	private static final String PATTERN_ZIPCODE = "^[0-9]\\d{4}$";
	/**
	 * Matches exactly five digits, such as 12345.
	 */
	private static Pattern ZIPCODE_PATTERN = Pattern.compile(PATTERN_ZIPCODE);

	/**
	 * A name must start with a letter; after that only letters, digits, spaces, underscores and
	 * hyphens are allowed.
	 */
	public static final String PATTERN_NAME = "^[a-zA-Z][\\sa-zA-Z0-9_-]*$";
	private static Pattern NAME_PATTERN = Pattern.compile(PATTERN_NAME);

	public static final String REGEX_PHONE = "^[0-9]{10}$";
	public static final Pattern PATTERN_PHONE = Pattern.compile(REGEX_PHONE);

	public static final Pattern PATTERN_PHONE_FORMAT = Pattern
			.compile("^[0-9]{3}-[0-9]{3}-[0-9]{4}$");

	/**
	 * 验证邮编格式
	 * 
	 * @param zipcode
	 * @return
	 */
	public static boolean isZipcode(final String zipcode) {
		final Matcher m = ZIPCODE_PATTERN.matcher(zipcode);
		return m.matches();
	}

	public static boolean isValidName(String name) {
		Matcher m = NAME_PATTERN.matcher(name);
		return m.matches();
	}

	/**
	 * 判断手机是否有效 请输入正确的手机号
	 * 
	 * @param mobile
	 * @return
	 */
	public static boolean isValidPhone(String mobile) {
		// Accepts only the dashed form, for example 555-123-4567; ten bare digits fail.
		return PATTERN_PHONE_FORMAT.matcher(mobile).matches();
	}

	public static String changeDateForEngish(String date) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"E MMM dd, yyyy h:mm aaa", Locale.ENGLISH);
		// Text that cannot be parsed becomes 0 and is then shown as the epoch instant in the
		// device's time zone.
		return formatter.format(new Date(DateUtil.formatString(date)));
	}

	@SuppressWarnings("deprecation")
	public static String changeDateForYearM(int year, int month) {

		Date date = new Date();
		// The day is set to 1 before the month so that a current day such as 31 cannot roll the
		// date into the next month; the month is zero-based, so 0 means January.
		date.setDate(1);
		date.setYear(year - 1900);
		date.setMonth(month);
		SimpleDateFormat formatter = new SimpleDateFormat("MMM ,yyyy",
				Locale.ENGLISH);
		return formatter.format(date);
	}
	
	@SuppressWarnings("deprecation")
	public static String changeDateForYearMD(int year, int month,int day) {
		
		Date date = new Date();
		date.setDate(1);
		date.setYear(year - 1900);
		date.setMonth(month);
		// The real day is applied last, once year and month are fixed.
		date.setDate(day);
		SimpleDateFormat formatter = new SimpleDateFormat("E MMM dd,yyyy",
				Locale.ENGLISH);
		return formatter.format(date);
	}

	public static String changeDateForYearM(Date date) {

		SimpleDateFormat formatter = new SimpleDateFormat("E MMM dd,yyyy ",
				Locale.ENGLISH);
		return formatter.format(date);
	}
	
    /** 
     * 为一位整数补0
     */
	public static String formatTime(int x) {
		// Pads only single-character results: 5 becomes "05", 12 stays "12" and -5 stays "-5".
		String s=x+"";
		if(s.length()==1){
			s="0"+s;
		}
		return s;
	}
	
	/** 
	 * 格式话温度
	 * 
	 */
	public static String formatWeather(String s) {
		// Drops the first ℃ and turns every ~ into /, so "10~20℃" becomes "10/20".
		String str=s.replaceFirst("℃", "").replace("~", "/");
		return str;
	}
	
}
