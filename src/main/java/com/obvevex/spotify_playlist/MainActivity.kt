/*
 * Drives the photo-to-playlist flow. The floating button launches the camera with a uri from
 * ImageUriCreator, and onActivityResult hands that uri to continueWithPhoto. continueWithPhoto
 * previews the photo with Glide, posts an empty PlayItemList, uploads the photo off the main
 * thread through CloudUploader, then posts the parsed PlayItemList on the main thread. photoUri is
 * the state shared across these steps, and it is saved in the instance state so a recreated
 * activity can still finish. The menu opens help, feedback, a developer page or a share chooser,
 * and failures are reported through MyApplication.logError.
 */
package com.obvevex.spotify_playlist

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.obvevex.spotify_playlist.cloud.PlaylistParser
import com.obvevex.spotify_playlist.cloud.CloudUploader
import com.obvevex.spotify_playlist.data.PlayItemList
import com.obvevex.spotify_playlist.image.FeedbackUtils
import com.obvevex.spotify_playlist.image.ImageUriCreator
import com.obvevex.spotify_playlist.image.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    /**
     * Target the camera writes into. It is set in launchCamera before the camera starts and read
     * back in onActivityResult, so it must survive recreation through onSaveInstanceState.
     */
    private var photoUri: Uri? = null

    /**
     * Runs on the main thread from onActivityResult. The empty list posted first clears whatever
     * the subscriber showed for an earlier photo before the new result arrives.
     */
    private fun continueWithPhoto(uri: Uri) {
        // Show the image to give the user something to look at
        showPhotoPreview(uri)

        // Send a blank list
        org.greenrobot.eventbus.EventBus.getDefault().post(PlayItemList(mutableListOf()))

        // With no dispatcher given, the upload runs on Dispatchers.Default, off the main thread.
        // Only the event posting and the view change switch back to Dispatchers.Main.
        GlobalScope.launch {
            try {
                // get json for the photo
                val playlist = CloudUploader.upload(this@MainActivity, uri)

                // parse the json and post the result on the main thread
                withContext(Dispatchers.Main) {
                    // Posted from the main thread, so a subscriber using the default posting
                    // thread mode, such as PlayItemsFragment.onEvent, may touch views directly.
                    org.greenrobot.eventbus.EventBus.getDefault()
                        .post(PlayItemList(PlaylistParser.parsePlaylists(playlist)))
                }
            } catch (e: Exception) {
                // A failure in upload or parsing leaves the empty list in place and is shown as an
                // error toast.
                MyApplication.logError(e)
            } finally {
                // Runs after success and failure alike, so the preview shown by showPhotoPreview
                // is hidden once the work ends.
                withContext(Dispatchers.Main) {
                    hideImageLayoutView()
                }
            }
        }
    }

    // Set up the toolbar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null on a first launch. It restores the camera target when the activity is recreated
        // while the camera app was in front.
        photoUri = savedInstanceState?.getParcelable("photoUri")
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The preview layout starts hidden and is made visible only while a photo is being
        // processed.
        hideImageLayoutView()

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            launchCamera()
        }
    }

    // The camera app may be in front while this activity is recreated; keep the uri it writes to.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("photoUri", photoUri)
    }

    private fun hideImageLayoutView() {
        findViewById<View>(R.id.image_view_layout)
            .visibility = View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // openHelpUrl, openDeveloperPage and shareApp each catch and log their own exceptions,
            // so a missing handler app only produces an error toast.
            R.id.menu_item_help -> openHelpUrl()
            R.id.menu_item_feedback -> FeedbackUtils.sendFeedback(this, null, null)
            R.id.action_more_apps -> openDeveloperPage()
            R.id.menu_item_tell_a_friend -> shareApp(this)
            else -> super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun openHelpUrl() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // The intent is started from the application context rather than the activity, and a
            // non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse(
                MyApplication.get().getString(R.string.help_url)
            )
            MyApplication.get().startActivity(intent)
        } catch (e: Exception) {
            MyApplication.logError(e)
        }
    }

    private fun openDeveloperPage() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The developer page address embeds the google_dev_id string resource and follows the
            // same new-task rule as openHelpUrl.
            intent.data =
                Uri.parse("https://play.google.com/store/apps/dev?id=${MyApplication.get().getString(R.string.google_dev_id)}")
            MyApplication.get().startActivity(intent)
        } catch (e: Exception) {
            MyApplication.logError(e)
        }
    }

    private fun shareApp(activity: Activity) {
        try {
            // Copy link to clipboard
            val packageName = MyApplication.get().packageName
            // The store listing link is derived from the installed package name, so it matches the
            // id the app runs under.
            val url: Uri = Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")
            val clipboard =
                MyApplication.get().getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Share Text", url.toString())
            // The link is copied before the chooser opens, so it stays on the clipboard even if
            // the user dismisses the chooser.
            clipboard.setPrimaryClip(clip)
            MyApplication.showMessage("Copied to clipboard", "success")

            // Share link
            val subject = AppInfo.getAppTitle(MyApplication.get())
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, url.toString())
            // A text MIME type lets apps that accept text appear in the chooser.
            intent.type = "text/*"
            activity.startActivity(
                Intent.createChooser(
                    intent,
                    MyApplication.get().resources.getString(R.string.action_tell_a_friend)
                )
            )
        } catch (e: Exception) {
            MyApplication.logError(e)
        }
    }

    private fun launchCamera() {
        try {
            // Create the uri the camera writes the photo to
            photoUri = ImageUriCreator.createImageUri(this)

            // With EXTRA_OUTPUT the camera app writes the full image into photoUri instead of
            // returning it in the result intent, which is why onActivityResult reads photoUri
            // rather than data.
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // resolveActivity returns null when no app can handle the capture intent; the camera
            // is then not started, and no toast is shown.
            intent.resolveActivity(applicationContext.packageManager)?.also {
                // Request code 0 is the value onActivityResult checks for.
                startActivityForResult(intent, 0)
            }
        } catch (e: Exception) {
            MyApplication.logError(e)
        }
    }

    private fun showPhotoPreview(uri: Uri) {
        // create glide instance
        val glide = Glide.with(this)

        // Circle-cropped preview by default
        glide.setDefaultRequestOptions(RequestOptions().skipMemoryCache(true).circleCrop())

        // Adds a cross-fade on top of the circle crop set as the default just above.
        // skipMemoryCache means a photo reloaded from the same uri is not served from Glide's
        // memory cache.
        val requestBuilder = glide.load(uri).transition(DrawableTransitionOptions.withCrossFade())

        // Show prev image
        findViewById<View>(R.id.image_view_layout).visibility = View.VISIBLE
        // The layout is made visible before the load starts, and continueWithPhoto hides it again
        // when the upload finishes.
        requestBuilder.into(findViewById<ImageView>(R.id.image_view))
    }

    // This gets called when camera takes a photo
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request 0 that the camera reports as RESULT_OK proceed; a cancelled
        // capture leaves the screen unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // photoUri was set in launchCamera before the camera was started, and restored in
            // onCreate if the activity was recreated in the meantime.
            continueWithPhoto(photoUri!!)
        }
    }
}
