/*
 * Launches the app as the launcher would and checks the first screen. Night mode is forced to yes
 * and the toolbar serves as the action bar with the app name. The four menu items appear in order,
 * the camera button is shown, the photo preview is gone and the list is empty. The single fragment
 * is registered on the default EventBus.
 */
package com.obvevex.spotify_playlist

import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensTheDarkMainScreenWithMenuCameraButtonAndEmptyList() {
        val activity = AppHost.launch()

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(activity.getString(R.string.app_name), activity.supportActionBar!!.title)
        // The same title instance on both shows the toolbar is the one serving as the action bar.
        assertSame(toolbar.title, activity.supportActionBar!!.title)
        assertEquals(listOf("Help", "Feedback", "More apps", "Tell a friend"),
            (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it).title.toString() })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fab).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.image_view_layout).visibility)
        assertEquals(0, AppHost.list(activity).childCount)
        assertTrue(EventBus.getDefault().isRegistered(activity.supportFragmentManager.fragments.single()))
    }
}
