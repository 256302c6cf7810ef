/*
 * Holds a voice command's text, an integer type and optional extra data, which stays null when the
 * two-argument constructor is used.
 */
package com.allefen.automate.voice;

public class VoiceCommand {
    String command;
    int type;
    String data = null;

    public VoiceCommand(String command, int type) {
        this.command = command;
        this.type = type;
    }

    public VoiceCommand(String command, int type, String data) {
        this.command = command;
        this.type = type;
        this.data = data;
    }
}
