/*
 * Receives the bitmap from a Glide load, stores its resized JPEG bytes in the shared ref and
 * releases the latch, so that a thread blocked on the latch can go on and read the ref.
 */
package com.obvevex.spotify_playlist.cloud

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.obvevex.spotify_playlist.image.ImageUtils
import com.obvevex.spotify_playlist.util.CompletionLatch

import kotlin.jvm.internal.Ref

internal class BitmapTarget(
    private val ref: Ref.ObjectRef<ByteArray?>,
    private val context: Context,
    private val uri: Uri,
    private val latch: CompletionLatch,
) : CustomTarget<Bitmap>()
{
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?)
    {
        // The ref is set before the latch is released, so the waiting side finds the bytes as soon
        // as it wakes.
        ref.element = ImageUtils.resizeAndCompress(
            context, uri, bitmap)
        latch.release()
    }

    /**
     * A photo that can't be loaded leaves the ref unset; the waiting caller still has to go on.
     */
    override fun onLoadFailed(errorDrawable: Drawable?)
    {
        latch.release()
    }

    /**
     * This target keeps no reference to the bitmap, so there is nothing to drop here.
     */
    override fun onLoadCleared(placeholder: Drawable?)
    {
    }
}
