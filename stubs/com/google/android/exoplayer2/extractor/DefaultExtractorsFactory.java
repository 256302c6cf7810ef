// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served here): a player that does not render; see SimpleExoPlayer.
package com.google.android.exoplayer2.extractor;

/** No extractors: the stand-in player loads the media bytes without parsing them. */
public final class DefaultExtractorsFactory {
}
