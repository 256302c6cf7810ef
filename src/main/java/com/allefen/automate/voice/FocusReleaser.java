/*
 * Runnable that makes the given TtsSpeaker give up its audio focus whenever it runs.
 */
package com.allefen.automate.voice;

final class FocusReleaser implements Runnable {
    private final TtsSpeaker speaker;

    FocusReleaser(TtsSpeaker speaker) {
        this.speaker = speaker;
    }

    @Override
    public void run() {
        speaker.abandonAudioFocus();
    }
}
