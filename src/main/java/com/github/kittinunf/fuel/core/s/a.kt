package com.github.kittinunf.fuel.core.s

import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.g

/**
 * Deserializer that hands back the response body bytes unchanged.
 */
class a : g<ByteArray> {
    override fun a(response: Response): ByteArray = response.e()
}
