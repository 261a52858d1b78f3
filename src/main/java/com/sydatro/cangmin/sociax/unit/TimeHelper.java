/*
 * Turns a server timestamp in seconds into a relative or absolute label by comparing it with the
 * device clock. Both public entry points converge on format(), which picks the finest bucket that
 * applies.
 */
package com.sydatro.cangmin.sociax.unit;

import com.sydatro.cangmin.sociax.android.exception.TimeIsOutFriendly;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 把服务器的时间戳（秒）转成友好时间：刚刚、n分钟前、今天 12:30、昨天 12:30、03-15 12:30、2015-03-15
 */
public class TimeHelper {

	/**
	 * @param timestamp 秒
	 * @throws TimeIsOutFriendly 时间戳不大于 0（没有时间）时
	 */
	public static String friendlyTime(long timestamp) throws TimeIsOutFriendly {
		// Zero or negative means no time, which this overload reports as TimeIsOutFriendly.
		if (timestamp <= 0) {
			throw new TimeIsOutFriendly("timestamp " + timestamp);
		}
		return format(timestamp);
	}

	/**
	 * @param timestamp 秒数的字符串，不是数字时抛出 NumberFormatException
	 */
	public static String friendlyTime(String timestamp) {
		// Skips the positive check, so "0" is formatted as an ordinary time; null or non-numeric
		// text throws.
		return format(Long.parseLong(timestamp.trim()));
	}

	/**
	 * Checks the buckets in order: under a minute, under an hour, today, yesterday, the same year,
	 * otherwise a full date.
	 */
	private static String format(long timestamp) {
		// Converts seconds to milliseconds to compare with currentTimeMillis.
		long time = timestamp * 1000;
		long now = System.currentTimeMillis();
		// Negative when the timestamp is ahead of the device clock, which falls into "just now".
		long diff = now - time;
		// 服务器时间略快于本机时 diff 为负，也算刚刚
		if (diff < 60 * 1000) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000) {
			// Integer division rounds down, for example a 150 s gap gives 150000/60000 = 2
			// minutes.
			return diff / (60 * 1000) + "分钟前";
		}

		// Built from now and truncated to local midnight.
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		// HOUR_OF_DAY is set rather than HOUR, so the result is midnight and not the start of the
		// current half-day.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Local midnight today; anything at or after it counts as today.
		long todayStart = today.getTimeInMillis();
		Date date = new Date(time);

		// Reached only for times more than an hour ago.
		if (time >= todayStart) {
			return "今天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		// Moves the same calendar back one day, to yesterday's midnight.
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (time >= today.getTimeInMillis()) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		// The year comparison uses today, which at this point holds yesterday's midnight.
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		// Entries from another year show only the date, without the time.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
