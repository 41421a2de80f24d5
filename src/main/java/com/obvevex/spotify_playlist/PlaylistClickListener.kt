/*
 * Opens a play item's playlist in another app by firing an ACTION_VIEW intent with a spotify
 * playlist Uri from the application context, naming this package as the referrer; any failure is
 * logged, not thrown.
 */
package com.obvevex.spotify_playlist

import android.content.Intent
import android.net.Uri
import android.view.View

import com.obvevex.spotify_playlist.model.PlayItem

internal class PlaylistClickListener(private val playItem: PlayItem)
    : View.OnClickListener
{
    override fun onClick(view: View?)
    {
        try
        {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("spotify:playlist:${playItem.id}:play")
            intent.putExtra(
                Intent.EXTRA_REFERRER,
                Uri.parse("android-app://" +
                    MyApplication.get().packageName)
            )
            // NEW_TASK is needed because the activity is started from the application context
            // rather than an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            MyApplication.get().startActivity(intent)
        }
        catch (e: Exception)
        { MyApplication.logError(e) }
    }
}
