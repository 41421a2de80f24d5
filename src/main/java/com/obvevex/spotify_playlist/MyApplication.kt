package com.obvevex.spotify_playlist

import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import es.dmoral.toasty.Toasty

class MyApplication : MultiDexApplication() {
    /**
     * Let toasts be run on the main thread to allow threads to generate toasts
     */
    companion object ToastHelper {
        // Used to cancel toast
        private var currentToast: Toast? = null

        /**
         * Set in both init and onCreate so get() works as early as possible; get() throws if it is
         * called before then.
         */
        private var instance: MyApplication? = null

        fun get(): MyApplication = instance as MyApplication

        /**
         * Show a toast
         *
         * @param text   to be shown to user
         * @param type   of the message (error, success, etc.)
         * @param length toast duration
         */
        fun showToast(text: String, type: String, length: Int) {
            Log.d(
                "MyApplication",
                "MyApplication: Toasting $type: $text"
            )
            // Get the Looper for the main thread.
            val mainLooper = get().mainLooper
            // Posting to a Handler on the main looper lets any thread ask for a toast.
            val handler = Handler(mainLooper)
            val toast = ToastRunnable(type, text, length)
            handler.post(toast)
        }

        private class ToastRunnable(private val type: String, private val text: String, private val duration: Int) : Runnable {
            override fun run() {
                // The previous toast is cancelled first so only one is on screen.
                cancelToast()

                // Any type other than these four shows nothing.
                when (type) {
                    "info" -> {
                        val toast = Toasty.info(get(), text, duration, true)
                        currentToast = toast
                        toast.show()
                    }

                    "success" -> {
                        val success = Toasty.success(get(), text, duration, true)
                        currentToast = success
                        success.show()
                    }

                    "error" -> {
                        val error = Toasty.error(get(), text, duration, true)
                        currentToast = error
                        error.show()
                    }

                    "warning" -> {
                        val warning = Toasty.warning(get(), text, duration, true)
                        currentToast = warning
                        warning.show()
                    }
                }
            }
        }

        /**
         * Only show one toast at a time
         */
        fun cancelToast() {
            try {
                currentToast?.cancel()
            } catch (ignored: Exception) {
            }
        }

        fun getErrorMessage(e: Exception): String {
            var errorText: String? = e.message
            // localizedMessage is tried first, and the plain message is kept if that throws.
            try {
                errorText = e.localizedMessage
            } catch (e1: NullPointerException) {
                e1.printStackTrace()
            }

            // Sometimes message could be null
            if (errorText == null) {
                // With no message, the exception's string form is shown instead.
                return java.lang.String.valueOf(e)
            }
            return errorText
        }

        /**
         * Log an exception and show an error toast
         *
         * @param e exception to be logged
         */
        @JvmStatic
        fun logError(e: Exception) {
            e.printStackTrace()

            val errorText = getErrorMessage(e)

            showMessage(errorText, "error")
        }

        fun showMessage(text: String, type: String) {
            // The duration is passed straight to Toasty.
            showToast(text, type, Toast.LENGTH_LONG)
        }
    }

    init {
        instance = this
    }

    override fun onCreate() {
        instance = this
        super.onCreate()

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }
}
