/*
 * Adds one call-recording row with a play/pause text to iteminfo and drives a MediaPlayer supplied
 * by the caller. Tapping to start resets the player, loads url, prepares it asynchronously and
 * marks the row as playing at once. Playback begins in the prepared listener, and only while the
 * row is still marked playing. setpus pauses or resets the player and puts the row back to its
 * idle text. After a successful start, the Butreturn callback, if set, receives this row's
 * position.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.R;

/**
 * 回复记录中的通话录音行：播放/暂停，所有行共用一个 MediaPlayer
 */
public class WorkCallpecrd {
    private TextView play;
    private MediaPlayer mediaPlayer;
    private String url;
    private int position;
    /**
     * Mirrors the text shown: it is true while the row reads "暂停", and it decides whether a tap
     * pauses or starts.
     */
    private boolean playing;
    /**
     * Optional and set after construction through setButreturn; when it is absent, start skips the
     * notification.
     */
    private Butreturn butreturn;

    public interface Butreturn {
        void back(int pos);
    }

    public WorkCallpecrd(Activity activity, LinearLayout iteminfo, LayoutInflater inflater, String url, MediaPlayer mediaPlayer, int position, boolean playing) {
        this.url = url;
        this.mediaPlayer = mediaPlayer;
        this.position = position;
        this.playing = playing;
        View view = inflater.inflate(R.layout.workcallpecrd_item, iteminfo, false);
        play = (TextView) view.findViewById(R.id.play);
        iteminfo.addView(view);
        // A row rebuilt for audio that is already playing is passed playing=true and shows "暂停"
        // without touching the player.
        if (playing) {
            play.setText("暂停");
        } else {
            setView();
        }
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WorkCallpecrd.this.playing) {
                    setpus();
                } else {
                    start();
                }
            }
        });
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    private void start() {
        try {
            // reset is required before setDataSource because the shared player may hold another
            // row's source or be playing it. The reset stops that audio.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // playing is checked here because setpus may have run between prepareAsync and
                    // this callback; in that case the audio is not started.
                    if (playing) {
                        mp.start();
                    }
                }
            });
            mediaPlayer.prepareAsync();
            // The flag is set right after prepareAsync returns, before preparation ends, so a
            // quick second tap goes to setpus.
            playing = true;
            play.setText("暂停");
        } catch (Exception e) {
            // A failure in reset, setDataSource or prepareAsync puts the row back to idle, shows a
            // toast and skips the callback.
            e.printStackTrace();
            setView();
            Toast.makeText(play.getContext(), "录音播放失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (butreturn != null) {
            // The listener receives the same position that was given to the constructor.
            butreturn.back(position);
        }
    }

    //暂停
    public void setpus() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            // Still preparing: the row may have been rebuilt since start(), so the prepare
            // listener's row would still start the audio. Resetting drops the pending prepare.
            mediaPlayer.reset();
        }
        setView();
    }

    //恢复未播放的样式
    public void setView() {
        // Changes only the row's flag and text; the player is left as it is.
        playing = false;
        play.setText("播放录音");
    }
}
