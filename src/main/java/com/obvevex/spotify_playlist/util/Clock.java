package com.obvevex.spotify_playlist.util;

public class Clock {
  /**
   * The current time in milliseconds since the epoch.
   */
  public static long now() {
    // Wall-clock time. It jumps when the device clock is changed, so a difference of two calls is
    // not a reliable duration.
    return System.currentTimeMillis();
  }
}
