// Stand-in for UnifiedRemoteMetadataProvider (org.electricwisdom.unifiedremotemetadataprovider),
// which no registry here serves. It held the remote-control client of the playing app through the
// hidden remote-control display API of Android 4.x, which an app cannot reach today: commands go
// out as media key events, and the listeners are kept for the time a client reports.
package org.electricwisdom.unifiedremotemetadataprovider.media.enums;

public enum RemoteControlFeature {
    USES_PLAY,
    USES_PAUSE,
    USES_PLAY_PAUSE,
    USES_NEXT,
    USES_PREVIOUS,
    USES_STOP,
    USES_REWIND,
    USES_FAST_FORWARD,
    USES_POSITIONING
}
