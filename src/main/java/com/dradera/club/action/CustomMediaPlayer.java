/*
 * Wraps one lazily created MediaPlayer behind a single shared manager, so one player object serves
 * every caller. playAudio resets the player to a new URL and prepares it asynchronously, and the
 * prepared listener then starts playback and calls the caller's callback. Pause, resume and stop
 * act only when the playing state allows it. relasePlayer frees the player so that the next
 * playAudio builds a new one.
 */
package com.dradera.club.action;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 音频播放器管理类
 */
public class CustomMediaPlayer {

    private CustomMediaPlayer() {
    }

    private static CustomMediaPlayer mediaPlayer = null;
    private MediaPlayer player = null;
    private MediaPlayer.OnCompletionListener listener = null;
    private CustomOnPreparedListener startListener = null;

    public interface MediaPlayerPrepared {

        public void onPrepared();
    }

    /**
     * Bridges MediaPlayer's prepared event by starting playback first and then notifying the
     * optional caller callback.
     */
    class CustomOnPreparedListener implements MediaPlayer.OnPreparedListener {
        private MediaPlayerPrepared startListener = null;

        public CustomOnPreparedListener(final MediaPlayerPrepared startListener) {
            this.startListener = startListener;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
            if (startListener != null) {
                startListener.onPrepared();
            }
        }
    }

    public static CustomMediaPlayer getInstance() {
        if (mediaPlayer == null) {
            mediaPlayer = new CustomMediaPlayer();
        }
        return mediaPlayer;
    }

    public MediaPlayer playAudio(String url, MediaPlayer.OnCompletionListener listener, final MediaPlayerPrepared l) {
        // Replaced on every call so each caller's prepared callback is the one invoked.
        startListener = new CustomOnPreparedListener(l);
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(startListener);
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false lets MediaPlayer go on to call the completion listener after
                    // an error.
                    return false;
                }
            });
        }
        player.setOnPreparedListener(startListener);
        // The completion listener is installed only once, so listeners from later callers are
        // ignored until relasePlayer clears it.
        if (this.listener == null) {
            this.listener = listener;
            player.setOnCompletionListener(this.listener);
        }

        if (player.isPlaying()) {
            player.stop();
        }

        // An empty or null URL skips the reset, so the returned player keeps its previous source
        // and state.
        if (!TextUtils.isEmpty(url)) {
            player.reset();
            try {
                player.setDataSource(url);
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // A source that cannot be set is reported as a completion, so callers still run
                // their end-of-playback handling.
                if (this.listener != null) {
                    this.listener.onCompletion(player);
                }
            }
        }
        return player;
    }

    /**
     * 停止播放
     */
    public void stopAudio() {
        if ((player != null) && player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * 释放播放器
     */
    public void relasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
            // Clearing the listener lets the next playAudio install its own completion listener.
            listener = null;
        }
    }

    /**
     * 暂停
     */
    public void pouseAudio() {
        if ((player != null) && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * 继续播放
     */
    public void playAudio() {
        if ((player != null) && !player.isPlaying()) {
            player.start();
        }
    }

    public boolean isPlaying() {
        return (player == null) ? false : player.isPlaying();
    }
}
