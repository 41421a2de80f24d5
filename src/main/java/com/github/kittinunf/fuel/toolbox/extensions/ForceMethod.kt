package com.github.kittinunf.fuel.toolbox.extensions

import com.github.kittinunf.fuel.core.Method
import java.net.HttpURLConnection

/**
 * Force a method onto a connection. This is done so that PATCH calls can be made
 */
fun HttpURLConnection.forceMethod(method: Method): Unit = when (method) {
    // PATCH takes this path because the requestMethod setter on HttpURLConnection rejects PATCH
    // with a ProtocolException.
    Method.PATCH -> {
        try {
            // A wrapping connection keeps the real one in a "delegate" field; the method is forced
            // onto that inner connection too.
            javaClass.getDeclaredField("delegate").let { delegateField ->
                delegateField.isAccessible = true
                // A null delegate is skipped, and the method field below is still set on this
                // connection.
                val delegate = delegateField.get(this) as HttpURLConnection?

                if (delegate != null) {
                    // Recursing means a delegate that itself wraps another connection gets the
                    // method as well.
                    delegate.forceMethod(method)
                }
            }
        } catch (e: NoSuchFieldException) {
            //ignore nonexisting delegate as the code will retry to set the untransformed method
        }

        // The field may be declared on the superclass or on the class itself, so both are tried
        // and a missing one is skipped.
        sequenceOf(javaClass.superclass, javaClass).forEach {
            try {
                val methodField = it.getDeclaredField("method")
                methodField.isAccessible = true
                // Writing the field directly skips the setter's check on allowed methods.
                methodField.set(this, method.value)
            } catch (e: NoSuchFieldException) {
                //ignore a missing method field
            }
        }

        // Gives this branch the Unit type that the expression-bodied function returns.
        Unit
    }
    else -> {
        // Any method other than PATCH goes through the normal setter.
        requestMethod = method.value
    }
}
