/*
 * Creates an empty MediaStore image entry for a new photo and returns its content Uri. The entry
 * is named IMG_ plus the current local date and time, with a .jpg extension.
 */
package com.obvevex.spotify_playlist.image

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ImageUriCreator
{
    fun createImageUri(context: Context): Uri
    {
        val format = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        val name = "IMG_${format.format(Date())}.jpg"

        val resolver = context.contentResolver
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // RELATIVE_PATH is only set from Android Q on; on older versions the entry is inserted
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                "Pictures/playlist-for-spotify/")

        // insert can return null when no row is created, and the !! turns that into a
        // NullPointerException.
        return resolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)!!
    }
}
