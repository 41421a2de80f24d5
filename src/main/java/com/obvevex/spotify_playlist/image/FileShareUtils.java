/*
 * Writes text into the app cache directory and returns a FileProvider content Uri so other apps
 * can open it. getCacheFile picks a subfolder named after the type and adds the matching
 * extension. writeTextToUri writes the text to that file and turns it into a Uri under the app's
 * provider authority.
 */
package com.obvevex.spotify_playlist.image;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileShareUtils {

  public static File getCacheFile(Context context, String filename, String type) {
    File file;
    switch (type) {
      case "text":
        // The extension check ignores case: "log.TXT" stays as is and "Logcat" becomes
        // "Logcat.txt"; an unknown type throws before any folder is made.
        filename = filename.toLowerCase().endsWith(".txt") ? filename : filename + ".txt";
        break;
      case "image":
        filename = filename.toLowerCase().endsWith(".jpg") ? filename : filename + ".jpg";
        break;
      case "html":
        filename = filename.toLowerCase().endsWith(".html") ? filename : filename + ".html";
        break;
      default:
        throw new UnsupportedOperationException(type);
    }
    file = new File(context.getCacheDir(), type);
    // Creates cache/<type> when absent; an existing folder is fine.
    file.mkdirs();
    return new File(file, filename);
  }

  public static Uri writeTextToUri(Context context, String filename, String text) throws IOException {
      File cacheFile = getCacheFile(context, filename, "text");
      try (FileOutputStream fos = new FileOutputStream(cacheFile)) {
        // FileOutputStream truncates, so an earlier file of the same name is overwritten.
        fos.write(text.getBytes());
      }
    // The authority must match a provider declared for the app, or getUriForFile throws.
    return FileProvider.getUriForFile(context, "com.obvevex.spotify_playlist.fileprovider", cacheFile);
  }
}
