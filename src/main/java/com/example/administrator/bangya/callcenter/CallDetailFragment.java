/*
 * Shows the records of one call, fetched on a background thread for the callId argument, and lets
 * the user download, play, pause and seek the call's recording, which sits in row RECORD_POSITION.
 * currentStatus (play, pause, download) is copied into that row's playStatus before the row is
 * redrawn. Worker threads for fetching, downloading and progress polling report only by posting
 * CallRecordActivityEvent, which onReceiveMessage handles on the main thread: 0 loaded, 1 network
 * error, 2 download failed, 3 progress tick, 4 download done. getMediaPlayer creates the player
 * lazily, and onDestroy releases it and ends the EventBus registration begun in onCreate.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.OkHttpHelper;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.UiManager;
import com.aldaza.bangwoba.view.RecyclerDivider2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallDetailFragment extends Fragment implements OnItemViewClickListener
        , MediaPlayer.OnCompletionListener, OnSeekChangeListener {
    private ArrayList<CallRecordInfo> callRecordList;
    private CallRecordAdapter callRecordAdapter;
    private View view;
    private MediaPlayer mediaPlayer;
    /**
     * Last playback position in ms taken from a progress tick; it stays 0 until the first tick,
     * and onItemViewClick treats 0 as meaning the file still has to be prepared.
     */
    private int millsTime;
    /**
     * Length in ms read by playPrepare, then copied into the row on each tick and at completion.
     */
    private int duration;
    /**
     * Local file to play, set when the file is already on disk or after a download finishes.
     */
    private String audioPath;
    private AlertDialog alertDialog;
    /**
     * True while a download thread runs, so repeated taps do not start a second download.
     */
    private boolean downloading;
    /**
     * Hands the fetched list from the worker to the main thread; volatile so the main thread sees
     * the list the worker stored before posting event 0.
     */
    private volatile ArrayList<CallRecordInfo> loadedRecords;
    /**
     * Mirrors the recording row's icon: IMAGE_PLAY means ready to play or paused, IMAGE_PAUSE
     * means playing, and IMAGE_DOWNLOAD means there is no local file yet.
     */
    private int currentStatus = IMAGE_PLAY;

    private static final int IMAGE_PLAY = 1;
    private static final int IMAGE_PAUSE = 2;
    private static final int IMAGE_DOWNLOAD = 3;
    private ProgressBar progressBar;

    /**
     * Index of the recording row in the server's list; all playback code reads and redraws only
     * this row, so the response must hold at least 13 entries.
     */
    private int RECORD_POSITION = 12;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released before the field is nulled; a later getMediaPlayer call would
        // create a fresh player.
        playRelease();
        mediaPlayer = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_callrecord_layout, null);
        // Copies the saved login values into LoginMessage before the list is built, with missing
        // keys read as empty strings; CallCenterAdapter masks phone numbers only when secretStatus
        // is "1".
        SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String agentId = sp.getString("agentId", "");
        String serviceId = sp.getString("serviceId", "");
        String userName = sp.getString("userName", "");
        String pattern = sp.getString("pattern", "");
        String secretStatus = sp.getString("secretStatus", "");
        LoginMessage.getInstance().companyid = agentId;
        LoginMessage.getInstance().uid = serviceId;
        LoginMessage.getInstance().username = userName;
        LoginMessage.getInstance().pattern = pattern;
        LoginMessage.getInstance().secretStatus = secretStatus;

        initView(view);
        return view;
    }

    private void initView(View view) {
        progressBar = view.findViewById(R.id.call_record_load_progress);
        RecyclerView recyclerView = view.findViewById(R.id.call_record_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, the twice-a-second notifyItemChanged calls redraw the recording
        // row without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new RecyclerDivider2(getActivity(), LinearLayoutManager.VERTICAL,
                0, Color.parseColor("#f7f7f7")));

        callRecordList = new ArrayList<>();
        callRecordAdapter = new CallRecordAdapter(getActivity(), callRecordList, getLayoutInflater(), this.view);
        callRecordAdapter.setOnItemViewClickListener(this);
        callRecordAdapter.setOnSeekChangeLIstener(this);
        recyclerView.setAdapter(callRecordAdapter);

        Bundle bundle = getArguments();
        // The fragment needs a "callId" argument, and getArguments must not return null here.
        final String callId = bundle.getString("callId");

        showProgress();
        getDataFromServer(callId);

    }

    private void showDialog() {
        // Built once on first use and shown again on later calls.
        if (alertDialog == null) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.audio_download_dialog, null);
            ProgressBar downloadLoadingProgressBar = dialogView.findViewById(R.id.audio_download_loading);
            TextView downloadText = dialogView.findViewById(R.id.audio_download_text);
            ImageView downloadIcon = dialogView.findViewById(R.id.audio_download_icon);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(),
                    R.style.AudioDialog);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(true);
            alertDialog = dialogBuilder.create();
        }

        alertDialog.show();
    }

    private void hideDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    private void getDataFromServer(final String callId) {
        new Thread() {
            @Override
            public void run() {
                ArrayList<CallRecordInfo> recordData = OkHttpHelper.getInstance()
                        .getCallRecord(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID,
                                Constant.SERVICE_ID, callId);

                // 请求网络失败，eventBus传递，提示网络异常
                if (recordData == null) {
                    CallRecordActivityEvent eventBus = new CallRecordActivityEvent();
                    eventBus.setEventType(1);
                    EventBus.getDefault().post(eventBus);
                } else {
                    // Only row RECORD_POSITION is inspected: a value starting with http is the
                    // recording URL, and any other value hides the recording controls.
                    CallRecordInfo callRecordInfo = recordData.get(RECORD_POSITION);
                    String audioUrl = callRecordInfo.getValue();

                    // 录音所在位置，设置播放图标，默认不下载
                    if (audioUrl.startsWith("http")) {
                        // 根据文件名得到本地文件路径
                        String filePathByUrl = getFilePathByUrl(audioUrl);
                        // A file already at the derived local path was downloaded earlier, so
                        // playback can start from it without a new download.
                        if (isDownload(filePathByUrl)) {
                            currentStatus = IMAGE_PLAY;
                            callRecordInfo.setPlayStatus(IMAGE_PLAY);

                            audioPath = filePathByUrl;

                        } else {
                            currentStatus = IMAGE_DOWNLOAD;
                            callRecordInfo.setPlayStatus(IMAGE_DOWNLOAD);
                        }
                    } else {
                        callRecordInfo.setHideRecord(true);
                    }

                    // The list is filled and the adapter notified only after event 0 reaches the
                    // main thread.
                    loadedRecords = recordData;
                    CallRecordActivityEvent eventBus = new CallRecordActivityEvent();
                    eventBus.setEventType(0);
                    EventBus.getDefault().post(eventBus);
                }
            }
        }.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        // getMediaPlayer creates a player if none exists, so this check works even before any
        // playback; a playing recording is paused and its row is reset to the play icon.
        if (getMediaPlayer().isPlaying()) {
            currentStatus = IMAGE_PLAY;
            callRecordList.get(RECORD_POSITION).setPlayStatus(IMAGE_PLAY);
            callRecordAdapter.notifyItemChanged(RECORD_POSITION);
            playPause();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CallRecordActivityEvent eventBus) {
        switch (eventBus.getEventType()) {
            case 0:
                // Cleared after adding, so a repeated event 0 cannot append the same records
                // twice.
                if (loadedRecords != null) {
                    callRecordList.addAll(loadedRecords);
                    loadedRecords = null;
                }
                callRecordAdapter.notifyDataSetChanged();
                hideProgress();
                break;
            case 1:
                hideProgress();
                hideDialog();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                break;

            case 2:
                downloading = false;
                hideProgress();
                hideDialog();
                Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();

                // 删除下载失败文件
                String filePath = eventBus.getFilePath();
                File file = new File(filePath);
                file.delete();
                break;

            case 3:
                // Progress ticks arrive about every 500 ms; the row gets the position and the
                // duration, e.g. 30000 of 120000 ms.
                millsTime = eventBus.getSeekProgress();
                CallRecordInfo callRecordInfo = callRecordList.get(RECORD_POSITION);
                callRecordInfo.setDuration(duration);
                callRecordInfo.setPlayProgress(millsTime);
                callRecordAdapter.notifyItemChanged(RECORD_POSITION);
                break;

            case 4:
                downloading = false;
                hideDialog();
                audioPath = eventBus.getFilePath();

                // A downloaded file that fails to prepare falls back to the play icon and shows
                // the unsupported-format toast.
                if (playPrepare(audioPath)) {
                    startPlay();

                    currentStatus = IMAGE_PAUSE;
                    callRecordList.get(RECORD_POSITION).setPlayStatus(IMAGE_PAUSE);
                    callRecordAdapter.notifyItemChanged(RECORD_POSITION);
                } else {
                    Toast.makeText(getActivity(), "格式不支持或文件已损坏", Toast.LENGTH_LONG).show();

                    currentStatus = IMAGE_PLAY;
                    callRecordList.get(RECORD_POSITION).setPlayStatus(IMAGE_PLAY);
                    callRecordAdapter.notifyItemChanged(RECORD_POSITION);
                }
                break;

        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }



    private String getFilePathByUrl(String audioUrl) {
        // The directory matches the one downloadAudio passes to createBangyaImFilePath; both must
        // change together so a finished download is found when the call is opened again.
        String fileName = UiManager.splitFileNameByFilePath(audioUrl);
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/bangya/callcenter/audio/" + fileName;
        return filePath;
    }

    private boolean isDownload(String filePath) {
        return new File(filePath).exists();
    }

    private void downloadAudio(final String recordUrl) {
        final String fileName = UiManager.splitFileNameByFilePath(recordUrl);
        final String filePath = UiManager.createBangyaImFilePath("/bangya/callcenter/audio", fileName);
        new Thread() {
            @Override
            public void run() {
                String downloadFile = OkHttpHelper.getInstance().downloadFileByUrl(recordUrl, filePath);
                CallRecordActivityEvent eventBus = new CallRecordActivityEvent();
                // A null return means the download failed, and event 2 carries the intended path
                // so the main thread can delete the file.
                if (downloadFile != null) {
                    eventBus.setEventType(4);
                    eventBus.setFilePath(downloadFile);
                } else {
                    eventBus.setEventType(2);
                    eventBus.setFilePath(filePath);
                }
                EventBus.getDefault().post(eventBus);
            }
        }.start();
    }

    @Override
    public void onItemViewClick(View view, int position) {
        // Only the play icon reacts, and the click position is not used, because the recording is
        // always row RECORD_POSITION.
        if (view.getId() == R.id.play_icon) {
            CallRecordInfo callRecordInfo = callRecordList.get(RECORD_POSITION);

            // 根据当前状态播放、暂停或下载
            if (currentStatus == IMAGE_PLAY) {
                currentStatus = IMAGE_PAUSE;
                callRecordInfo.setPlayStatus(IMAGE_PAUSE);
                // A millsTime of 0 means no progress tick has arrived yet, so the file at
                // audioPath is prepared first; otherwise the already prepared player resumes where
                // it was paused.
                if (millsTime == 0) {
                    if (!playPrepare(audioPath)) {
                        currentStatus = IMAGE_PLAY;
                        callRecordInfo.setPlayStatus(IMAGE_PLAY);
                        Toast.makeText(getActivity(), "格式不支持或文件已损坏", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                startPlay();

            } else if (currentStatus == IMAGE_PAUSE) {
                // 暂停
                currentStatus = IMAGE_PLAY;
                callRecordInfo.setPlayStatus(IMAGE_PLAY);
                playPause();

            } else if (currentStatus == IMAGE_DOWNLOAD) {
                // 下载
                showDialog();

                // The status stays IMAGE_DOWNLOAD until event 4 arrives; a click while a download
                // is running only shows the dialog again.
                if (!downloading) {
                    downloading = true;
                    String audioUrl = callRecordInfo.getValue();
                    downloadAudio(audioUrl);
                }

            }

            callRecordAdapter.notifyItemChanged(RECORD_POSITION);
        }
    }

    private void startPlay() {
        getMediaPlayer().start();
        // Starts a polling thread each time playback starts, and the thread stops once the player
        // is no longer playing.
        updateSeekProgress();
    }

    private boolean playPrepare(String audioPath) {
        MediaPlayer mediaPlayer = getMediaPlayer();
        try {
            // reset puts the shared player back to idle, so a new data source can be set whatever
            // state the player was in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioPath);
            // prepare is synchronous, so the duration is known right after it returns.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(this);
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
            // Only IOException is turned into false, and the caller then shows the
            // unsupported-format toast.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private void playPause() {
        MediaPlayer mediaPlayer = getMediaPlayer();
        mediaPlayer.pause();
    }

    private void playRelease() {
        MediaPlayer mediaPlayer = getMediaPlayer();
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    private void playSeekTo(int position) {
        MediaPlayer mediaPlayer = getMediaPlayer();
        mediaPlayer.seekTo(position);
    }

    private void updateSeekProgress() {
        new Thread() {
            @Override
            public void run() {
                // Reads the field on each pass, so a pause, a completion or the field being nulled
                // ends the loop within about 500 ms.
                while (mediaPlayer != null && mediaPlayer.isPlaying()) {

                    int currentPosition = mediaPlayer.getCurrentPosition();
                    CallRecordActivityEvent eventBus = new CallRecordActivityEvent();
                    eventBus.setEventType(3);
                    eventBus.setSeekProgress(currentPosition);
                    EventBus.getDefault().post(eventBus);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Every playback helper goes through here, so all of them share a single player.
     */
    private MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        return mediaPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets the row to the start with the play icon and progress 0, and seeks the player to 0
        // so the next start begins from the beginning.
        currentStatus = IMAGE_PLAY;
        CallRecordInfo callRecordInfo = callRecordList.get(RECORD_POSITION);
        callRecordInfo.setPlayStatus(IMAGE_PLAY);
        callRecordInfo.setDuration(duration);
        callRecordInfo.setPlayProgress(0);
        callRecordAdapter.notifyItemChanged(RECORD_POSITION);
        playSeekTo(0);
    }

    @Override
    public void onSeekChange(int progress) {
        // The seek value is passed straight to seekTo as a millisecond position, in the same ms
        // units as the progress set on the row.
        playSeekTo(progress);
    }
}
