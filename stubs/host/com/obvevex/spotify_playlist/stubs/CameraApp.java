// Stand-in for the device's camera app: install() makes an activity answer
// MediaStore.ACTION_IMAGE_CAPTURE, and takePhoto() plays the camera for the intent the app started,
// writing the photo into its EXTRA_OUTPUT uri and answering RESULT_OK.
package com.obvevex.spotify_playlist.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.OutputStream;

public class CameraApp {
  public static void install(Context context) throws PackageManager.NameNotFoundException {
    ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.CaptureActivity");
    IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
    shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, filter);
  }

  /** Returns the uri the photo was written to. */
  public static Uri takePhoto(Activity activity, byte[] jpeg) throws IOException {
    ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
    if (capture == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction())) {
      throw new IllegalStateException("the app started no camera");
    }
    // A real camera without EXTRA_OUTPUT returns a thumbnail in the "data" extra; this stub does
    // not.
    Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
      out.write(jpeg);
    }
    shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    return output;
  }
}
