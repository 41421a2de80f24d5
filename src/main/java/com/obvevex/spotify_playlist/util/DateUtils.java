/*
 * Turns a Calendar or an epoch-millisecond time into text with a fixed pattern. formatTimestamp
 * fills a default-zone Calendar and hands it to format with time included.
 */
package com.obvevex.spotify_playlist.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
  /**
   * The date as yyyy-MM-dd, followed by HH:mm:ss when withTime is set.
   */
  public static String format(Calendar calendar, boolean withTime) {
    String pattern = withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
    // Locale.US keeps the digits ASCII whatever the device locale is.
    return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
  }

  public static String formatTimestamp(long millis) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(millis);
    return format(calendar, true);
  }
}
