/*
 * Shows one visitor's left message with its mobile, email and relative time, all read from the
 * launching Intent, and lets the agent post a reply. Pressing the commit view checks that the
 * reply is non-empty, opens a progress dialog, and runs the reply request on HttpManager's
 * executor. The worker wraps the raw result string in a LeaveActivityEvent, which EventBus
 * delivers on the main thread to onReceiveMessage. That handler swaps the dialog's spinner for a
 * success or failure icon. Half a second later it closes the dialog and, on success only, returns
 * result code 200 with the msgId to the caller. A soft-keyboard listener resizes a spacer view
 * while the keyboard shows or hides.
 */
package com.aldaza.bangwoba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.LeaveActivityEvent;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.ChatTimeUtil;
import com.aldaza.bangwoba.utils.EmojiUtil;
import com.aldaza.bangwoba.utils.FitWindowUtils;
import com.aldaza.bangwoba.utils.ScreenUtils;
import com.aldaza.bangwoba.utils.SoftKeyBoardListener;
import com.aldaza.bangwoba.view.Bangwo8Toast;
import com.aldaza.bangwoba.widgets.tools.DImenUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 查看访客留言详情
 */

public class LeaveMessageActivity extends ImBaseActivity implements View.OnClickListener,SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    private ImageView knowledgeImage;
    /**
     * Toggled by the knowledge image and sent with the reply as isCreateKnowledge, 1 when true and
     * 0 when false; it starts true, matching the open image.
     */
    private boolean isOpen = true;
    private EditText replyEdit;

    /**
     * Id of the message being answered, taken from the Intent; it is sent with the reply and
     * handed back to the caller on success.
     */
    private String msgId;
    /**
     * These three views live inside the commit dialog and are reassigned each time
     * showCommitDialog runs, so they always point at the most recently shown dialog.
     */
    private ProgressBar commitProgressBar;
    private TextView commitReplyText;
    private AlertDialog alertDialog;
    private ImageView commitStatus;
    /**
     * Spacer whose height follows the soft keyboard: the keyboard's height while it is shown, 70dp
     * once it hides.
     */
    private LinearLayout changeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message);
        FitWindowUtils.addFitWindowStatus(this,findViewById(R.id.leave_message_status_bar_view));

        // Registered here and unregistered in onDestroy, so reply results posted from the worker
        // thread reach onReceiveMessage only while the activity exists.
        EventBus.getDefault().register(this);
        ActivityColleror2.addActivitymain(this);
        SoftKeyBoardListener.setListener(this,this);

        LinearLayout leaveBack = findViewById(R.id.leave_message_back_text);
        changeView = findViewById(R.id.leave_message_change_view);
        LinearLayout changeLayout = findViewById(R.id.change_scroll_layout);
        // The reply area gets the screen height minus 350dp reserved for the rest of the layout;
        // e.g. if 350dp converts to 1050px, a 1920px-tall screen leaves 870px.
        int otherHeight = DImenUtil.dip2px(this,350);
        LinearLayout replyLayout = findViewById(R.id.leave_reply_layout);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        ViewGroup.LayoutParams layoutParams = replyLayout.getLayoutParams();
        layoutParams.height = screenHeight - otherHeight;
        replyLayout.setLayoutParams(layoutParams);
        TextView contentText = findViewById(R.id.visitor_leave_message_text);
        replyEdit = findViewById(R.id.reply_visitor_leave_edit);
        knowledgeImage = findViewById(R.id.create_knowledge_image);
        TextView commitReply = findViewById(R.id.commit_reply);
        TextView leaveMobile = findViewById(R.id.leave_mobile);
        TextView leaveEmail = findViewById(R.id.leave_email);
        TextView leaveTime = findViewById(R.id.leave_time);

        knowledgeImage.setOnClickListener(this);
        leaveBack.setOnClickListener(this);
        commitReply.setOnClickListener(this);

        // Extras that are absent come back as null strings, and the time falls back to 0.
        msgId = getIntent().getStringExtra("msgId");
        String mobile = getIntent().getStringExtra("mobile");
        String email = getIntent().getStringExtra("email");
        long timeSpan = getIntent().getLongExtra("time",0);
        leaveMobile.setText(mobile);
        leaveEmail.setText(email);
        leaveTime.setText(ChatTimeUtil.getFriendlyTimeSpanByNow(timeSpan));

        String content = getIntent().getStringExtra("leaveMessageContent");

        int dimenDip = DImenUtil.dip2px(this,15);

        try {
            // The content is prefixed with a label and rendered with emoji sized from the 15dp
            // value; an IOException is only printed.
            EmojiUtil.handlerEmojiText(contentText,"[留言]" + content,this,dimenDip);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(LeaveActivityEvent event) {
        String result = event.getCommitReplyResult();


        if (result.equals("0")){

            commitStatus.setImageResource(R.drawable.commit_success); //显示成功
            commitProgressBar.setVisibility(View.GONE); //菊花不显示
            commitStatus.setVisibility(View.VISIBLE); //状态图标显示

            commitReplyText.setText("提交成功");
            alertDialogDismissDelay(true);
        }else {
            commitStatus.setImageResource(R.drawable.commit_failed); //显示失败
            commitProgressBar.setVisibility(View.GONE); //菊花不显示
            commitStatus.setVisibility(View.VISIBLE); //状态图标显示
            commitReplyText.setText("提交失败");
            alertDialogDismissDelay(false);
        }
    }

    /**
     * Waits 500ms so the status icon stays visible, then dismisses the dialog; only success sets
     * result 200 with msgId and finishes, so a failed reply leaves the typed text on screen for
     * another try.
     */
    private void alertDialogDismissDelay(boolean isSuccess){
        // Created on the main thread, because the caller is a MAIN-mode subscriber, so the delayed
        // runnable also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                alertDialog.dismiss();
                if (isSuccess){

                    Intent intent = new Intent();
                    intent.putExtra("msgId",msgId);
                    setResult(200,intent);
                    finish();
                }
            }
        },500);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leave_message_back_text){

            finish();

        }else if (id == R.id.create_knowledge_image){

            // Each tap flips isOpen and shows the matching toggle image.
            if (isOpen){
                knowledgeImage.setImageResource(R.mipmap.toggle_close_image);
                isOpen = false;
            }else {
                knowledgeImage.setImageResource(R.mipmap.toggle_open_image);
                isOpen = true;
            }

        }else if (id == R.id.commit_reply){

            String toString = replyEdit.getText().toString();
            // TextUtils.isEmpty only rejects null or zero length, so a whitespace-only reply is
            // still sent.
            if (TextUtils.isEmpty(toString)){
                Bangwo8Toast.show(this,"回复不能为空");
                return;
            }

            // The dialog is shown before the request starts, so its views are already assigned
            // when the result event arrives.
            showCommitDialog();
            int createKnowledge = isOpen ? 1 : 0;
            replyVisitorLeaveMessage(toString,createKnowledge);
        }
    }

    private void showCommitDialog(){
        // Inflated fresh on every commit; the spinner, label and status fields are repointed to
        // this new view.
        View view = LayoutInflater.from(this).inflate(R.layout.commit_reply_dialog, null);
        commitProgressBar = view.findViewById(R.id.commit_reply_loading);
        commitReplyText = view.findViewById(R.id.commit_reply_text);
        commitStatus = view.findViewById(R.id.commit_reply_status);

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialog);
        builder.setView(view);
        // Cancelable, so back can close the dialog while waiting; the result handler still sets
        // the fields and dismisses it afterwards.
        builder.setCancelable(true);

        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * 回复访客留言请求
     */
    private void replyVisitorLeaveMessage(final String replyContent, final int isCreateKnowledge) {
        // Runs on HttpManager's executor with the account values from Constant; whatever string
        // comes back is posted unchanged inside the event.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String result = RequestManager.getInstance().replyLeaveMessage(Constant.USER_NAME, Constant
                        .PASS_WORD, Constant.SERVICE_ID, Constant.AGENT_ID, msgId, replyContent, isCreateKnowledge);

                LeaveActivityEvent leaveActivityEvent = new LeaveActivityEvent();
                leaveActivityEvent.setCommitReplyResult(result);
                EventBus.getDefault().post(leaveActivityEvent);
            }
        });
    }

    @Override
    public void keyBoardShow(int height) {

        // Sets the spacer to the reported keyboard height so the content is pushed up above the
        // keyboard.
        ViewGroup.LayoutParams layoutParams = changeView.getLayoutParams();
        layoutParams.height = height;
        changeView.setLayoutParams(layoutParams);

    }

    @Override
    public void keyBoardHide(int height) {

        // Ignores the reported height and restores a fixed 70dp.
        int heightDp = DImenUtil.dip2px(this,70);
        ViewGroup.LayoutParams layoutParams = changeView.getLayoutParams();
        layoutParams.height = heightDp;
        changeView.setLayoutParams(layoutParams);
    }
}
