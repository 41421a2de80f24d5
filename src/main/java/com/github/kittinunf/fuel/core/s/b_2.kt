package com.github.kittinunf.fuel.core.s

import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.Deserializable
import java.nio.charset.Charset

/**
 * Decodes the response body as text using the charset given at construction.
 */
class b_2(private val charset: Charset) : Deserializable<String> {
    override fun deserialize(response: Response): String =
        response.data.toString(charset)
}
