package com.pellelio.mappadpro.utilities;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * String operations/utilities class.
 */
public class StringUtils {

	/**
	 * SimpleDateFormat is not thread-safe, so these shared instances must be used from one thread
	 * at a time.
	 */
	private static final SimpleDateFormat ISO_8601_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

	/**
	 * Parses only up to whole seconds. Any fraction and zone suffix are handled by
	 * ISO_8601_EXTRAS.
	 */
	private static final SimpleDateFormat ISO_8601_BASE = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
	private static final Pattern ISO_8601_EXTRAS = Pattern.compile("^(\\.\\d+)?(?:Z|([+-])(\\d{2}):(\\d{2}))?$");
	public static final byte[] SALT;
	static
	{
		// Fixed to UTC, so a trailing Z and the offset arithmetic in getTime are relative to UTC,
		// not the device zone.
		ISO_8601_DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
		ISO_8601_BASE.setTimeZone(TimeZone.getTimeZone("UTC"));
		SALT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	}

	private StringUtils() {
	}

	public static String formatDateTime(Context context, long time) {
		return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_ABBREV_MONTH
			| DateUtils.FORMAT_SHOW_DATE)
			+ " "
			+ DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME).toString();
	}

	public static String formatDateTimeIso8601(long time) {
		return ISO_8601_DATE_TIME_FORMAT.format(time);
	}

	/**
	 * Formats an elapsed timespan in milliseconds to a string (mm:ss, or hh:mm:ss if >1hr).
	 * 
	 * @param time time in milliseconds
	 * @return time formatted as string
	 */
	public static String formatElapsedTime(long time) {
		// Sub-second remainder is dropped. 3,725,000 ms is 3725 s, which is 1 h with 125 s left,
		// then 2 min 5 s, giving 1:02:05. 125,000 ms gives 02:05.
		long secs = time / 1000L;
		long hr = 0;
		if (secs >= 3600) {
			hr = secs / 3600;
			secs -= hr * 3600L;
		}
		long min = 0;
		if (secs >= 60) {
			min = secs / 60;
			secs -= min * 60L;
		}
		if (hr > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hr, min, secs);
		}
		return String.format(Locale.US, "%02d:%02d", min, secs);
	}

	/*
	 * Formats an elapsed timespan in milliseconds to a string always in h:mm:ss format.
	 */
	public static String formatElapsedTimeWithHour(long time) {
		String elapsedTime = formatElapsedTime(time);
		String[] elapsedTimeArray = TextUtils.split(elapsedTime, ":");
		String elapsedTimeWithHour = elapsedTime;
		// Two parts means no hour field was produced, so 0: is prepended. 125,000 ms becomes
		// 0:02:05.
		if (elapsedTimeArray.length == 2) {
			elapsedTimeWithHour = "0:" + elapsedTime;
		}
		return elapsedTimeWithHour;
	}

	public static String formatCData(String text) {
		// A ]]> inside the text would close the section early, so it is split across two sections.
		// a]]>b becomes <![CDATA[a]]]]><![CDATA[>b]]>.
		return "<![CDATA[" + text.replaceAll("]]>", "]]]]><![CDATA[>") + "]]>";
	}

	/**
	 * Parses an XML dateTime string into milliseconds, easing over the different ISO8601 versions.
	 * 
	 * @param date the input date as a string
	 * @throws IllegalArgumentException if date is invalid
	 * @return a long with the date result in ms
	 */
	public static long getTime( String date ) {
		ParsePosition position = new ParsePosition(0);
		Date value = ISO_8601_BASE.parse(date, position);
		if (value == null) {
			throw new IllegalArgumentException("Invalid XML dateTime value: " + date + " (at position " + position.getErrorIndex() + ")");
		}
		// Parsing stops after the seconds. The rest must be empty, or an optional fraction
		// followed by an optional Z or ±hh:mm.
		Matcher matcher = ISO_8601_EXTRAS.matcher(date.substring(position.getIndex()));
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Invalid XML dateTime value: " + date);
		}
		long time = value.getTime();
		String secsString = matcher.group(1);
		if (secsString != null) {
			// A fraction of .5 adds 500 ms.
			time += (long) (Float.parseFloat(secsString) * 1000);
		}
		String sign = matcher.group(2);
		String hourString = matcher.group(3);
		String minuteString = matcher.group(4);
		// A Z or no suffix leaves the time as UTC.
		if (sign != null && hourString != null && minuteString != null) {
			boolean plus = sign.equals("+");
			int hour = Integer.parseInt(hourString);
			int minute = Integer.parseInt(minuteString);
			// Offsets above 14 hours are rejected, as no zone uses a larger one.
			if (hour > 14 || minute > 59) {
				throw new IllegalArgumentException("Bad timezone: " + date);
			}
			// +05:30 is 330 min, which is 19,800,000 ms. It is subtracted to reach UTC; a minus
			// offset is added instead.
			long offset = (hour * 60L + minute) * 60000L;
			if (plus) {
				time -= offset;
			} else {
				time += offset;
			}
		}
		return time;
	}

	/**
	 * Breaks an elapsed time in milliseconds into its parts.
	 * 
	 * @param milli the input time in milliseconds
	 * @return ints in sec, min, hour format
	 */
	public static int[] getTimeParts( long milli ) {
		// Negative input is split as its absolute value and every part is negated, so -65,000 ms
		// gives {-5, -1, 0}.
		if (milli < 0) {
			int[] parts = getTimeParts(milli * -1);
			parts[0] = parts[0] * -1;
			parts[1] = parts[1] * -1;
			parts[2] = parts[2] * -1;
			return parts;
		}
		int[] result = new int[3];
		long second = milli / 1000;
		// The result is {seconds, minutes, hours}, and hours are not capped at 24. 3,725,000 ms
		// gives {5, 2, 1}.
		result[0] = (int) (second % 60);
		int minute = (int) (second / 60);
		result[1] = minute % 60;
		result[2] = minute / 60;
		return result;
	}

	/**
	 * @param context context for getString
	 * @param stringId string to use as formatting string
	 * @param urlIds id's of strings to format into formatting string
	 * @return Spanned html
	 */
	public static Spanned getHtml( Context context, int stringId, Object... urlIds ) {
		// Each argument must be an Integer string resource id. Its text becomes both the href and
		// the label of a space-padded link, and the links fill stringId's format placeholders in
		// order.
		Object[] strings = new Object[urlIds.length];
		for (int i = 0; i < urlIds.length; i++) {
			String id = context.getString((Integer) urlIds[i]);
			strings[i] = " <a href='" + id + "'>" + id + "</a> ";
		}
		return Html.fromHtml(context.getString(stringId, strings));
	}
}
