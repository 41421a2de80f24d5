package com.obvevex.spotify_playlist.cloud

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Log

import com.bumptech.glide.Glide
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.result.Result

import com.obvevex.spotify_playlist.R
import com.obvevex.spotify_playlist.util.CompletionLatch

import com.github.kittinunf.fuel.httpPost

import kotlin.jvm.internal.Ref

import org.json.JSONObject

object CloudUploader
{
    /**
     * Uploads the photo at this Uri to the cloud and returns the JSON
     * response.
     */
    fun upload(context: Context, uri: Uri): JSONObject
    {
        // Scale and compress the bitmap for upload.
        val ref = Ref.ObjectRef<ByteArray?>()
        ref.element = null
        // Glide delivers the bitmap on another callback, so this thread blocks until the target
        // fills the ref or the load fails; it must not run on the main thread.
        val latch = CompletionLatch()
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .into(BitmapTarget(ref, context, uri, latch))
        latch.await()
        // Fails if the latch was released without a result being set.
        val image = ref.element!!

        // Post the image and return the JSON response.
        return postPhoto(context, image)
    }

    private fun postPhoto(context: Context, image: ByteArray): JSONObject
    {
        // The endpoint comes from a string resource.
        val taskUrl: String = context.getString(R.string.lambdaUrl)
        val jsonPayload: JSONObject = JSONObject(
        mapOf("photo_as_base64" to Base64.encodeToString(image, Base64.DEFAULT)))
        val (_, _, result) = taskUrl
            .httpPost()
            .timeout(120000)
            .timeoutRead(120000)
            .jsonBody(jsonPayload.toString())
            .responseString()

        // Throw an exception due to failure.
        if (result is Result.Failure)
            // Transport failures surface as the thrown error from the result.
            throw result.error

        // Throw an exception due to error.
        Log.d("CloudUploader", result.get())
        val albumData = JSONObject(result.get())
        // The service can answer successfully yet carry an error message in the body; that is
        // turned into an exception.
        if (albumData.has("errorMessage"))
        { throw Exception(albumData.getString("errorMessage")) }

        return albumData
    }
}
