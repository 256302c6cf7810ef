// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served here): a player that does not render; see SimpleExoPlayer.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public final class MergingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public List<ExtractorMediaSource> getParts() {
        List<ExtractorMediaSource> parts = new ArrayList<>();
        for (MediaSource source : sources) {
            parts.addAll(source.getParts());
        }
        return parts;
    }
}
