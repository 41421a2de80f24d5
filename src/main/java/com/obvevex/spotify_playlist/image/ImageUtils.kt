package com.obvevex.spotify_playlist.image

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import java.io.ByteArrayOutputStream

object ImageUtils
{
    fun compressToJpeg(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().run {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, this)
            toByteArray()
        }

    fun resizeAndCompress(context: Context, uri: Uri,
        bitmap: Bitmap): ByteArray
    {
        // Resize the image.
        val maxSize = 1500
        val smaller =
            scaleBitmap(bitmap, maxSize, maxSize)
        return compressToJpeg(smaller)
    }

    /**
     * Resizes bitmap to fit within maximum desired dimensions.
     */
    fun scaleBitmap(bitmap: Bitmap,
        maxWidth: Int, maxHeight: Int): Bitmap
    {
        // Determine the constrained dimension, which determines both
        // dimensions.
        var width: Int
        var height: Int
        // A zero or negative limit means no bound, so the bitmap comes back unscaled.
        if (maxHeight > 0 && maxWidth > 0)
        {
            // Ratio of width to height, e.g. 3000x2000 gives 1.5.
            val ratio = bitmap.width.toFloat() / bitmap.height.toFloat()
            // A 1500x1500 box has ratio 1.0; 1.5 is larger, so 3000x2000 takes the width branch
            // and becomes 1500x1000.
            if ((maxWidth.toFloat() / maxHeight.toFloat()) > ratio)
            {
                // Height is the constraint.
                height = maxHeight
                // Truncation to Int can shorten the width by up to one pixel.
                width = (height.toFloat() * ratio).toInt()
            }
            else
            {
                // Width is the constraint.
                width = maxWidth
                height = (width.toFloat() / ratio).toInt()
            }
            // Resize the bitmap to the required dimensions.
            return Bitmap.createScaledBitmap(bitmap, width, height, true)
        }
        else
            return bitmap
    }
}
