/*
 * Deserializes a response by returning its data byte array directly, without any decoding.
 */
package com.github.kittinunf.fuel.core.deserializers

import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.Deserializable

class ByteArrayDeserializer : Deserializable<ByteArray> {
    override fun deserialize(response: Response): ByteArray = response.data
}
