// Stand-in for Android's media store (MediaStore.AUTHORITY), which Robolectric does not hold: an
// insert makes the file that DISPLAY_NAME and RELATIVE_PATH name on the external storage and returns
// its content uri; openFile opens that file, so the camera can write the photo and Glide read it.
// Register it with install() before the app asks for a uri.
package com.obvevex.spotify_playlist.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
  /** Like the real store, ids are never given twice, so a cached image of an old uri never stands in. */
  private static long lastId;
  private final Map<Long, File> files = new HashMap<>();

  public static MediaStoreProvider install() {
    return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
  }

  /** The file behind a uri that insert returned. */
  public File fileOf(Uri uri) {
    return files.get(ContentUris.parseId(uri));
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    File dir = new File(Environment.getExternalStorageDirectory(),
        values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    File file = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    try {
      dir.mkdirs();
      file.createNewFile();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    files.put(++lastId, file);
    return ContentUris.withAppendedId(uri, lastId);
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
  }

  @Override
  public String getType(Uri uri) {
    // Every uri reads as image/jpeg, unlike the real store's per-item MIME_TYPE.
    return "image/jpeg";
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Query gives null here; the real store returns a cursor.
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }
}
