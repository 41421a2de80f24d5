package com.obvevex.spotify_playlist

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.obvevex.spotify_playlist.stubs.CameraApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The app's start in its host, Robolectric (not part of the plain test run):
 *   mvn -q test -Dtest=Launcher [-Dphoto=/path/to/photo.jpg]
 * Opens the app from the launcher intent; with a photo, taps the camera button and answers as the
 * camera with that photo. Prints what the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class Launcher {
    @Test
    fun launch() {
        AppHost.installStandIns()
        val activity = AppHost.launch()
        // With the property absent or empty, only the start screen is reported.
        val photo = System.getProperty("photo")
        if (!photo.isNullOrEmpty()) {
            activity.findViewById<View>(R.id.fab).performClick()
            CameraApp.takePhoto(activity, File(photo).readBytes())
            // The result is ignored; a run that never finishes still prints and saves what is on
            // screen.
            AppHost.pumpUntil { !AppHost.previewShown(activity) }
            // Give the covers a moment to arrive.
            AppHost.pumpUntil(10_000) {
                val list = AppHost.list(activity)
                (0 until list.childCount).all {
                    list.getChildAt(it).findViewById<ImageView>(R.id.image_view).drawable != null
                }
            }
        }

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        println("== toolbar: ${toolbar.title}")
        println("== menu: " + (0 until toolbar.menu.size()).joinToString(" | ") { toolbar.menu.getItem(it).title })
        println("== photo preview: " + if (AppHost.previewShown(activity)) "shown" else "hidden")
        val rows = AppHost.rows(activity)
        println("== list: ${rows.size} rows")
        rows.forEach { println("   ${it[0]} | ${it[1]} tracks | ${it[2]}") }
        println("== latest toast: ${ShadowToast.getTextOfLatestToast()}")

        val root = activity.window.decorView
        // Sized from the laid-out decor view. With these qualifiers the width is 360 dp times 3,
        // which is 1080 px.
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screen))
        // Relative to the working directory, which is the module root when run through mvn.
        val file = File("target/screen.png")
        file.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${file.absolutePath}")
    }
}
