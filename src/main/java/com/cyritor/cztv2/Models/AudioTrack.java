/*
 * Holds one audio track as an id and a display name, both fixed at construction and readable only
 * through getters.
 */
package com.cyritor.cztv2.Models;

/** An audio track: its id and name. */
public class AudioTrack {

    private int audioId;
    private String audioName;

    public AudioTrack(int audioId, String audioName) {
        this.audioId = audioId;
        this.audioName = audioName;
    }

    public int getAudioId() {
        return audioId;
    }

    public String getAudioName() {
        return audioName;
    }
}
