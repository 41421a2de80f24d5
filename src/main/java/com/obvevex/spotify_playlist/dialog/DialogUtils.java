/*
 * Shows a Material confirmation dialog with Yes, No and Cancel buttons whose clicks go to the
 * three given listeners. Yes and No labels come from app strings and Cancel from the platform
 * string. The dialog is created and shown at once, and nothing is returned.
 */
package com.obvevex.spotify_playlist.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.obvevex.spotify_playlist.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class DialogUtils {
  public static void showConfirmDialog(Context context, String title, String message,
                                        DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener,
                                        DialogInterface.OnClickListener cancelListener) {
    new MaterialAlertDialogBuilder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.yes, yesListener)
        .setNegativeButton(R.string.no, noListener)
        .setNeutralButton(android.R.string.cancel, cancelListener)
        .create().show();
  }
}
