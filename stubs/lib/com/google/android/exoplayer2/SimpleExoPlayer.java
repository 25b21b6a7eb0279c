package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer (not served): the members the app calls, handing
 * playback to android.media.MediaPlayer.
 */
public class SimpleExoPlayer {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean playWhenReady;
    private int bufferedPercentage;

    public SimpleExoPlayer(Context context) {
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    public int getAudioStreamType() {
        return AudioManager.STREAM_MUSIC;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }
}
