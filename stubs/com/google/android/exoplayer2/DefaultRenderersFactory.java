// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served here): a player that does not render; see SimpleExoPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

/** No renderers are built: the stand-in player does not decode or draw. */
public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
