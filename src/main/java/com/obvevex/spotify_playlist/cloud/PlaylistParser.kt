/*
 * Turns a search response into PlayItems by walking playlist_search_results.playlists in order and
 * reading each entry's fields. Any missing key or wrong type throws a JSONException, and no
 * partial list is returned.
 */
package com.obvevex.spotify_playlist.cloud

import com.obvevex.spotify_playlist.model.PlayItem

import org.json.JSONObject

object PlaylistParser
{
    /**
     * Constructs a list of play items from the playlists in this JSONObject.
     */
    fun parsePlaylists(data: JSONObject): List<PlayItem>
    {
        val playlistSearchResults = data
            .getJSONObject("playlist_search_results")
        val playlists = playlistSearchResults
            .getJSONArray("playlists")
        val playItems = mutableListOf<PlayItem>()

        var i: Int = 0
        while (i < playlists.length())
        {
            val playlist = playlists.getJSONObject(i)
            // Only the first image's url is read, so a playlist with an empty images array throws.
            // The arguments are passed by position, so their order must match PlayItem's
            // constructor.
            playItems.add(
                PlayItem(
                playlist.getString("id"),
                playlist.getString("uri"),
                playlist.getString("name"),
                playlist.getJSONObject("external_urls")
                    .getString("spotify"),
                playlist.getJSONArray("images")
                    .getJSONObject(0)
                    .getString("url"),
                playlist.getJSONObject("tracks")
                    .getInt("total"),
                playlist.getString("query")
            ))
            ++i
        }
        return playItems
    }
}
