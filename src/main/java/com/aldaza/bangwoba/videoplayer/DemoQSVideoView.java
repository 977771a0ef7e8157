/*
 * Chat video view that stacks a SurfaceView, a cover image and a centered status text, and plays
 * url through one MediaPlayer created lazily in play(). Each change of currentState goes through
 * setState, which updates the text and notifies the PlayListener. Clicks toggle between pause and
 * play. The surface is attached to the player in play() or in surfaceCreated, whichever runs
 * second. release() frees the player and shows the cover, so the next play prepares anew.
 */
package com.aldaza.bangwoba.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

/**
 * 聊天视频播放器：封面图 + 画面，点击画面暂停/继续。用系统 MediaPlayer 播放本地文件或网址。
 */
public class DemoQSVideoView extends FrameLayout implements View.OnClickListener, SurfaceHolder.Callback {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 4;
    public static final int STATE_AUTO_COMPLETE = 5;
    public static final int STATE_ERROR = 6;
    public static final int MODE_WINDOW_NORMAL = 100;

    /** 进入全屏的方式（由页面设置） */
    public int enterFullMode;

    private final SurfaceView surfaceView;
    private final ImageView coverImageView;
    private final TextView stateText;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private PlayListener playListener;
    private String url;
    private int currentState = STATE_NORMAL;
    /**
     * A pending seek in milliseconds, applied once in onPrepared and then reset to 0.
     */
    private int seekToPosition;
    /**
     * Remembered so that a player created later starts with the same volume.
     */
    private boolean mute;

    public DemoQSVideoView(Context context) {
        this(context, null);
    }

    public DemoQSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The cover is added after the surface, so it draws above the video; the status text,
        // added last, draws above both.
        coverImageView = new ImageView(context);
        coverImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(coverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stateText = new TextView(context);
        stateText.setTextColor(0xffffffff);
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this);
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * 播放内核，只有系统 MediaPlayer（0）
     */
    public void setiMediaControl(int mediaControl) {
    }

    public void setUp(String url, Object... title) {
        this.url = url;
        setState(STATE_NORMAL);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (mediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Resumes a paused or finished player in place. After an error it discards the player and
     * starts over. Otherwise it builds a player only when there is none and url is set.
     */
    public void play() {
        if (mediaPlayer != null && (currentState == STATE_PAUSE || currentState == STATE_AUTO_COMPLETE)) {
            mediaPlayer.start();
            coverImageView.setVisibility(GONE);
            setState(STATE_PLAYING);
            return;
        }
        if (mediaPlayer != null && currentState == STATE_ERROR) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A player in any other state, such as preparing or playing, makes this a no-op, so
        // repeated clicks never create a second player.
        if (url == null || mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A seek requested before preparation finished is applied before starting; e.g.
                // seekTo(5000) while preparing starts at 5 s.
                if (seekToPosition > 0) {
                    mp.seekTo(seekToPosition);
                    seekToPosition = 0;
                }
                mp.start();
                coverImageView.setVisibility(GONE);
                setState(STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_AUTO_COMPLETE);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            setMute(mute);
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            setState(STATE_ERROR);
        }
    }

    public void pause() {
        if (mediaPlayer != null && currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSE);
        }
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    /**
     * 跳到指定位置（毫秒）；播放器已释放时在下次播放准备好后跳转
     */
    public void seekTo(int position) {
        // Seeks directly unless there is no player or it is still preparing. In those cases the
        // position waits in seekToPosition, and play() starts or continues preparation, which
        // applies it.
        if (mediaPlayer != null && currentState != STATE_PREPARING) {
            mediaPlayer.seekTo(position);
        } else {
            seekToPosition = position;
            play();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Showing the cover makes the view look as it did before playback; the next play prepares
        // a new player from url.
        coverImageView.setVisibility(VISIBLE);
        setState(STATE_NORMAL);
    }

    /**
     * 只有窗口模式，退出全屏即回到窗口模式
     */
    public void quitWindowFullscreen() {
        if (playListener != null) {
            playListener.onMode(MODE_WINDOW_NORMAL);
        }
    }

    /**
     * 没有全屏可退出，返回键交给页面
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Every state change goes through here: it updates the overlay text and notifies the listener.
     * E.g. STATE_PAUSE and STATE_AUTO_COMPLETE show a play symbol, and STATE_PREPARING shows a
     * loading text.
     */
    private void setState(int state) {
        currentState = state;
        stateText.setText(state == STATE_PAUSE || state == STATE_AUTO_COMPLETE ? "▶"
                : state == STATE_ERROR ? "无法播放" : state == STATE_PREPARING ? "加载中..." : "");
        if (playListener != null) {
            playListener.onStatus(state);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other state calls play(), which acts only when paused, finished, failed or without a
        // player; a click while preparing changes nothing.
        if (currentState == STATE_PLAYING) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so a player created after this point can be attached in play().
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching keeps the player from drawing to a destroyed surface; it is reattached on the
        // next surfaceCreated.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
