package com.obvevex.spotify_playlist

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvevex.spotify_playlist.stubs.CameraApp
import com.obvevex.spotify_playlist.stubs.MediaStoreProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of a start: the stand-ins the device would have, the launcher intent, and the main
 * looper turned while the app works on other threads.
 */
object AppHost {
    fun installStandIns(): MediaStoreProvider {
        CameraApp.install(RuntimeEnvironment.getApplication())
        return MediaStoreProvider.install()
    }

    /** Starts the launcher intent's activity as Android does: created, started and resumed. */
    fun launch(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // Throws if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // Runs the posted main-thread work, so the started screen is settled before a test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle()
        return activity as MainActivity
    }

    /**
     * Polls every 20 ms. It is true as soon as done() holds and false once timeoutMillis has
     * passed. Each pass runs the queued main-looper tasks first.
     */
    fun pumpUntil(timeoutMillis: Long = 60_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            // The sleep gives background threads time to post their results between passes.
            Thread.sleep(20)
        }
        return false
    }

    fun previewShown(activity: Activity) =
        activity.findViewById<View>(R.id.image_view_layout).visibility == View.VISIBLE

    fun list(activity: MainActivity): RecyclerView =
        activity.supportFragmentManager.fragments.first().view as RecyclerView

    /** The rows the list shows: name, tracks and query of each. */
    fun rows(activity: MainActivity): List<List<String>> {
        val list = list(activity)
        // An explicit measure and layout make the RecyclerView bind its rows; without them
        // childCount can be 0.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        // Only attached children are read, so rows outside the list's height are not returned.
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            listOf(R.id.item_name, R.id.item_tracks, R.id.item_query)
                .map { row.findViewById<TextView>(it).text.toString() }
        }
    }
}
