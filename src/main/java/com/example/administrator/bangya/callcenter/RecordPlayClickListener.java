/*
 * Click listener that keeps an activity, plus a play icon, seek bar and progress text given at
 * construction, for one recording row.
 */
package com.example.administrator.bangya.callcenter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class RecordPlayClickListener implements View.OnClickListener{
    private ImageView playIcon;
    private SeekBar progressSeek;
    private TextView progressText;
    private Activity activity;
    /**
     * Public status values 1, 2 and 3 for playing, paused and downloading.
     */
    public static final int STATUS_PLAY = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_DOWNLOAD = 3;

    public RecordPlayClickListener(Activity activity, ImageView playIcon, SeekBar progressSeek, TextView progressText) {
        this.activity = activity;
        this.playIcon = playIcon;
        this.progressSeek = progressSeek;
        this.progressText = progressText;
    }

    @Override
    public void onClick(View v) {

    }
}
