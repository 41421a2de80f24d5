package com.github.kittinunf.fuel.core.deserializers

import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.Deserializable
import java.nio.charset.Charset

/**
 * Decodes the response body as text using the charset given at construction, UTF-8 by default.
 */
class StringDeserializer(private val charset: Charset = Charsets.UTF_8) : Deserializable<String> {
    /**
     * The charset must match the body's encoding. A mismatch gives wrong characters, not an error,
     * because bad input is replaced.
     */
    override fun deserialize(response: Response): String =
        response.data.toString(charset)
}
