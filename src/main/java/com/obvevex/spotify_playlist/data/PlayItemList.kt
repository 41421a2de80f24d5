package com.obvevex.spotify_playlist.data

import com.obvevex.spotify_playlist.model.PlayItem

/**
 * Holds a list of play items.
 */
class PlayItemList(val playItems: List<PlayItem>)
