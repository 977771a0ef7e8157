/*
 * Builds the chat input bar and routes each user action to the host. Typed text, held-to-record
 * voice, a gallery image, a camera photo or video and a picked file all end in InputChatListener
 * calls; quick replies are fetched in the background and pasted into the text box. setIsFinish and
 * setTransferState take effect only if called before the view is created, because their values are
 * read in onViewCreated and onCreateView. hideAll is the common step that collapses the panels and
 * the soft keyboard around most actions. The host toggles availability through
 * disableAllSend3/enableAllSend3 and the transfer methods, which share sendEnabled and
 * transferEnabled.
 */
package com.aldaza.bangwoba.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.activity.CameraActivity;
import com.aldaza.bangwoba.activity.TransferActivity;
import com.aldaza.bangwoba.adapter.QuickReplyAdapter;
import com.aldaza.bangwoba.bean.ChatActivityEvent;
import com.aldaza.bangwoba.bean.QuickReplyItem;
import com.aldaza.bangwoba.callback.OnFastTalkItemClickListener;
import com.aldaza.bangwoba.callback.OnGifImageClickListener;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.FilePath;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.manager.UiManager;
import com.aldaza.bangwoba.utils.FileUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 聊天输入栏：文字、按住说话、图片、拍摄、文件、快捷回复和转接。
 * 结果通过 InputChatListener 交给聊天页面发送；会话已结束（isFinish 18）时通知页面禁用发送（事件 42）。
 */
public class ChatInputFragment extends Fragment implements View.OnClickListener, OnFastTalkItemClickListener {

    public interface InputChatListener {
        void onSendMessage(String message);

        void onSendVoiceMessage(float audioDuration, String audioFilePath);

        void onPickPhotoMessage(String imagePath);

        void onTakePhotoMessage(String imagePath);

        void onPickFileMessage(Intent data);

        void onRecordVideoMessage(String firstFrameImagePath, String localVideoPath);
    }

    /**
     * Request codes for activity results and the permission request; they only need to be distinct
     * within this fragment.
     */
    private static final int PICK_PHOTO = 201;
    private static final int TAKE_CAMERA = 202;
    private static final int PICK_FILE = 203;
    private static final int RECORD_AUDIO_PERMISSION = 204;

    private InputChatListener inputChatListener;
    private OnGifImageClickListener gifImageClickListener;
    /**
     * Read once, in onViewCreated; only the value 18 posts the event, and the default 19 does not.
     */
    private int isFinish = 19;
    private String visitorJid;
    /**
     * Together with transferEnabled, this decides the transfer button: it is enabled only when
     * both are true, so re-enabling just one leaves it locked.
     */
    private boolean sendEnabled = true;
    private boolean transferEnabled = true;

    private EditText inputEdit;
    private TextView voiceButton, recordButton, moreButton, sendButton, transferButton;
    private View box, quickReplyList;
    /**
     * Every control that can send content, toggled as a group; the transfer button is handled
     * separately so it can also follow transferEnabled.
     */
    private View[] sendViews;
    private QuickReplyAdapter quickReplyAdapter;

    private MediaRecorder mediaRecorder;
    /**
     * Path of the current recording, kept after stopping so the clip can be sent or deleted.
     */
    private String recordPath;
    private long recordStartTime;

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public void setVisitorJid(String visitorJid) {
        this.visitorJid = visitorJid;
    }

    /**
     * 133 转接中：转接按钮不可用
     */
    public void setTransferState(int transferState) {
        // Any value other than 134 disables transfer. The result reaches the button in
        // onCreateView or through later enable calls.
        transferEnabled = transferState == 134;
    }

    public void setOnGifImageClickListener(OnGifImageClickListener gifImageClickListener) {
        this.gifImageClickListener = gifImageClickListener;
    }

    public void setInputChatListener(InputChatListener inputChatListener) {
        this.inputChatListener = inputChatListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_input_fragment, container, false);
        inputEdit = (EditText) view.findViewById(R.id.input_edit);
        voiceButton = (TextView) view.findViewById(R.id.input_voice);
        recordButton = (TextView) view.findViewById(R.id.input_record);
        moreButton = (TextView) view.findViewById(R.id.input_more);
        sendButton = (TextView) view.findViewById(R.id.input_send);
        transferButton = (TextView) view.findViewById(R.id.input_transfer);
        box = view.findViewById(R.id.input_box);
        RecyclerView quickRecycler = (RecyclerView) view.findViewById(R.id.input_quick_list);
        quickReplyList = quickRecycler;

        quickRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts from the shared cached list, which loadQuickReply later replaces.
        quickReplyAdapter = new QuickReplyAdapter(getActivity(), Variable.quickReplyList);
        quickReplyAdapter.setOnFastTalkItemClickListener(this);
        quickRecycler.setAdapter(quickReplyAdapter);

        View imageButton = view.findViewById(R.id.input_image);
        View cameraButton = view.findViewById(R.id.input_camera);
        View fileButton = view.findViewById(R.id.input_file);
        View quickButton = view.findViewById(R.id.input_quick_reply);
        sendViews = new View[]{inputEdit, voiceButton, recordButton, moreButton, sendButton, imageButton, cameraButton, fileButton, quickButton};
        // The record button is not in this list because it reacts to touch down and up rather than
        // to clicks.
        for (View v : new View[]{voiceButton, moreButton, sendButton, transferButton, imageButton, cameraButton, fileButton, quickButton}) {
            v.setOnClickListener(this);
        }
        inputEdit.setOnClickListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the send button only while the box has text and the more button otherwise,
                // so the two never appear together.
                boolean hasText = s.length() > 0;
                sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
                moreButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }
        });
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press starts recording; lifting the finger sends the clip, while a cancel
                // stops it without sending. Returning true keeps the following events coming to
                // this button.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecord(event.getAction() == MotionEvent.ACTION_UP);
                }
                return true;
            }
        });
        // Applies any transfer state that was set before the view existed.
        transferButton.setEnabled(transferEnabled);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted once the view exists, so the host can disable sending.
        if (isFinish == 18) {
            ChatActivityEvent event = new ChatActivityEvent();
            event.setEventType(42);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.input_send) {
            String text = inputEdit.getText().toString();
            // Whitespace-only text is ignored, but non-empty text is sent untrimmed.
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            inputChatListener.onSendMessage(text);
            clearInput();
        } else if (id == R.id.input_edit) {
            // Tapping the text box collapses the panels but leaves the keyboard alone.
            hideBox();
        } else if (id == R.id.input_voice) {
            // The direction is taken from the record button's visibility. Switching to voice first
            // needs the microphone permission, and on grant onRequestPermissionsResult runs this
            // branch again.
            boolean toVoice = recordButton.getVisibility() != View.VISIBLE;
            if (toVoice && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_PERMISSION);
                return;
            }
            hideAll();
            recordButton.setVisibility(toVoice ? View.VISIBLE : View.GONE);
            inputEdit.setVisibility(toVoice ? View.GONE : View.VISIBLE);
            voiceButton.setText(toVoice ? "键盘" : "语音");
        } else if (id == R.id.input_more) {
            // The state is read before hideAll closes the panel, so a second tap toggles it off.
            boolean show = box.getVisibility() != View.VISIBLE;
            hideAll();
            box.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (id == R.id.input_image) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_PHOTO);
        } else if (id == R.id.input_camera) {
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.putExtra("cameraImagePath", FilePath.IMAGE_FILE_PATH);
            // onActivityResult treats result code 11 from this screen as a photo and 12 as a
            // video.
            intent.putExtra("cameraVideoPath", "/bangya/im/video");
            startActivityForResult(intent, TAKE_CAMERA);
        } else if (id == R.id.input_file) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, PICK_FILE);
        } else if (id == R.id.input_quick_reply) {
            // The list is fetched from the server again each time it is opened.
            boolean show = quickReplyList.getVisibility() != View.VISIBLE;
            hideAll();
            quickReplyList.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                loadQuickReply();
            }
        } else if (id == R.id.input_transfer) {
            hideAll();
            Intent intent = new Intent(getActivity(), TransferActivity.class);
            intent.putExtra("currentReceiveVisitor", visitorJid);
            startActivity(intent);
        }
    }

    private void loadQuickReply() {
        // Runs the request off the main thread. getActivity is checked because the fragment may be
        // detached by the time the request returns, and a null list keeps the old data.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                final ArrayList<QuickReplyItem> list = RequestManager.getInstance().getQuickReplyFromPhpServer(
                        Constant.USER_NAME, Constant.PASS_WORD, Constant.SERVICE_ID, Constant.AGENT_ID);
                Activity activity = getActivity();
                if (list == null || activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The shared cache is updated as well, because item clicks read the text
                        // from Variable.quickReplyList by position.
                        Variable.quickReplyList = list;
                        quickReplyAdapter.setData(list);
                        quickReplyAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void OnFastTalkItemClick(View view, int position) {
        // Replaces any typed text with the chosen reply and moves the cursor to its end.
        inputEdit.setText(Variable.quickReplyList.get(position).getFastText());
        inputEdit.setSelection(inputEdit.getText().length());
        hideAll();
    }

    private void startRecord() {
        // The file name is the current time in milliseconds, so separate recordings get distinct
        // names.
        recordPath = UiManager.createBangyaImFilePath(FilePath.AUDIO_FILE_PATH, System.currentTimeMillis() + ".amr");
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(recordPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The start time is taken only after recording begins, so the measured duration leaves
            // out setup time.
            recordStartTime = System.currentTimeMillis();
            recordButton.setText("松开 发送");
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure the recorder is released and set to null, so the matching stopRecord only
            // resets the label.
            mediaRecorder.release();
            mediaRecorder = null;
            Toast.makeText(getActivity(), "无法录音", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecord(boolean send) {
        recordButton.setText("按住 说话");
        if (mediaRecorder == null) {
            return;
        }
        // Duration in seconds from start to release: 1500 ms gives 1.5. A clip under 1 second is
        // rejected below.
        float duration = (System.currentTimeMillis() - recordStartTime) / 1000f;
        try {
            // stop throws a RuntimeException when no valid data was recorded; the clip is then
            // treated as not sent.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            send = false;
        }
        mediaRecorder.release();
        mediaRecorder = null;
        if (send && duration < 1) {
            Toast.makeText(getActivity(), "说话时间太短", Toast.LENGTH_SHORT).show();
            send = false;
        }
        // A clip that is not sent is deleted, so failed, short or cancelled recordings leave no
        // file behind.
        if (send) {
            inputChatListener.onSendVoiceMessage(duration, recordPath);
        } else {
            UiManager.deleteFile(recordPath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            // Converts the returned content URI to a file path; a null path means nothing is sent.
            String path = FileUtil.getImagePathFromUriAfter19(getActivity(), data.getData());
            if (path != null) {
                inputChatListener.onPickPhotoMessage(path);
            }
        } else if (requestCode == TAKE_CAMERA && resultCode == 11) {
            inputChatListener.onTakePhotoMessage(data.getStringExtra("imagePath"));
        } else if (requestCode == TAKE_CAMERA && resultCode == 12) {
            String videoPath = data.getStringExtra("videoPath");
            // A video is sent only when a first-frame image could be produced for it.
            String firstFrame = UiManager.getLocalVideoFirstFrameImagePath(videoPath);
            if (firstFrame != null) {
                inputChatListener.onRecordVideoMessage(firstFrame, videoPath);
            }
        } else if (requestCode == PICK_FILE && resultCode == Activity.RESULT_OK && data != null) {
            inputChatListener.onPickFileMessage(data);
        }
        // Panels and the keyboard are collapsed after every result, including cancelled ones.
        hideAll();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == RECORD_AUDIO_PERMISSION) {
            // On grant, the voice toggle click is replayed so the user does not have to tap again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onClick(voiceButton);
            } else {
                Toast.makeText(getActivity(), "权限被拒绝,此功能无法使用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 会话结束：所有发送入口不可用
     */
    public void disableAllSend3() {
        sendEnabled = false;
        hideAll();
        // Panels and the keyboard are collapsed first, so no panel is left open while the controls
        // are disabled.
        for (View v : sendViews) {
            v.setEnabled(false);
        }
        transferButton.setEnabled(false);
    }

    public void enableAllSend3() {
        sendEnabled = true;
        for (View v : sendViews) {
            v.setEnabled(true);
        }
        transferButton.setEnabled(transferEnabled);
    }

    public boolean isBoxShow() {
        return box.getVisibility() == View.VISIBLE || quickReplyList.getVisibility() == View.VISIBLE;
    }

    private void hideBox() {
        box.setVisibility(View.GONE);
        quickReplyList.setVisibility(View.GONE);
    }

    public void hideAll() {
        hideBox();
        // Needs the fragment to be attached, because the activity is dereferenced here; the text
        // box's window token identifies the keyboard to close.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    public void clearInput() {
        inputEdit.setText("");
    }

    public void enableTransfer() {
        transferEnabled = true;
        // The button is re-enabled only while sending is allowed.
        transferButton.setEnabled(sendEnabled);
    }

    public void disableTransfer() {
        transferEnabled = false;
        transferButton.setEnabled(false);
    }

    /**
     * 键盘弹出时收起面板，面板高度跟键盘一致
     */
    public void onKeyboardShow(int height) {
        // Only the stored height changes; the panel stays hidden until the more button opens it.
        hideBox();
        ViewGroup.LayoutParams params = box.getLayoutParams();
        params.height = height;
        box.setLayoutParams(params);
    }

    public void onKeyboardDismiss() {
        // Clears focus so the text box stops showing a cursor once the keyboard is gone.
        inputEdit.clearFocus();
    }
}
