package com.obvevex.spotify_playlist.model

/**
 * One playlist of the cloud service's answer, in the order PlaylistParser reads its fields.
 */
class PlayItem(
    val id: String,
    val uri: String,
    val name: String,
    val externalUrl: String,
    val imageUrl: String,
    val tracks: Int,
    val query: String,
)
