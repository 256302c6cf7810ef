// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served here): a player that does not render; see SimpleExoPlayer.
package com.google.android.exoplayer2;

public final class C {
    public static final int DEFAULT_BUFFER_SEGMENT_SIZE = 64 * 1024;
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
