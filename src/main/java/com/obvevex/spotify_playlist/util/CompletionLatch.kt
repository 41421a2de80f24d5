package com.obvevex.spotify_playlist.util

import java.util.concurrent.CountDownLatch

/**
 * A one-shot gate: await() blocks the calling thread until release() has been called.
 */
class CompletionLatch
{
    private val latch = CountDownLatch(1)

    // Only the first call has an effect; later calls leave the gate open.
    fun release() = latch.countDown()

    // Returns at once if release() came first. It can throw InterruptedException.
    fun await() = latch.await()
}
