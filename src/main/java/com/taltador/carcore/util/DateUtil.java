/*
 * Converts date text to epoch milliseconds and tests whether a Calendar falls on the current day,
 * all in the device's default time zone and locale.
 */
package com.taltador.carcore.util;

import android.annotation.SuppressLint;

import com.talvotra.utils.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式工具
 * @category 时间格式工具
 * @category DateUtil
 */
public class DateUtil {

	/**
	 * 是否是今天
	 * 
	 * @param create
	 * @return
	 */
	public static boolean isToday(Calendar create) {
		Calendar now = Calendar.getInstance();
		// Compares year, month and day separately, so the time of day plays no part.
		return create.get(Calendar.YEAR) == now.get(Calendar.YEAR) && create.get(Calendar.MONTH) == now.get(Calendar.MONTH)
				&& create.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 把String时间转为long
	 * @param strDate
	 * @return
	 */
	public static long formatString(String  strDate){
		long date = 0;
		// Empty input and unparseable input both give 0, the same value as the epoch instant
		// itself, so callers cannot tell them apart from a real zero time.
		if(StringTools.isEmpty(strDate)){
			date = 0;
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d = null;
			try {
				d = sdf.parse(strDate);
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}
			date = d.getTime();
		}
		return date;
		
	}
	
	/**
	 * 把String时间转为long
	 * @param strDate
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static long formatStr(String  strDate){
		long date = 0;
		if(StringTools.isEmpty(strDate)){
			date = 0;
		}else{
			// parse reads from the start of the text, so a string that also carries a time keeps
			// only its date part and yields midnight.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date d = null;
			try {
				d = sdf.parse(strDate);
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}
			date = d.getTime();
		}
		return date;
		
	}
}
