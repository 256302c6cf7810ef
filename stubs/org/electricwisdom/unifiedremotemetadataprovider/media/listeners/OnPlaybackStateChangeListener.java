// Stand-in for UnifiedRemoteMetadataProvider (org.electricwisdom.unifiedremotemetadataprovider),
// which no registry here serves. It held the remote-control client of the playing app through the
// hidden remote-control display API of Android 4.x, which an app cannot reach today: commands go
// out as media key events, and the listeners are kept for the time a client reports.
package org.electricwisdom.unifiedremotemetadataprovider.media.listeners;

import org.electricwisdom.unifiedremotemetadataprovider.media.enums.PlayState;

public interface OnPlaybackStateChangeListener {
    void onPlaybackStateChanged(PlayState playState);
}
