// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served here): a player that does not render; see SimpleExoPlayer.
package com.google.android.exoplayer2.source;

import java.util.List;

public interface MediaSource {
    /** The single-URI sources whose bytes the player loads. */
    List<ExtractorMediaSource> getParts();
}
