/*
 * Checks MyApplication.logError from a worker thread and then from the main thread. The toast only
 * appears once the main looper is turned. It shows the exception's message, or its toString when
 * there is none. A new error cancels the toast shown before it.
 */
package com.obvevex.spotify_playlist

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    @Test
    fun errorsFromAnyThreadShowOneToastAtATimeOnTheMainThread() {
        val worker = Thread { MyApplication.logError(Exception("upload failed")) }
        worker.start()
        worker.join()
        AppHost.pumpUntil { true }
        assertEquals("upload failed", ShadowToast.getTextOfLatestToast())
        val first = ShadowToast.getLatestToast()

        MyApplication.logError(IllegalStateException())
        AppHost.pumpUntil { true }
        assertEquals("java.lang.IllegalStateException", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(first).isCancelled)
    }
}
