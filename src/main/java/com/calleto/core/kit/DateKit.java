/*
 * Static helpers converting between timestamps, epoch values and date strings, plus a duration
 * formatter. String-to-date parsing goes through a public entry that normalizes full-width
 * separators and picks a pattern by the first separator found. A private worker then parses
 * directly when the length matches the pattern, or pads short and missing parts before parsing.
 * Failed parses give null for SQL dates and the current time for timestamps.
 */
package com.calleto.core.kit;

import com.jfinal.kit.StrKit;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * DATE日期工具类
 * 
 * 将DATE的常用操作做个封装
 * 
 */
public class DateKit {
	
	/**
	 * Each pattern pairs with the separator that selects it; DATE_PATTERN_4 has none and is used
	 * when no separator is present.
	 */
	private static final String DATE_PATTERN_1 = "yyyy-MM-dd";
	private static final String SEP_1 = "-";
	
	private static final String DATE_PATTERN_2 = "yyyy.MM.dd";
	private static final String SEP_2 = ".";
	
	private static final String DATE_PATTERN_3 = "yyyy/MM/dd";
	private static final String SEP_3 = "/";
	
	private static final String DATE_PATTERN_4 = "yyyyMMdd";
	
	private static final String timeStampPattern = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 86400 seconds per day.
	 */
	private static final int DAY_SEC = 60 * 60 * 24;
	private static final int HOUR_SEC = 3600;
	private static final int MIN_SEC = 60;
	
	private DateKit() {
	}
	
	public static Timestamp strToTimestamp(String longtimeStr) {

		try {
			// Expects the yyyy-MM-dd HH:mm:ss form; on a ParseException the current time is
			// returned instead.
			return new Timestamp(new java.text.SimpleDateFormat(timeStampPattern).parse(longtimeStr).getTime());
		} catch (ParseException e) {
			return new Timestamp(new Date().getTime());
		}
	}
	
	/**
	 * 时间戳转日期字符串<br>
	 * @param timeSec
	 * @return 2015-10-08 00:46:43
	 */
	public static String longSecToDateTimeStr(long timeSec){
		// Multiplies in long arithmetic, so 1444235530 seconds becomes 1444235530000 ms.
		return longMsToDateTimeStr(timeSec * 1000);
	}
	
	/**
	 * 时间戳转日期字符串<br>
	 * @param timeMs
	 * @return 2015-10-08 00:48:43
	 */
	public static String longMsToDateTimeStr(long timeMs){
		// Joda DateTime formats in the JVM default time zone, so the same value prints differently
		// on machines in different zones.
		return new DateTime(timeMs).toString(timeStampPattern);
	}
	
	public static Date longSecToDate(long timeSec){
		return longMsToDate(timeSec * 1000);
	}
	
	public static Date longMsToDate(long timeMs){
		return new Date(timeMs);
	}
	
	/**
	 * 字符串转成SQL模式的日期格式<br>
	 * 
	 * 约定：<br>
	 * <ul>
	 * <li>
	 * 20130715 => 2013-07-15
	 * </li>
	 * <li>
	 * 201307 => 2013-07-01
	 * </li>
	 * <li>
	 * 2015 => 2015-01-01
	 * </li>
	 * </ul>
	 * 
	 * @param strDate
	 * @return
	 */
	public static java.sql.Date strToSqlDate(String strDate) {
		if(StrKit.isBlank(strDate)){
			return null;
		}
		// 全角转半角
		strDate = strDate.replace('－', '-');
		strDate = strDate.replace('／', '/');
		
		try {
			// Separators are tested in the order '-', '.', '/', and the first found chooses the
			// pattern; input with none is treated as the compact yyyyMMdd form.
			if(strDate.contains(SEP_1)){
				return strToSqlDate(strDate, DATE_PATTERN_1, SEP_1);
			}else if(strDate.contains(SEP_2)){
				return strToSqlDate(strDate, DATE_PATTERN_2, SEP_2);
			}else if(strDate.contains(SEP_3)){
				return strToSqlDate(strDate, DATE_PATTERN_3, SEP_3);
			}else{
				return strToSqlDate(strDate, DATE_PATTERN_4, "");
			}
		} catch (Exception e) {
			// Any exception from parsing, such as a non-numeric two-digit year, yields null.
			return null;
		}
	}
	
	private static java.sql.Date strToSqlDate(String strDate
			, String datePattern, String sep) throws Exception{
		int datePatternLen = datePattern.length();
		int strDateLen = strDate.length();
		int sepLen = sep.length();
		
		// Full-length input such as 2015-09-08, 10 characters like yyyy-MM-dd, is parsed as is.
		if (datePatternLen == strDateLen) {
			return new java.sql.Date(new java.text.SimpleDateFormat(
					datePattern).parse(strDate).getTime());
		} else {
			if(sepLen > 0){	//包含分隔符
				// The separator is escaped because split takes a regex, where '.' would otherwise
				// match any character.
				String[] parts = strDate.split("\\" + sep);
				int partsLen = parts.length;
				String year = "";
				String month = "01";
				String day = "01";
				// 年
				if(partsLen > 0){
					year = parts[0];
					// Two-digit years pivot at 30: 15 becomes 2015 and 85 becomes 1985.
					if(year.length() == 2){
						int intYear = Integer.parseInt(year);
						if(intYear < 30){
							year = "20" + year;
						}else{
							year = "19" + year;
						}
					}
				}
				// 月
				if(partsLen > 1){
					// Single-digit month and day get a leading zero so the rebuilt string fits the
					// pattern: 2015-9-8 becomes 2015-09-08, and 2015-9 becomes 2015-09-01 from the
					// day default.
					month = parts[1];
					if(month.length() == 1){
						month = "0" + month;
					}
				}
				// 日
				if(partsLen > 2){
					day = parts[2];
					if(day.length() == 1){
						day = "0" + day;
					}
				}
				// 超过3段， 错误
				if(partsLen > 3){
					// This check comes after the parts are read; more than three parts return null
					// without parsing.
					return null;
				}
				String newStrDate = year + sep + month +sep + day;
				return new java.sql.Date(new java.text.SimpleDateFormat(
						datePattern).parse(newStrDate).getTime());
				
			}else{ // 不包含分隔符
				String year = "";
				String month = "01";
				String day = "01";
				// Only 6-digit yyyyMM and 4-digit yyyy compact forms are padded: 201509 becomes
				// 20150901 and 2015 becomes 20150101; any other length returns null.
				if(strDateLen == 6){
					year = strDate.substring(0, 4);
					month = strDate.substring(4);
				}else if(strDateLen == 4){
					year = strDate;
				}else{	// 错误
					return null;
				}
				
				String newStrDate = year + month + day;
				return new java.sql.Date(new java.text.SimpleDateFormat(
						datePattern).parse(newStrDate).getTime());
			}
		}
	}
	
	
	/**
	 * 输入毫秒数,返回天-小时-分-秒的格式<br>
	 * e.g: getUptime(273906000L) -> 3天4小时5分6秒
	 * @param ms 毫秒
	 * @return
	 */
	public static String getUptime(Long ms) {
		// ms must be non-null since it is unboxed; sub-second remainders are truncated, then
		// successive division and remainder split days, hours, minutes and seconds, and zero units
		// are omitted.
		StringBuilder sb = new StringBuilder();
		long sec = ms / 1000;
		long day = sec / DAY_SEC;
		if(day > 0){
			sb.append(day).append("天");
		}
		
		sec = sec % DAY_SEC;
		long hour = sec / HOUR_SEC;
		if(hour > 0){
			sb.append(hour).append("小时");
		}
		
		sec = sec % HOUR_SEC;
		long min = sec / MIN_SEC;
		// 零 marks a skipped unit after days when hours are zero and after hours when minutes are
		// zero: 86401000 ms gives 1天零1秒, 90001000 ms gives 1天1小时零1秒.
		if(day > 0 && hour == 0){
			sb.append("零");
		}
		if(min > 0){
			sb.append(min).append("分");
		}
		
		if(hour > 0 && min == 0){
			sb.append("零");
		}
		sec = sec % MIN_SEC;
		if(sec > 0){
			sb.append(sec).append("秒");
		}
		
		// Anything under one second returns an empty string.
		return sb.toString();
	}
	
	/**
	 * Prints sample results for getUptime, longSecToDateTimeStr and each date-string form
	 * strToSqlDate accepts; the trailing comments give each duration's intended breakdown.
	 */
	public static void main(String[] args) {
		long ms = 1000L; // 0天0时0分1秒
		System.out.println(getUptime(ms));
		ms = 61000L;	//0天0时1分1秒
		System.out.println(getUptime(ms));
		ms = 3660000L;	//0天1时1分0秒
		System.out.println(getUptime(ms));
		ms = 3661000L;	//0天1时1分1秒
		System.out.println(getUptime(ms));
		ms = 3601000L;	//0天1时0分1秒
		System.out.println(getUptime(ms));
		ms = 90060000L;	//1天1时1分0秒
		System.out.println(getUptime(ms));
		ms = 86461000L;	//1天0时1分1秒
		System.out.println(getUptime(ms));
		ms = 86401000L;	//1天0时0分1秒
		System.out.println(getUptime(ms));
		ms = 90001000L;	//1天1时0分1秒
		System.out.println(getUptime(ms));
		
		System.out.println(longSecToDateTimeStr(1444235530l));


		String dateStr = "2015－09－08";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));

		dateStr = "2015-09-08";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		
		dateStr = "2015-9-8";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		
		dateStr = "2015-09";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		dateStr = "2015-9";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		
		dateStr = "2015.09.08";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		dateStr = "2015.09";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		dateStr = "2015.9.8";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		dateStr = "2015.9";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		
		dateStr = "2015／09／08";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		dateStr = "2015/09/08";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		dateStr = "2015/09";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		dateStr = "2015/9/8";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		dateStr = "2015/9";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		
		dateStr = "20150908";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		dateStr = "201509";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
		
		dateStr = "2015";
		System.out.println(dateStr + "=>" + strToSqlDate(dateStr));
	}
}
