package com.allefen.automate.voice;

/**
 * A simple object to hold voice commands and associated text info.
 */
public class CommandHolder {
    /**
     * Set only by the constructor; getCommand returns whatever was passed, including null.
     */
    private AbstractVoiceController.VoiceIntent command = null;
    private String text = null;

    public CommandHolder(AbstractVoiceController.VoiceIntent command) {
        this.command = command;
    }

    public AbstractVoiceController.VoiceIntent getCommand() {
        return command;
    }
}
