/*
 * Plays one video full-screen. The intent's videoPath is the source, imagePath is loaded as the
 * cover, and videoTitle is the title. Playback follows the activity lifecycle. onPause remembers
 * whether the video was playing and pauses it. onResume restarts playback and seeks back to any
 * saved position. onStop schedules a runnable that releases the player after ten seconds in the
 * background, and returning within that delay cancels the release.
 */
package com.aldaza.bangwoba.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.manager.UiManager;
import com.aldaza.bangwoba.utils.GlideApp;
import com.aldaza.bangwoba.videoplayer.DemoQSVideoView;
import com.aldaza.bangwoba.videoplayer.PlayListener;

public class VideoPlayActivity extends ImBaseActivity {
    DemoQSVideoView demoVideoView;
    /**
     * Whether the player was playing at the last onPause. onResume restarts playback only when it
     * is true.
     */
    boolean flag;
    /**
     * Playback position saved before release. A value of 0 means there is nothing to restore, and
     * onResume resets it to 0 after seeking.
     */
    int position = 0;
    Handler handler = new Handler();
    // 在后台停留一段时间后记录播放位置并释放播放器
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // In state 5 no position is saved, so onResume does not seek.
            if (demoVideoView.getCurrentState() != 5) {
                position = demoVideoView.getPosition();
            }
            demoVideoView.release();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        UiManager.initStateBar(this);
        String videoURL = getIntent().getStringExtra("videoPath");
        String thumbURL = getIntent().getStringExtra("imagePath");

        String videotTitle = getIntent().getStringExtra("videoTitle");
        demoVideoView = ((DemoQSVideoView) findViewById(R.id.video_player));
        ViewCompat.setTransitionName(demoVideoView, "video");

        GlideApp.with(this).load(thumbURL).into(demoVideoView.getCoverImageView());
        demoVideoView.enterFullMode = 3;
        demoVideoView.setPlayListener(new PlayListener() {
            @Override
            public void onStatus(int status) {
                switch (status) {

                    case 5:
                        demoVideoView.quitWindowFullscreen();
                        break;
                }
            }

            @Override
            public void onMode(int mode) {

            }

            @Override
            public void onEvent(int what, Integer... extra) {

            }
        });

        // Without a videoPath extra, nothing is set up or played.
        if (videoURL != null) {

            playVideo(videoURL, videotTitle);
        }

    }

    private void playVideo(String videoURL, String tittle) {
        demoVideoView.release();
        demoVideoView.setiMediaControl(0);
        demoVideoView.setUp(videoURL, tittle);
        demoVideoView.setMute(false);
        demoVideoView.play();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first. Only when it returns false does the activity
        // close, using the exit animation.
        if (demoVideoView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flag) {
            demoVideoView.play();
        }
        // Cancels a release still pending from onStop, so returning within ten seconds keeps the
        // player.
        handler.removeCallbacks(runnable);
        if (position > 0) {
            demoVideoView.seekTo(position);
            position = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        flag = demoVideoView.isPlaying();
        demoVideoView.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The delay is 10 * 1000 ms, so the player is released only after ten seconds in the
        // background.
        handler.postDelayed(runnable, 10 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending release so the runnable cannot run after destroy. The player is then
        // released directly.
        handler.removeCallbacks(runnable);
        demoVideoView.release();
    }
}
