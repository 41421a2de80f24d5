/*
 * Prepares a feedback email for the user's mail app. sendFeedback builds a subject and a body
 * holding the Android release, API level and an optional message, then asks whether to include
 * debug information. Yes writes two logcat dumps to cache files and attaches them; No sends the
 * text alone; Cancel does nothing. Both sending paths open a chooser rather than a fixed app.
 */
package com.obvevex.spotify_playlist.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.obvevex.spotify_playlist.MyApplication;
import com.obvevex.spotify_playlist.R;
import com.obvevex.spotify_playlist.dialog.DialogUtils;
import com.obvevex.spotify_playlist.util.DateUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

public class FeedbackUtils {

  private static String getFeedbackSubject(Context context) {
    // App name, a fixed version string and the current date from DateUtils.format.
    return context.getResources().getString(R.string.app_name) + " 1.00.02" + " Feedback " + DateUtils.format(Calendar.getInstance(), false);
  }

  /**
   * Dumps up to the last 1000 log lines and exits, with the OpenGLRenderer and EventBus tags
   * silenced; limitToPid keeps only this process. On failure, lines read so far are kept and
   * "(error)" plus the exception is appended, so the caller always gets a string.
   */
  private static String getLogcat(boolean limitToPid) {
    StringBuilder str = new StringBuilder();
    try {
      Process process;
      if (limitToPid) {
        process = Runtime.getRuntime().exec(String.format("logcat --pid=%s OpenGLRenderer:S EventBus:S -d -t 1000", android.os.Process.myPid()));
      } else {
        process = Runtime.getRuntime().exec("logcat OpenGLRenderer:S EventBus:S -d -t 1000");
      }
      // Reading to end of stream drains logcat's output; destroy in finally ends the process even
      // when reading throws.
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
        String line;
        while ((line = reader.readLine()) != null) {
          str.append(line).append('\n');
        }
      } finally {
        process.destroy();
      }
    } catch (Exception e) {
      e.printStackTrace();
      str.append("(error)\n").append(e);
    }
    return str.toString();
  }

  public static void sendFeedback(final Activity activity, String customSubject,
                                  String message) {
    String subject = getFeedbackSubject(activity);
    if (customSubject != null) {
      // A customSubject of "Crash" gives "<subject> - Crash".
      subject += String.format(" - %s", customSubject);
    }
    StringBuilder text = new StringBuilder();
    text.append("Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
    text.append("\n\n");
    if (message != null) {
      text.append("=== Additional message:\n").append(message).append("\n\n");
    }
    // Effectively final copy for the lambdas; the body is turned into a string only when a button
    // is clicked.
    final String finalSubject = subject;
    DialogUtils.showConfirmDialog(activity,
        activity.getString(R.string.action_feedback),
        activity.getString(R.string.include_debug_information), (dialog, which) -> {
          Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
          intent.putExtra(Intent.EXTRA_EMAIL, new String[] {activity.getResources().getString(R.string.mail_address)});
          intent.putExtra(Intent.EXTRA_SUBJECT, finalSubject);
          intent.putExtra(Intent.EXTRA_TEXT, text.toString());
          // If either file write fails, the exception is logged and the chooser still opens with
          // subject and text but no attachments, since EXTRA_STREAM is then never set.
          try {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(FileShareUtils.writeTextToUri(activity, "Logcat", getLogcat(false)));
            uris.add(FileShareUtils.writeTextToUri(activity, "Logcat for package", getLogcat(true)));
            intent.putExtra(Intent.EXTRA_STREAM, uris);
            // Lets the chosen app read the FileProvider content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          } catch (Exception e) {
            MyApplication.logError(e);
          }
          intent.setType("text/*");
          activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.action_feedback)));
        }, (dialog, which) -> {
          // Plain send with subject and body only, no logs.
          Intent intent = new Intent(Intent.ACTION_SEND);
          intent.putExtra(Intent.EXTRA_EMAIL, new String[] {activity.getResources().getString(R.string.mail_address)});
          intent.putExtra(Intent.EXTRA_SUBJECT, finalSubject);
          intent.putExtra(Intent.EXTRA_TEXT, text.toString());
          intent.setType("text/*");
          activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.action_feedback)));
        }, (dialog, which) -> {
        });
  }
}
