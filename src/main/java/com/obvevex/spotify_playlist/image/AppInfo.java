/*
 * Builds a title from the app and company name strings. A non-null title adds that title and the
 * current time from DateUtils, giving "<app> by <company> - Report - <time>" for "Report".
 */
package com.obvevex.spotify_playlist.image;

import android.content.Context;

import com.obvevex.spotify_playlist.R;
import com.obvevex.spotify_playlist.util.Clock;
import com.obvevex.spotify_playlist.util.DateUtils;

public class AppInfo {
  public static String getAppTitle(Context context) {
    return getAppTitleWithSuffix(context, null);
  }

  public static String getAppTitleWithSuffix(Context context, String title) {
    String appTitle = context.getString(R.string.app_name) + " by " + context.getString(R.string.company_name);
    if (title != null) {
      appTitle += String.format(" - %s - %s", title, DateUtils.formatTimestamp(Clock.now()));
    }
    return appTitle;
  }
}
