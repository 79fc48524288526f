/*
 * Formats epoch milliseconds, converts date strings between patterns and checks whether a
 * formatted string is today, all in the default locale and time zone.
 */
package io.telvovo.utrudenieniapkp2.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String formatMillis(long millis, String format) {
		SimpleDateFormat outputSdf = new SimpleDateFormat(format, Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return outputSdf.format(calendar.getTime());
	}

	public static String reformatDate(String dateString, String inputFormat, String outputFormat) {
		try {
			SimpleDateFormat inputSdf = new SimpleDateFormat(inputFormat, Locale.getDefault());
			Date date = inputSdf.parse(dateString);
			SimpleDateFormat outputSdf = new SimpleDateFormat(outputFormat, Locale.getDefault());
			dateString = outputSdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// On a parse failure the input string comes back unchanged, so callers cannot tell failure
		// from success by the result alone.
		return dateString;
	}

	public static boolean isToday(String format, String dateString) {
		String todayString = formatMillis(System.currentTimeMillis(), format);

		// Uses an exact string match, so the format must be the one that produced dateString. A
		// pattern without a year, such as "dd.MM", also matches the same day in other years.
		return dateString.equals(todayString);
	}
}
