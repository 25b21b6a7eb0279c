/*
 * Prepared from a URL string rather than ExoPlayer's MediaSource, and reports through its own
 * three-callback EventListener instead of ExoPlayer's Player listeners.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer (not served): the members the app calls, handing
 * playback to android.media.MediaPlayer.
 */
public class SimpleExoPlayer {

    public interface EventListener {
        void onPrepared();

        void onCompletion();

        void onError();
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean playWhenReady, prepared;
    private int bufferedPercentage, seekPosition = -1;
    private EventListener listener;

    public SimpleExoPlayer(Context context) {
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) {
                mp.start();
            }
            listener.onPrepared();
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> seekPosition = -1);
        mediaPlayer.setOnCompletionListener(mp -> listener.onCompletion());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            listener.onError();
            return true;
        });
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void prepare(String url) throws IOException {
        prepared = false;
        seekPosition = -1;
        mediaPlayer.reset();
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepareAsync();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    public void seekTo(long positionMs) {
        // A seek made before preparation finishes is dropped here, whereas ExoPlayer keeps it and
        // starts from that position.
        if (prepared) {
            seekPosition = (int) positionMs;
            mediaPlayer.seekTo(seekPosition);
        }
    }

    public void stop() {
        prepared = false;
        playWhenReady = false;
        mediaPlayer.reset();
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
        return seekPosition >= 0 ? seekPosition : mediaPlayer.getCurrentPosition();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }
}
