package com.obvevex.spotify_playlist.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.obvevex.spotify_playlist.R;

import d.b.a.a.r.b_2;

public class DialogUtils {
  public static void showConfirmDialog(Context context, String title, String message,
                                        DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener,
                                        DialogInterface.OnClickListener cancelListener) {
    // Builds and shows the dialog in one step. It is not returned, so callers cannot dismiss it
    // themselves.
    new b_2(context)
        .l(title)
        .s(message)
        .w(R.string.yes, yesListener)
        .t(R.string.no, noListener)
        .u(android.R.string.cancel, cancelListener)
        .a().show();
  }
}
