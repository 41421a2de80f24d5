/*
 * Drives the whole photo path under Robolectric. AppHost starts the app and a tap on the camera
 * button starts a capture intent. CameraApp writes a JPEG into the intent's output uri and answers
 * RESULT_OK. The app then posts the photo to the local server on the port taken from lambdaUrl.
 * takePhoto shares that sequence for the tests. Each test starts its server before the photo and
 * stops it in finally, so the port is free for the next test.
 */
package com.obvevex.spotify_playlist

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.obvevex.spotify_playlist.stubs.CameraApp
import com.obvevex.spotify_playlist.stubs.CloudService
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FindPlaylistsTest {
    /**
     * Read from the app's own lambdaUrl string, so the local server listens where the app sends
     * its request.
     */
    private val port = URL(RuntimeEnvironment.getApplication().getString(R.string.lambdaUrl)).port

    /**
     * A 2000x1000 JPEG of one solid colour, so the server's average colour, and with it the query
     * word, is that colour.
     */
    private fun photo(color: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    /** Taps the camera button, answers as the camera and waits until the app has the service's answer. */
    private fun takePhoto(color: Int, checkCapture: (ShadowActivity.IntentForResult) -> Unit = {}): MainActivity {
        val activity = AppHost.launch()
        activity.findViewById<View>(R.id.fab).performClick()
        checkCapture(shadowOf(activity).peekNextStartedActivityForResult())
        CameraApp.takePhoto(activity, photo(color))
        assertTrue(AppHost.previewShown(activity))
        // Before the answer arrives the list is empty, so any rows seen later come from this
        // photo's reply alone.
        assertEquals(0, AppHost.list(activity).adapter!!.itemCount)
        // pumpUntil turns the main looper so the background result can be delivered; the preview
        // hiding marks the end of the work.
        assertTrue(AppHost.pumpUntil { !AppHost.previewShown(activity) })
        return activity
    }

    @Test
    fun photoFromTheCameraIsAnsweredWithMatchingPlaylistsInReplyOrder() {
        val mediaStore = AppHost.installStandIns()
        val service = CloudService.start(port)
        try {
            // rgb(200,30,20) has hue (30-20)/(200-20)*60 ≈ 3°, saturation 0.9 and brightness 0.78,
            // so queryWord answers red.
            val activity = takePhoto(Color.rgb(200, 30, 20)) { capture ->
                assertEquals(0, capture.requestCode)
                assertTrue(capture.intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
                val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
                // The camera file sits under Pictures/playlist-for-spotify, named from an 8-digit
                // date and a 6-digit time.
                assertTrue(mediaStore.fileOf(output).path
                    .matches(Regex(".*/Pictures/playlist-for-spotify/IMG_\\d{8}_\\d{6}\\.jpg")))
            }
            // Reply order follows catalogue order: r1 comes before r2, and both carry the word
            // red.
            assertEquals(listOf(listOf("Red Hot Classics", "42", "red"), listOf("Fire and Passion", "12", "red")),
                AppHost.rows(activity))
        } finally {
            service.stop(0)
        }
    }

    @Test
    fun aPhotoTakenWhileTheActivityWasRecreatedIsStillSent() {
        AppHost.installStandIns()
        val service = CloudService.start(port)
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            controller.get().findViewById<View>(R.id.fab).performClick()
            // The activity is recreated between starting the camera and the camera's answer, so
            // the result reaches a new instance; the test expects the photo to be sent anyway.
            val activity = controller.recreate().get()
            CameraApp.takePhoto(activity, photo(Color.BLUE))
            assertTrue(AppHost.pumpUntil { !AppHost.previewShown(activity) })
            assertEquals(listOf("Deep Blue Sea", "Blue Hour"), AppHost.rows(activity).map { it[0] })
        } finally {
            service.stop(0)
        }
    }

    @Test
    fun anErrorReplyOrNoServiceShowsAnErrorToastAndLeavesTheListBlank() {
        val mediaStore = AppHost.installStandIns()
        // Answers every path on the app's port with status 200 and an errorMessage body, so the
        // error arrives in a successful HTTP reply.
        val answering = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        answering.createContext("/") { exchange ->
            val reply = "{\"errorMessage\": \"no labels found\"}".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        answering.start()
        try {
            val activity = takePhoto(Color.GREEN)
            assertEquals("no labels found", ShadowToast.getTextOfLatestToast())
            assertEquals(0, AppHost.list(activity).adapter!!.itemCount)
        } finally {
            answering.stop(0)
        }

        // With that server stopped nothing listens on the port, so the upload fails at connect.
        val activity = takePhoto(Color.BLUE)
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast())
        assertEquals(0, AppHost.list(activity).adapter!!.itemCount)

        // The camera answers OK but left no photo: the load fails, and the upload must end too.
        val unread = AppHost.launch()
        unread.findViewById<View>(R.id.fab).performClick()
        val capture = shadowOf(unread).nextStartedActivityForResult
        // Deleting the output file leaves a RESULT_OK answer with no photo behind it.
        mediaStore.fileOf(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!).delete()
        shadowOf(unread).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertTrue(AppHost.pumpUntil { !AppHost.previewShown(unread) })
        assertEquals(0, AppHost.list(unread).adapter!!.itemCount)
    }
}
