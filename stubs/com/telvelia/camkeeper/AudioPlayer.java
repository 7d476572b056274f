/*
 * Stand-in for the streaming library's audio player (native code in the original, served by no
 * registry). The decoder stand-in decodes no audio, so there is nothing to play: it keeps the
 * player's state (open and enabled, voice-call mode for two-way talk) for the controllers that
 * share it.
 */
package com.telvelia.camkeeper;

public class AudioPlayer {
    private static boolean enabled;
    private static boolean voiceCall;

    /** Starts the shared player afresh and turns it on. */
    public static synchronized void reset() {
        enabled = true;
    }

    public static synchronized void enable() {
        enabled = true;
    }

    public static synchronized void close() {
        enabled = false;
    }

    /** Voice-call mode routes playback as a call while talking. */
    public static synchronized void setVoiceCall(boolean on) {
        voiceCall = on;
    }
}
