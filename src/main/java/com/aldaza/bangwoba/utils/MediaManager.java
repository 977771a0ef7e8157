/*
 * Plays voice message files through one shared MediaPlayer, so starting a new sound cuts off the
 * current one. isPause records a pause made by pause(), so resume() restarts only that case.
 * release() frees the player, and the next playSound builds a new one.
 */
package com.aldaza.bangwoba.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音消息播放：同一时间只放一条。
 */
public class MediaManager {
    private static MediaPlayer mediaPlayer;
    private static boolean isPause;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // Reset returns the player to the idle state that setDataSource requires, stopping the
            // previous clip.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            isPause = false;
        } catch (IOException e) {
            e.printStackTrace();
            // On a load failure the completion listener still fires, so callers can clear their
            // playing state.
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayer);
            }
        }
    }

    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        if (mediaPlayer != null && isPause) {
            mediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
