/*
 * Converts between the server's two time forms, millisecond numbers and yyyy-MM-dd text with
 * optional minutes or seconds, and the strings shown on screen. Every parse goes through toDate,
 * which picks a parser from the shape of the text. Public methods either throw ParseException or,
 * through the private format, fall back to the input text. A second group compares calendar days
 * in the default time zone: dayStart strips the time of day, and getDayOffset and getDisplayDate
 * classify a moment relative to today.
 */
package com.pelletia.jxhd.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类<br>
 * 服务端的时间有两种写法：毫秒时间戳（纯数字，秒级时间戳由调用方补“000”）
 * 或日期文本（yyyy-MM-dd、yyyy-MM-dd HH:mm、yyyy-MM-dd HH:mm:ss）。
 * 请假时间选择器写入和解析的格式为 yyyy-MM-dd HH:mm。
 */
public class DateUtils2 {

	// 日期格式
	public static final String DATE_PATTERN = "yyyy-MM-dd";

	// 精确到分钟的格式（请假时间、列表时间）
	public static final String MINUTE_PATTERN = "yyyy-MM-dd HH:mm";

	// 精确到秒的格式（当前时间、分页时间）
	public static final String SECOND_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 把毫秒时间戳或日期文本转换为日期
	 * @param time 毫秒时间戳或日期文本
	 * @return 日期
	 * @throws ParseException 无法解析时
	 */
	private static Date toDate(String time) throws ParseException {
		// null becomes a ParseException so callers handle it on the same path as bad text.
		if (time == null) {
			throw new ParseException("null", 0);
		}
		String text = time.trim();
		// All-digit text is read as epoch milliseconds; for example, "1000" is one second after
		// the epoch.
		if (text.matches("\\d+")) {
			return new Date(Long.parseLong(text));
		}
		String pattern = DATE_PATTERN;
		// The parser is chosen by length, where "yyyy-MM-dd HH:mm" is 16 characters. Seventeen or
		// more characters use seconds, 11 to 16 use minutes, and 10 or fewer use the date only.
		// Numeric fields also accept single digits, so a yyyy-M-d date parses with DATE_PATTERN.
		if (text.length() > 16) {
			pattern = SECOND_PATTERN;
		} else if (text.length() > 10) {
			pattern = MINUTE_PATTERN;
		}
		return new SimpleDateFormat(pattern).parse(text);
	}

	/**
	 * 按格式输出时间，无法解析时原样返回（null返回空串）
	 */
	private static String format(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(toDate(time));
		} catch (ParseException e) {
			// Unparseable input is echoed back so the screen shows the raw server value instead of
			// nothing.
			return time == null ? "" : time;
		}
	}

	/**
	 * 得到当前时间，格式：yyyy-MM-dd HH:mm:ss（按文本排序即按时间排序）
	 * @return 当前时间
	 */
	public static String getCurrentTime() {
		// Zero-padded, fixed-width fields make text order match time order.
		return new SimpleDateFormat(SECOND_PATTERN).format(new Date());
	}

	/**
	 * 日期格式化为 yyyy-MM-dd（作业列表的上课日期、更新日期）
	 * @param time 毫秒时间戳或日期文本
	 * @return yyyy-MM-dd
	 * @throws ParseException 无法解析时
	 */
	public static String format(String time) throws ParseException {
		// Unlike formatDate, this throws on bad input instead of echoing it back.
		return new SimpleDateFormat(DATE_PATTERN).format(toDate(time));
	}

	/**
	 * 时间格式化为 yyyy-MM-dd HH:mm
	 * @param time 毫秒时间戳或日期文本
	 * @return yyyy-MM-dd HH:mm，无法解析时原样返回
	 */
	public static String formatDate(String time) {
		return format(time, MINUTE_PATTERN);
	}

	/**
	 * 时间格式化为 yyyy-MM-dd HH:mm
	 * @param time 毫秒时间戳或日期文本
	 * @return yyyy-MM-dd HH:mm，无法解析时原样返回
	 */
	public static String formatTime(String time) {
		return format(time, MINUTE_PATTERN);
	}

	/**
	 * 毫秒时间戳格式化为 yyyy-MM-dd HH:mm（与时间选择器写入的格式相同）
	 * @param timestamp 毫秒时间戳
	 * @return yyyy-MM-dd HH:mm，无法解析时原样返回
	 */
	public static String formatTimestamp(String timestamp) {
		return format(timestamp, MINUTE_PATTERN);
	}

	/**
	 * 把 yyyy-MM-dd HH:mm 格式的时间转换为毫秒数
	 * @param time 时间文本
	 * @return 毫秒数
	 * @throws ParseException 无法解析时
	 */
	public static Long parseTime(String time) throws ParseException {
		return toDate(time).getTime();
	}

	/**
	 * 把时间选择器写入的时间转换为毫秒数（同parseTime）
	 * @param time 时间文本
	 * @return 毫秒数
	 * @throws ParseException 无法解析时
	 */
	public static Long convertDate(String time) throws ParseException {
		return parseTime(time);
	}

	/**
	 * 把日期（如 yyyy-M-d）转换为毫秒数
	 * @param date 日期文本
	 * @return 毫秒数
	 * @throws ParseException 为空或无法解析时
	 */
	public static long toMillis(String date) throws ParseException {
		return toDate(date).getTime();
	}

	/**
	 * 判断时间段是否有效：结束时间不能早于开始时间
	 * @param start 开始时间
	 * @param end 结束时间
	 * @return 有效返回true；任一时间无法解析或结束早于开始返回false
	 */
	public static boolean isRangeValid(String start, String end) {
		try {
			// Equal times count as valid; if either side fails to parse, the result is false.
			return toDate(end).getTime() >= toDate(start).getTime();
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 取某天零点的毫秒数
	 */
	private static long dayStart(Date date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
		// Formatting to date-only text and parsing it back drops the time of day, leaving local
		// midnight of that day.
		return sdf.parse(sdf.format(date)).getTime();
	}

	/**
	 * 计算日期相对参照日的位置
	 * @param date 日期
	 * @param reference 参照时间，null为当前时间
	 * @return -1 今天上午，-2 今天下午，0 昨天，1 更早，2 晚于今天
	 * @throws ParseException 日期处理失败时
	 */
	public static int getDayOffset(Date date, Date reference) throws ParseException {
		if (reference == null) {
			reference = new Date();
		}
		long today = dayStart(reference);
		long day = dayStart(date);
		// A moment on the same day splits on Calendar.AM_PM, so 11:59 gives -1 and 12:00 gives -2.
		if (day == today) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar.get(Calendar.AM_PM) == Calendar.AM ? -1 : -2;
		}
		if (day > today) {
			return 2;
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTime(reference);
		// Subtracting a calendar day and then taking dayStart gives yesterday's midnight, which
		// day is compared against.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (day == dayStart(yesterday.getTime())) {
			return 0;
		}
		return 1;
	}

	/**
	 * 秒级时间戳转换为日期标题：今天、昨天，或 yyyy-MM-dd
	 * @param seconds 秒级时间戳
	 * @return “今天”、“昨天”或 yyyy-MM-dd
	 */
	public static String getDisplayDate(Integer seconds) {
		// Multiplying by 1000L widens to long first; 1,700,000,000 seconds times an int 1000 would
		// overflow int.
		Date date = new Date(seconds * 1000L);
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
		String day = sdf.format(date);
		Calendar calendar = Calendar.getInstance();
		// Comparing formatted day strings ignores the time of day; the calendar is then moved back
		// one day for the yesterday check.
		if (day.equals(sdf.format(calendar.getTime()))) {
			return "今天";
		}
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		if (day.equals(sdf.format(calendar.getTime()))) {
			return "昨天";
		}
		return day;
	}

	/**
	 * yyyy-MM-dd 格式的日期转换为“M月d日”，不是今年的加上年份“yyyy年M月d日”
	 * @param date yyyy-MM-dd 格式的日期
	 * @return 显示用日期，无法解析时原样返回
	 */
	public static String formatDisplayDate(String date) {
		try {
			Date d = toDate(date);
			// The current year decides the form: a date in this year drops the year.
			String year = new SimpleDateFormat("yyyy").format(new Date());
			if (year.equals(new SimpleDateFormat("yyyy").format(d))) {
				return new SimpleDateFormat("M月d日").format(d);
			}
			return new SimpleDateFormat("yyyy年M月d日").format(d);
		} catch (ParseException e) {
			return date == null ? "" : date;
		}
	}
}
