/*
 * Exercises the toolbar menu actions and a tap on a list row. JUnit makes a new instance per test,
 * so each test gets a freshly launched activity. choose fires a menu item and turns the main
 * looper once. nextStarted takes the next intent the application started, so each check consumes
 * one intent. Rows are filled by posting a PlayItemList to the default EventBus, where the list
 * fragment is registered.
 */
package com.obvevex.spotify_playlist

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.obvevex.spotify_playlist.data.PlayItemList
import com.obvevex.spotify_playlist.model.PlayItem
import com.obvevex.spotify_playlist.util.DateUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MenuJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = AppHost.launch()

    private fun choose(itemId: Int) {
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(itemId, 0)
        // The looper is idled before done is checked, so a constant true turns it exactly once and
        // returns.
        AppHost.pumpUntil { true }
    }

    /**
     * Robolectric removes the returned intent from its queue, so repeated calls walk through
     * started activities in order.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    private fun assertNewTaskView(url: String, intent: Intent) {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse(url), intent.data)
        // Only the NEW_TASK bit is checked, so other flags may be set as well.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun tappingARowOpensThePlaylistInTheMusicApp() {
        // Two items with empty image urls are posted; the fragment's subscriber fills the list
        // from them.
        EventBus.getDefault().post(PlayItemList(listOf(
            PlayItem("p1", "spotify:playlist:p1", "First", "https://example.com/p1", "", 3, "red"),
            PlayItem("p2", "spotify:playlist:p2", "Second", "https://example.com/p2", "", 7, "red"))))
        // rows runs a measure and layout pass, which creates the row views so that getChildAt(1)
        // exists.
        AppHost.rows(activity)
        AppHost.list(activity).getChildAt(1).findViewById<android.view.View>(R.id.play_item_layout).performClick()

        val intent = nextStarted()
        // The second row's uri, with :play appended, is opened as a VIEW intent.
        assertNewTaskView("spotify:playlist:p2:play", intent)
        // The referrer names this app through an android-app uri built from its package name.
        assertEquals(Uri.parse("android-app://com.obvevex.spotify_playlist"),
            intent.getParcelableExtra(Intent.EXTRA_REFERRER))
    }

    @Test
    fun helpAndMoreAppsOpenTheirPages() {
        choose(R.id.menu_item_help)
        assertNewTaskView(app.getString(R.string.help_url), nextStarted())

        choose(R.id.action_more_apps)
        // The developer page url is built from the google_dev_id string.
        assertNewTaskView("https://play.google.com/store/apps/dev?id=" + app.getString(R.string.google_dev_id),
            nextStarted())
    }

    @Test
    fun tellAFriendCopiesTheStoreLinkAndOffersToShareIt() {
        choose(R.id.menu_item_tell_a_friend)

        // The store link carries the app's package name as its id.
        val link = "https://play.google.com/store/apps/details?id=com.obvevex.spotify_playlist"
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast())
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Tell a friend", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/*", share.type)
        assertEquals("Photo Playlists by Example Apps", share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    private fun answerFeedback(button: Int): Intent? {
        choose(R.id.menu_item_feedback)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(button).performClick()
        AppHost.pumpUntil { true }
        // Returns the intent wrapped in the next started chooser, or null when the answer started
        // nothing.
        return shadowOf(app).nextStartedActivity?.getParcelableExtra(Intent.EXTRA_INTENT)
    }

    @Test
    fun feedbackAsksForLogsThenMailsWithOrWithoutThem() {
        // The subject holds the version and today's date without time, built with the same
        // DateUtils.format the app is expected to use.
        val subject = "Photo Playlists 1.00.02 Feedback " + DateUtils.format(Calendar.getInstance(), false)
        val withLogs = answerFeedback(DialogInterface.BUTTON_POSITIVE)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, withLogs.action)
        assertArrayEquals(arrayOf("feedback@example.com"), withLogs.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals(subject, withLogs.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body starts with the Android release, so both replies can be compared on the same
        // text.
        assertTrue(withLogs.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Android ${Build.VERSION.RELEASE} "))
        assertTrue(withLogs.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The two log files travel as fileprovider uris, and each must open through the content
        // resolver with at least one byte.
        val logs = withLogs.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(listOf("Logcat.txt", "Logcat for package.txt"), logs.map { it.lastPathSegment })
        logs.forEach {
            assertEquals("com.obvevex.spotify_playlist.fileprovider", it.authority)
            assertTrue(app.contentResolver.openInputStream(it)!!.use { s -> s.readBytes() }.isNotEmpty())
        }

        val withoutLogs = answerFeedback(DialogInterface.BUTTON_NEGATIVE)!!
        assertEquals(Intent.ACTION_SEND, withoutLogs.action)
        assertEquals(subject, withoutLogs.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(withLogs.getStringExtra(Intent.EXTRA_TEXT), withoutLogs.getStringExtra(Intent.EXTRA_TEXT))
        assertNull(withoutLogs.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))

        // The neutral button sends no mail, so no activity is started and the helper returns null.
        assertNull(answerFeedback(DialogInterface.BUTTON_NEUTRAL))
    }
}
