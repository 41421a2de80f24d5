/*
 * Tests three rules directly, without an activity: PlaylistParser on an empty list and on a
 * missing key, ImageUtils.scaleBitmap against a bounding box, and FileShareUtils.getCacheFile on
 * names and types.
 */
package com.obvevex.spotify_playlist

import android.graphics.Bitmap
import com.obvevex.spotify_playlist.cloud.PlaylistParser
import com.obvevex.spotify_playlist.image.FileShareUtils
import com.obvevex.spotify_playlist.image.ImageUtils
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun parserGivesNoItemsForNoPlaylistsAndThrowsOnAMissingKey() {
        assertTrue(PlaylistParser.parsePlaylists(
            JSONObject("{\"playlist_search_results\": {\"playlists\": []}}")).isEmpty())
        // The item has no external_urls key and an empty images array; the parser throws
        // JSONException rather than skip the item.
        assertThrows(JSONException::class.java) {
            PlaylistParser.parsePlaylists(JSONObject("{\"playlist_search_results\": {\"playlists\": " +
                "[{\"id\": \"p1\", \"uri\": \"u\", \"name\": \"n\", \"images\": [], \"tracks\": {\"total\": 1}, \"query\": \"q\"}]}}"))
        }
    }

    private fun size(bitmap: Bitmap) = "${bitmap.width}x${bitmap.height}"

    @Test
    fun scalingFitsTheBoundingBoxOnTheConstrainedSideOrNotAtAll() {
        val wide = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888)
        // 3000x2000 in a 1500 box: the width limits, factor 0.5, giving 1500x1000.
        assertEquals("1500x1000", size(ImageUtils.scaleBitmap(wide, 1500, 1500)))
        val tall = Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888)
        // 1000x2000: the height limits, factor 0.75, giving 750x1500.
        assertEquals("750x1500", size(ImageUtils.scaleBitmap(tall, 1500, 1500)))
        // A zero-wide box returns the same bitmap untouched.
        assertSame(wide, ImageUtils.scaleBitmap(wide, 0, 1500))
    }

    @Test
    fun cacheFileKeepsOrAddsItsExtensionAndRefusesUnknownTypes() {
        val app = RuntimeEnvironment.getApplication()
        // The type names a subfolder of cacheDir, and a name that already has an extension keeps
        // it with its case.
        assertEquals(File(app.cacheDir, "text/Log.TXT"), FileShareUtils.getCacheFile(app, "Log.TXT", "text"))
        // A bare name gains .txt for the text type.
        assertEquals(File(app.cacheDir, "text/Logcat.txt"), FileShareUtils.getCacheFile(app, "Logcat", "text"))
        assertThrows(UnsupportedOperationException::class.java) { FileShareUtils.getCacheFile(app, "a", "pdf") }
    }
}
