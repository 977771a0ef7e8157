/*
 * Runs the message screen: a title bar with a presence selector, a chat/leave-message switcher and
 * a scan button, above two child fragments that share one container and are shown one at a time.
 * State arrives as MessageFragmentEvent posts on the EventBus and is handled on the main thread in
 * onReceiveMessage, which updates the connection spinner, presence text, unread badge, call
 * notifications and the visitor-transfer flow. The transfer flow is a chain of dialogs and
 * java.util.Timer countdowns. Their tasks run on timer threads and hand work back through the
 * shared handler as message codes 100 to 500. The EventBus and the network receiver are registered
 * in onCreate and released in onDestroy, so both last for the fragment's lifetime, not just while
 * its view exists.
 */
package com.example.administrator.bangya;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.CallCenterActivity;
import com.example.administrator.bangya.callcenter.CallRecordActivity;
import com.example.administrator.bangya.callcenter.CallStatusView;
import com.example.administrator.bangya.callcenter.OnCallSuspensionClickListener;
import com.example.administrator.bangya.utils.MyActyManager;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.aldaza.bangwoba.bean.AuthorityItem;
import com.aldaza.bangwoba.bean.ChatActivityEvent;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.bean.TransferInfo;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.Bw8MessageManager;
import com.aldaza.bangwoba.manager.ByNotificationManager;
import com.aldaza.bangwoba.manager.GlobalManager;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.ImDbManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.manager.UiManager;
import com.aldaza.bangwoba.manager.XmppManager;
import com.aldaza.bangwoba.receiver.NetWorkStateReceiver;
import com.aldaza.bangwoba.utils.FitWindowUtils;
import com.aldaza.bangwoba.view.BubbleLinearLayout2;
import com.aldaza.bangwoba.widgets.tools.DImenUtil;
import com.gym.zxingdemo.zxing.app.CaptureActivity;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for both interfaces: onClick serves the title bar and every popup item,
 * and onDismiss restores window brightness after either popup closes.
 */
public class Xiaoxi_Fragment extends Fragment implements View.OnClickListener,PopupWindow.OnDismissListener {

    /**
     * Inflated on the first onCreateView and kept, so initView and initChildFragment run once per
     * fragment instance.
     */
    private View rootView;
    private ProgressBar connectProgress;
    private TextView switchTitle;
    private TextView loginStateText;
    private ImageView switchArrow;
    /**
     * Built once in initView; each is shown from onClick and closed by an item click or by a tap
     * outside it.
     */
    private PopupWindow loginStatePopWindow, switchMessagePopWindow;
    private TextView leaveUneadText;
    /**
     * The title-bar dot; event 89 updates it together with leaveUneadText, which sits inside the
     * switch popup.
     */
    private View redPoint;
    /**
     * Holds only the newest transfer-result prompt; each showPromptDialog2 call replaces it, so
     * dismissPreviewDialog and message 400 reach only the latest one.
     */
    private AlertDialog promptAlertDialog;

    private ImageView zxingOpen;
    private FragmentManager fragmentManager;
    private ChatMessageFragment chatMessageFragment;
    private LeavingMessageFragment leavingMessageFragment;
    private ConstraintLayout switchFragmentText;
    /**
     * Non-cancelable waiting dialog shown after accepting a transfer; handleTransfer closes it on
     * status "1", and message 300 closes it when the reply request fails.
     */
    private AlertDialog receiveDialog;
    private AlertDialog receiveTransferDialog;
    /**
     * Each of these four timers is replaced by a new instance each time its start method runs, and
     * is cancelled either by the handler or by the flow that replaces it.
     */
    private Timer receiveTransferTimer;
    private Timer transferTimer;
    private Timer prompTimer;
    private Timer timeoutTimer;
    /**
     * Pixel values for 5, 10 and 28 dp, computed in initView and used as showAsDropDown offsets in
     * onClick.
     */
    private int dpValue5;
    private int dpValue10;
    private int dpValue28;
    /**
     * Seconds left in the incoming-transfer dialog. Message 200 lowers it once per tick, and it is
     * reset to 30 wherever that dialog closes, so the next request counts down from 30 again.
     */
    private int duration = 30;
    /**
     * Countdown label of the request dialog currently shown; showTransferDialog reassigns it for
     * each new request.
     */
    private TextView timeCount;
    private Timer callTimer;
    /**
     * callId and phone are taken from event 7 and copied into the call-record intents built for
     * event 5 and by the floating call view.
     */
    private String callId;
    private String phone;
    private String cid;
    private String uid;

    private CallStatusView callStatusView;
    private NetWorkStateReceiver networkReceiver;
    private int popupWindowWidth;

    /**
     * Created with only a callback, so it runs on the looper of the thread that constructs the
     * fragment. Timer tasks below run on their own threads and send codes here rather than
     * touching views. Code 100 ends the request countdown, 200 is a countdown tick, 300 means the
     * reply request failed, 400 auto-closes the prompt and 500 stops the timeout timer.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The countdown has run out. This branch closes the request dialog and answers with
            // "3", the same reply path the accept ("1") and decline ("2") buttons use.
            if (msg.what == 100) {
                receiveTransferTimer.cancel();
                duration = 30;
                receiveTransferDialog.dismiss();
                Bundle data = msg.getData();
                String visitorJid = data.getString("visitorJid");
                String toServiceJid = data.getString("toServiceJid");
                replyTransferRequest(toServiceJid, visitorJid, "3");
            }else if (msg.what == 200) {
                if (receiveTransferDialog != null && receiveTransferDialog.isShowing()) {
                    // The post-decrement shows the current value and then lowers it. Tick 1 at 0
                    // ms shows "30s" and tick 30 shows "1s". On tick 31, message 100 is queued
                    // first and closes the dialog, so the isShowing check skips this update.
                    timeCount.setText(duration-- + "s");
                }
            }else if (msg.what == 300) {
                if (receiveDialog != null) {
                    receiveDialog.dismiss();
                }
                Toast.makeText(getActivity(), "转接失败", Toast.LENGTH_SHORT).show();
            }else if (msg.what == 400) {
                promptAlertDialog.dismiss();
                prompTimer.cancel();
            }else if (msg.what == 500) {
                timeoutTimer.cancel();
            }

            // Returning false lets Handler.handleMessage run as well; the base class does nothing
            // there.
            return false;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events are delivered for the whole fragment lifetime, including while its view is
        // detached; the view fields stay valid because rootView is kept.
        EventBus.getDefault().register(this);
        dynamicRegisterBroadCast();
        // Channels are set up here before any event handler posts a notification through
        // ByNotificationManager.
        createNotificationChannel();
        initDataConnection();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Global flag for other code: true from onStart until onStop, meaning this screen is
        // started.
        Variable.isMessageFragmentVisible=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Variable.isMessageFragmentVisible=false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(getActivity());
        StatusBarUtil.StatusBarLightMode(getActivity());
        // Only the first call builds the view tree and the child fragments. Later calls reuse the
        // same views and their state.
        if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.message_fragment_layout,null);
            View statusBarView=rootView.findViewById(R.id.status_bar_view);
            FitWindowUtils.addFitWindowStatus(getActivity(),statusBarView);
            initView();
            initChildFragment();
            switchChatMessageFragment();
        }
        // A view returned from onCreateView must not already have a parent. Detaching it from the
        // old container lets the cached tree be added again instead of throwing
        // IllegalStateException.
        ViewGroup viewGroup =(ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Adds both children to the same container in one transaction; the switch methods then only
     * hide and show them, so each child keeps its state across switches. This must run before
     * either switch method, since both use fragmentManager and the two fields.
     */
    private void initChildFragment() {
        fragmentManager =getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        chatMessageFragment = new ChatMessageFragment();
        leavingMessageFragment = new LeavingMessageFragment();
        transaction.add(R.id.fragment_container_layout,chatMessageFragment);
        transaction.add(R.id.fragment_container_layout,leavingMessageFragment);
        transaction.commit();
    }

    /**
     * Wires the title-bar click targets to onClick and builds both popups. The dp offsets are
     * computed last, but they are only read later, on click.
     */
    private void initView() {
        switchFragmentText = rootView.findViewById(R.id.switch_chat_or_leave_message);
        connectProgress = rootView.findViewById(R.id.show_connecting);
        redPoint = rootView.findViewById(R.id.leave_message_unread);
        switchTitle = rootView.findViewById(R.id.switch_chat_or_leave_message_text);
        loginStateText= rootView.findViewById(R.id.login_state_text);
        switchArrow = rootView.findViewById(R.id.switch_fragment_arrow);
        zxingOpen = rootView.findViewById(R.id.zxing_open);
        zxingOpen.setOnClickListener(this);
        loginStateText.setOnClickListener(this);
        switchFragmentText.setOnClickListener(this);
        initSwitchChatOrLeavingMessagePopWindow();
        initLoginStatePopWindow();

        dpValue5 = DImenUtil.dip2px(getActivity(), 5);
        dpValue10 = DImenUtil.dip2px(getActivity(), 10);
        dpValue28 = DImenUtil.dip2px(getActivity(), 28);

    }

    /**
     * Shows the chat child and hides the other. onClick updates the title text separately, and the
     * first call from onCreateView leaves the layout's own title in place.
     */
    private void switchChatMessageFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(leavingMessageFragment);
        transaction.show(chatMessageFragment);
        transaction.commit();
    }




    private void switchLeaveMessageFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(chatMessageFragment);
        transaction.show(leavingMessageFragment);
        transaction.commit();
    }

    /**
     * Width is fixed at 116 dp and stored in popupWindowWidth. A background drawable together with
     * outside-touchable and focusable lets a tap outside or the back key close the popup, which
     * then calls onDismiss. The unread label found here is the one event 89 updates.
     */
    private void initSwitchChatOrLeavingMessagePopWindow() {
        BubbleLinearLayout2 switchMessageLayout = (BubbleLinearLayout2) LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout_switch_message, null);
        popupWindowWidth = DImenUtil.dip2px(getActivity(), 116);
        switchMessagePopWindow = new PopupWindow(switchMessageLayout, popupWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT ,false);
        switchMessagePopWindow.setAnimationStyle(R.style.PopupWindowAnimation3);
        switchMessagePopWindow.setOnDismissListener(this);
        switchMessagePopWindow.setBackgroundDrawable(new BitmapDrawable());
        switchMessagePopWindow.setOutsideTouchable(true);
        switchMessagePopWindow.setFocusable(true);

        LinearLayout chatMessage = switchMessageLayout.findViewById(R.id.switch_chat_message);
        leaveUneadText = switchMessageLayout.findViewById(R.id.leave_unread_count);
        LinearLayout leaveMessage = switchMessageLayout.findViewById(R.id.switch_leaving_message);
        chatMessage.setOnClickListener(this);
        leaveMessage.setOnClickListener(this);
    }


    /**
     * Same setup as the switch popup with a different animation. Its width is kept in a local that
     * shadows the field, and only the online and leave items get click listeners here.
     */
    private void initLoginStatePopWindow() {
        BubbleLinearLayout2 loginStateLayout = (BubbleLinearLayout2) LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout_login_state, null);
        int popupWindowWidth = DImenUtil.dip2px(getActivity(), 116);
        loginStatePopWindow = new PopupWindow(loginStateLayout, popupWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        loginStatePopWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        loginStatePopWindow.setOnDismissListener(this);
        loginStatePopWindow.setBackgroundDrawable(new BitmapDrawable());
        loginStatePopWindow.setOutsideTouchable(true);
        loginStatePopWindow.setFocusable(true);

        LinearLayout stateOnline = loginStateLayout.findViewById(R.id.state_online);
        LinearLayout stateLeave = loginStateLayout.findViewById(R.id.state_leave);

        stateOnline.setOnClickListener(this);
        stateLeave.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate; unregisterBroadcast does nothing if no
        // activity is attached.
        EventBus.getDefault().unregister(this);
        unregisterBroadcast();
    }

    /**
     * Dims the host window to 80% opacity while a popup is open; onDismiss sets it back to 1.0.
     */
    private void makeWindowDark() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha =0.8f;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_state_text) {
            makeWindowDark();
            // Drops the popup below the presence text, shifted right by 5 dp and up by 10 dp.
            loginStatePopWindow.showAsDropDown(v, dpValue5, -dpValue10);
        } else if (id == R.id.switch_chat_or_leave_message) {
            makeWindowDark();
            // Shifted left by 28 dp and up by 10 dp so the bubble lines up with the switcher.
            switchMessagePopWindow.showAsDropDown(v, -dpValue28, -dpValue10);

        } else if (id == R.id.zxing_open) {
            Intent i = new Intent();
            i.setClass(getContext(), CaptureActivity.class);
            // The scanner screen receives the logged-in company id under the "VendorID" extra.
            i.putExtra("VendorID", LoginMessage.getInstance().companyid);
            startActivity(i);

        } else if (id == R.id.state_online) {
            // The label is set at once, before any server reply; event 30 may overwrite it later.
            // Online sends presence value 1, while the leave, busy and offline items all send 4.
            loginStateText.setText("在线");
            XmppManager.getInstance().changeOnlineState(Constant.AGENT_ID, Constant.SERVICE_ID, 1);
            loginStatePopWindow.dismiss();
        } else if (id == R.id.state_leave) {
            loginStateText.setText("离线");
            XmppManager.getInstance().changeOnlineState(Constant.AGENT_ID, Constant.SERVICE_ID, 4);
            loginStatePopWindow.dismiss();
        } else if (id == R.id.state_busy) {
            loginStateText.setText("忙碌");
            XmppManager.getInstance().changeOnlineState(Constant.AGENT_ID, Constant.SERVICE_ID, 4);
            loginStatePopWindow.dismiss();
        } else if (id == R.id.state_offline) {
            loginStateText.setText("离线");
            XmppManager.getInstance().changeOnlineState(Constant.AGENT_ID, Constant.SERVICE_ID, 4);
            loginStatePopWindow.dismiss();

        } else if (id == R.id.switch_leaving_message) {
            // Swaps the visible child and the title, then closes the popup, which restores window
            // brightness through onDismiss.
            switchLeaveMessageFragment();
            switchTitle.setText("留言");
            switchMessagePopWindow.dismiss();

        } else if (id == R.id.switch_chat_message) {
            switchChatMessageFragment();
            switchTitle.setText("消息");
            switchMessagePopWindow.dismiss();

        }
    }




    /**
     * Shared by both popups, so whichever one closes returns the window to full opacity.
     */
    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha =1f;
        getActivity().getWindow().setAttributes(lp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageFragmentEvent event) {
        int eventType = event.getEventType();
        if (eventType == 38) {
            int connectionState = event.getConnectionState();
            // Only connection state 48 shows the spinner; 50, 43, 45 and 49 hide it, and any other
            // value leaves it unchanged.
            if (connectionState == 50) {
                connectProgress.setVisibility(View.GONE);

            } else if (connectionState == 48) {
                connectProgress.setVisibility(View.VISIBLE);

            } else if (connectionState == 43) {
                connectProgress.setVisibility(View.GONE);

            } else if (connectionState == 45) {
                connectProgress.setVisibility(View.GONE);

            } else if (connectionState == 49) {
                connectProgress.setVisibility(View.GONE);

            }
        } else if (eventType == 30) {
            int onlineState = event.getOnlineState();
            // State 31 shows the online label; 32, 33 and 34 all show the offline label, and other
            // values change nothing.
            if (onlineState == 31) {
                loginStateText.setText("在线");

            } else if (onlineState == 32) {
                loginStateText.setText("离线");
            } else if (onlineState == 33) {
                loginStateText.setText("离线");
            } else if (onlineState == 34) {
                loginStateText.setText("离线");

            }
        } else if (eventType == 89) {
            int leaveMessageUnread = event.getLeaveMessageUnread();
            // Zero hides both the dot and the count. Counts above 99 are capped in the text: 7
            // shows "7" and 150 shows "99+".
            if (leaveMessageUnread == 0) {
                redPoint.setVisibility(View.GONE);
                leaveUneadText.setVisibility(View.GONE);
            } else {
                redPoint.setVisibility(View.VISIBLE);
                leaveUneadText.setVisibility(View.VISIBLE);
                if (leaveMessageUnread > 99) {
                    leaveUneadText.setText("99+");
                } else {
                    leaveUneadText.setText(String.valueOf(leaveMessageUnread));

                }
            }
        } else if (eventType == 176) {
            AuthorityItem authorityItem = event.getAuthorityItem();
            // Code is compared as the string "true". Anything else hides the presence selector and
            // arrow, disables the switcher, and shows the message as a long toast only when it is
            // not empty.
            if (authorityItem.getCode().equals("true")) {
                loginStateText.setVisibility(View.VISIBLE);
                switchArrow.setVisibility(View.VISIBLE);
                switchFragmentText.setClickable(true);
            } else {
                String msg = authorityItem.getMsg();
                loginStateText.setVisibility(View.GONE);
                switchArrow.setVisibility(View.GONE);
                switchFragmentText.setClickable(false);
                if (!msg.equals("")) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

                }
            }
        } else if (eventType == 7) {

            // Returns early when detached. The cast assumes the host is MainActivity.
            MainActivity activity = (MainActivity) getActivity();
            if (activity == null) {
                return;
            }
            // Scans the host's top-level fragments for Yingyong_Fragment instances and sets the
            // badge on each match.
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();

            // Saved before the status check so that every status updates the ids later used by
            // event 5 and the call view.
            callId = event.getCallId();
            String callStatus = event.getCallStatus();
            phone = event.getPhone();
            // Status "2" posts a notification that opens CallCenterActivity and shows the badge,
            // "0" hides the badge, and any other status only stores the ids.
            if (callStatus.equals("2")) {
                Intent intent1 = new Intent(activity, CallCenterActivity.class);
                ByNotificationManager.getInstance(activity).updateNotification(intent1, "来电通知", "有客户来电，请及时接听", 4, 7);
                for (Fragment fragment : fragments) {
                    if (fragment instanceof Yingyong_Fragment) {
                        ((Yingyong_Fragment) fragment).redPoint.setVisibility(View.VISIBLE);

                    }

                }

            } else if (callStatus.equals("0")) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof Yingyong_Fragment) {
                        ((Yingyong_Fragment) fragment).redPoint.setVisibility(View.GONE);

                    }

                }

            }

        } else if (eventType == 117) {
            // Incoming transfer request; handleTransfer decides from its sync status whether to
            // open chat or ask the user.
            TransferInfo transferInfo = event.getTransferInfo();
            handleTransfer(getActivity(), transferInfo);
        } else if (eventType == 119) {
            final TransferInfo transferInfo = event.getTransferInfo();
            final String transferReply = transferInfo.getTransferReply();
            final String transferUserName = transferInfo.getTransferUserName();
            final String transferServiceName = transferInfo.getTransferServiceName();
            // Reply "1" shows its prompt after 500 ms through a new Handler on the main looper;
            // other replies show it at once. Both paths start the prompt's auto-close timer
            // immediately after showing it.
            if (transferReply.equals("1")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPromptDialog(getActivity(), transferReply, transferUserName, transferServiceName);
                        startPromptTiming();
                    }
                }, 500);

            } else {
                showPromptDialog(getActivity(), transferReply, transferUserName, transferServiceName);
                startPromptTiming();
            }
            // Marks the visitor's room with 134 and stops the 35-second wait started on event 118.
            // This runs for every reply, whatever its value.
            Variable.roomTransferMap.put(transferUserName, 134);
            transferTimer.cancel();

        } else if (eventType == 118) {
            TransferInfo transferInfo = event.getTransferInfo();
            String transferResult = transferInfo.getTransferResult();
            final String transferUserName = transferInfo.getTransferUserName();
            // Only result "1" is acted on: toast, mark the room 133 and start the 35-second wait
            // for the colleague's reply. Other results are ignored.
            if (transferResult.equals("1")) {
                Toast.makeText(getActivity(), "转接请求已成功发送", Toast.LENGTH_SHORT).show();
                Variable.roomTransferMap.put(transferUserName, 133);
                startTimingAfterSendTransfer(transferUserName);
            }
        } else if (eventType == 6) {
            // Elapsed milliseconds become whole seconds and then clock text: 3,725,400 ms gives
            // 3725 s, which shows as "01:02:05".
            long callTime = event.getCallTime();
            String s = formatSeconds(callTime / 1000);
            callStatusView.updateDuration(s);
        } else if (eventType == 5) {
            // Builds a notification whose tap opens CallRecordActivity with the stored call fields
            // and an empty ticket id.
            String noticeTitle = event.getNoticeTitle();
            Intent i = new Intent(getActivity(), CallRecordActivity.class);
            i.putExtra("callId", callId);
            i.putExtra("phone", phone);
            i.putExtra("cid", cid);
            i.putExtra("uid", uid);
            i.putExtra("ticketId", "");
            ByNotificationManager.getInstance(getActivity()).updateNotification(i, noticeTitle, "请及时接听", 200, 7);
        }

    }


    /**
     * Each tick computes milliseconds since the task was created and posts event 6 from the timer
     * thread. EventBus delivers it on the main thread because the subscriber uses MAIN mode.
     * Nothing in this method cancels callTimer.
     */
    private void startTiming() {
        TimerTask timerTask = new TimerTask() {
            long startTime = System.currentTimeMillis();

            @Override
            public void run() {
                long duration = System.currentTimeMillis() - startTime;
                MessageFragmentEvent messageEvent = new MessageFragmentEvent();
                messageEvent.setEventType(6);
                messageEvent.setCallTime(duration);
                EventBus.getDefault().post(messageEvent);
            }
        };
        //每隔1000ms执行一次run方法
        callTimer = new Timer();
        callTimer.schedule(timerTask, 0, 1000);
    }


    /**
     * Creates the floating call view once. The click listener reads the call fields when clicked,
     * so it always opens the record for the latest call.
     */
    private void showCallView() {
        if (callStatusView == null) {
            callStatusView = new CallStatusView(getActivity());
            callStatusView.setOnCallSuspensionClickListener(new OnCallSuspensionClickListener() {
                @Override
                public void onCallClick() {
                    Intent intent = new Intent(getActivity(), CallRecordActivity.class);
                    intent.putExtra("callId",callId);
                    intent.putExtra("phone",phone);
                    intent.putExtra("cid",cid);
                    intent.putExtra("uid",uid);
                    intent.putExtra("ticketId","");
                    startActivity(intent);
                }
            });
        }
        callStatusView.show();
    }

    private void hideCallView() {
        if (callStatusView != null) {
            callStatusView.hide();
        }
    }

    /**
     * Splits seconds into fields that are zero-padded to at least two digits; hours are not
     * capped: 3725 gives "01:02:05" and 90000 gives "25:00:00".
     */
    private String formatSeconds(long seconds) {
        long hour = seconds / 3600;
        long minute = (seconds % 3600) / 60;
        long second = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }


    /**
     * The first run comes after 1 s, so i reaches 35 about 35 s after sending. That tick posts
     * ChatActivityEvent 137, marks the room 134 and cancels the timer; event 119 cancels it sooner
     * when a reply arrives.
     */
    private void startTimingAfterSendTransfer(final String roomFirstJid) {
        transferTimer = new Timer();
        TimerTask task = new TimerTask() {
            int i=0;
            @Override
            public void run() {
                i++;
                if(i==35){
                    ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
                    chatActivityEvent.setEventType(137);
                    EventBus.getDefault().post(chatActivityEvent);
                    Variable.roomTransferMap.put(roomFirstJid, 134);
                    transferTimer.cancel();
                }
            }
        };
        //每隔1000ms执行一次run方法
        transferTimer.schedule(task, 1000, 1000);
    }

    /**
     * Type "1" shows the success prompt and "2" the refusal with the colleague's name. "3" is the
     * no-response prompt, gated per visitor, and any other type shows nothing. Each shown prompt
     * first closes the previous one.
     */
    private void showPromptDialog(Context context, String type, String transferUserName, String serviceName) {
        View view = LayoutInflater.from(context).inflate(R.layout.prompt_dialog, null);
        ImageView promptImage = view.findViewById(R.id.prompt_image);
        TextView promptText = view.findViewById(R.id.prompt_text);
        if (type.equals("1")) {
            promptText.setText("转接成功");
            promptText.setTextColor(Color.parseColor("#333333"));
            promptImage.setImageResource(R.mipmap.commit_success);
            dismissPreviewDialog();
            showPromptDialog2(view);

        } else if (type.equals("2")) {
            promptText.setText("客服[" + serviceName + "]拒绝了你的转接请求");
            promptText.setTextColor(Color.parseColor("#b1b1b1"));
            promptImage.setImageResource(R.mipmap.transfer_refuse);
            dismissPreviewDialog();
            showPromptDialog2(view);

        } else if (type.equals("3")) {
            // The map gates repeat timeout prompts for this visitor. When the value is null or
            // "first", the prompt is shown, the value becomes "again", and a 15-tick timer writes
            // "first" back. While the value is "again", timeout replies show nothing, so a second
            // timeout within about 14 s is silent and a later one is shown again.
            String timeoutState = Variable.transferTimeoutMap.get(transferUserName);
            if (timeoutState == null) {
                Variable.transferTimeoutMap.put(transferUserName, "again");

                promptText.setText("对方超时无响应");
                promptText.setTextColor(Color.parseColor("#b1b1b1"));
                promptImage.setImageResource(R.mipmap.commit_no_reply);
                dismissPreviewDialog();
                showPromptDialog2(view);
                startTimeoutTiming(transferUserName);

            } else if (timeoutState.equals("first")) {
                Variable.transferTimeoutMap.put(transferUserName, "again");

                promptText.setText("对方超时无响应");
                promptText.setTextColor(Color.parseColor("#b1b1b1"));
                promptImage.setImageResource(R.mipmap.commit_no_reply);
                dismissPreviewDialog();
                showPromptDialog2(view);
                startTimeoutTiming(transferUserName);

            }
        }




    }

    /**
     * The dialog is built on the activity that MyActyManager reports as current, not on the
     * caller's context. The exit animation is set after show, once the window exists.
     */
    private void showPromptDialog2(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyActyManager.getInstance().getCurrentActivity(), R.style.MyDialog);
        builder.setView(view);
        promptAlertDialog = builder.create();
        promptAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the auto-close timer however the prompt is closed, so a stale message 400
                // is not the only way the timer ends.
                prompTimer.cancel();
            }
        });

        promptAlertDialog.show();
        Window window = promptAlertDialog.getWindow();
        if(window != null){
           window.setWindowAnimations(R.style.DialogBottom);
        }

        
    }

    /**
     * Closes any prompt still on screen and stops its timer before a new prompt replaces the
     * field.
     */
    private void dismissPreviewDialog() {
        if (promptAlertDialog != null && promptAlertDialog.isShowing()) {
            prompTimer.cancel();
            promptAlertDialog.dismiss();
        }
    }

    private void handleTransfer(final Context context, TransferInfo transferInfo) {
        // A new request replaces the pending one. Cancelling its timer and resetting the countdown
        // before the new dialog appears keeps the old task from sending message 100 for it.
        if (receiveTransferDialog != null && receiveTransferDialog.isShowing()) {
            receiveTransferDialog.dismiss();
            receiveTransferTimer.cancel();
            duration = 30;
        }
        final String transferUserName = transferInfo.getTransferUserName();
        String transferSynStatus = transferInfo.getTransferSynStatus();
        String messageJidByIsWeixin = Bw8MessageManager.getMessageJidByIsWeixin(transferUserName);
        // Status "1" closes the waiting dialog opened on accept and starts the chat screen for the
        // visitor; "4" asks the user with the request dialog, and other statuses are ignored.
        if (transferSynStatus.equals("1")) {
            receiveDialog.dismiss();
            Intent chatIntent = UiManager.createChatActivityIntent(context, messageJidByIsWeixin, "1", "",
                    23, 19, 0, "",true,134,transferUserName);
            context.startActivity(chatIntent);
        } else if (transferSynStatus.equals("4")) {
            showTransferDialog(context, transferInfo);
        }
    }


    /**
     * Not cancelable, so only the two buttons or the 30-second countdown close it. Each close path
     * cancels receiveTransferTimer and resets duration.
     */
    private void showTransferDialog(final Context context, final TransferInfo transferInfo) {
        View receiveTransferDialogView = LayoutInflater.from(context).inflate(R.layout.transfer_come_dialog2, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MyActyManager.getInstance().getCurrentActivity(), R.style.DialogTransparent);
        builder.setView(receiveTransferDialogView);
        builder.setCancelable(false);

        receiveTransferDialog = builder.create();

        Button comit = receiveTransferDialogView.findViewById(R.id.transfer_come_yes);
        Button cancel = receiveTransferDialogView.findViewById(R.id.transfer_come_no);
        timeCount = receiveTransferDialogView.findViewById(R.id.transfer_come_time_count);
        TextView beizhu = receiveTransferDialogView.findViewById(R.id.transfer_come_remarks);
        TextView serviceNameToast = receiveTransferDialogView.findViewById(R.id.transfer_come_service_name);

        final String toServiceJid = transferInfo.getTransferServiceJid();
        final String visitorJid = transferInfo.getTransferUserName();
        final String transferServiceName = transferInfo.getTransferServiceName();
        final String transferRemarks = transferInfo.getTransferRemarks();

        // An empty remark gets a fixed placeholder; otherwise the remark follows the label.
        if (transferRemarks.equals("")) {
            beizhu.setText("备注信息：对方未填写备注信息");
        } else {
            beizhu.setText("备注信息：" + transferRemarks);
        }
        serviceNameToast.setText("同事[" + transferServiceName + "]向你发起了转接请求");

        comit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept stops the countdown, closes this dialog and shows the waiting dialog
                // before the reply is sent, so a failed request (message 300) finds the waiting
                // dialog to close.
                receiveTransferTimer.cancel();
                duration = 30;
                receiveTransferDialog.dismiss();
                showReceiveDialog(context);
                replyTransferRequest(toServiceJid, visitorJid, "1");

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveTransferTimer.cancel();
                duration = 30;
                receiveTransferDialog.dismiss();
                replyTransferRequest(toServiceJid, visitorJid, "2");
            }
        });


        // The animation is set before show. The countdown starts only after the dialog is visible,
        // so the first tick's isShowing check passes.
        Window dialogWindow = receiveTransferDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.DialogBottom);
        receiveTransferDialog.show();
        startTimingAfterReceiveTransfer(visitorJid, toServiceJid);
    }

    private void showReceiveDialog(Context context) {
        View receiveDialogView = LayoutInflater.from(context).inflate(R.layout.show_receiveing_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MyActyManager.getInstance().getCurrentActivity(), R.style.DialogTransparent);
        builder.setView(receiveDialogView);
        builder.setCancelable(false);

        // Stored so handleTransfer or message 300 can close it later; being non-cancelable, it
        // stays until one of them does.
        receiveDialog = builder.create();
        receiveDialog.show();
    }

    /**
     * The first tick fires at once and then every 1 s, so i reaches 31 about 30 s in. Every tick,
     * the 31st included, also sends 200; the handler cancels this timer when it processes message
     * 100.
     */
    private void startTimingAfterReceiveTransfer(final String visitorJid, final String toServiceJid) {
        receiveTransferTimer = new Timer();
        TimerTask task = new TimerTask() {
            int i=0;
            @Override
            public void run() {
                i++;
                if(i==31){
                    Message message = new Message();
                    message.what = 100;
                    Bundle bundle = new Bundle();
                    bundle.putString("visitorJid", visitorJid);
                    bundle.putString("toServiceJid", toServiceJid);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
                Message message2 = new Message();
                message2.what = 200;
                handler.sendMessage(message2);
            }
        };
        //每隔1000ms执行一次run方法
        receiveTransferTimer.schedule(task, 0, 1000);

    }

    /**
     * The request runs on the HttpManager executor, away from the main thread. Only an exact
     * "error" result is reported, through message 300; any other result is not acted on.
     */
    private void replyTransferRequest(final String toServiceJid, final String visitorJid, final String isAgree) {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String replyTransfer = RequestManager.getInstance().replyTransfer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, toServiceJid, visitorJid, isAgree);
                if (replyTransfer.equals("error")) {//如果请求失败
                    Message message = new Message();
                    message.what = 300;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * The first tick is at 0 ms, so i reaches 3 about 2 s later, and message 400 then closes the
     * prompt and cancels this timer.
     */
    private void startPromptTiming() {
        prompTimer = new Timer();
        TimerTask task = new TimerTask() {
            int i=0;
            @Override
            public void run() {
                i++;
                if(i==3){
                    Message message = new Message();
                    message.what = 400;
                    handler.sendMessage(message);
                }
            }
        };
        //每隔1000ms执行一次run方法
        prompTimer.schedule(task, 0, 1000);

    }

    /**
     * Runs from 0 ms at 1-second ticks, so i reaches 15 about 14 s after the timeout prompt. It
     * then asks the handler to cancel the timer and sets the visitor back to "first", which allows
     * the next timeout prompt.
     */
    private void startTimeoutTiming(final String transferVisitor) {
        timeoutTimer = new Timer();
        TimerTask task = new TimerTask() {
            int i=0;
            @Override
            public void run() {
                i++;
                if(i==15){
                    Message message = new Message();
                    message.what = 500;
                    handler.sendMessage(message);
                    Variable.transferTimeoutMap.put(transferVisitor, "first");
                }
            }
        };
        //每隔1000ms执行一次run方法
        timeoutTimer.schedule(task, 0, 1000);

    }

    //初次登录时执行的操作
    private void initDataConnection() {
        // Runs during onCreate, before the view exists, and sets up global values and the
        // call-message entry in the local chat list for the logged-in user.
        GlobalManager.initGlobalVariableFirstLogin(getActivity());
        //添加电话留言通知项到消息列表数据库中
        ImDbManager imDbManager = ImDbManager.getInstance(getActivity());
        imDbManager.addNoticeItemToChatListDb(Constant.USER_NAME);

    }

    /**
     * On API 26 and above, every existing channel of the app is deleted and three are created: two
     * high-importance channels with sounds from raw resources addressed by android.resource URIs,
     * and one default-importance channel with the system sound. It returns without changes if no
     * NotificationManager is available.
     */
    private void createNotificationChannel() {
        //1,2,3,4优先级依次提高
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
            for (NotificationChannel n : notificationChannels) {
                notificationManager.deleteNotificationChannel(n.getId());
            }
            NotificationChannel mChannel = new NotificationChannel("help_tooth_new_notice_come", "你有新通知了", NotificationManager.IMPORTANCE_HIGH);
            NotificationChannel mChannel2 = new NotificationChannel("help_tooth_new_call_come", "你有新通话了", NotificationManager.IMPORTANCE_HIGH);
            NotificationChannel mChannel3 = new NotificationChannel("帮呀普通通知消息", "聊天通知", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setSound(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.ding), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            mChannel2.setSound(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.callring), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.createNotificationChannel(mChannel2);
            notificationManager.createNotificationChannel(mChannel3);
        }
    }


    /**
     * Listens for connectivity changes through a receiver registered on the host activity, and
     * only when an activity is attached.
     */
    private void dynamicRegisterBroadCast() {
        FragmentActivity activity = getActivity();
        networkReceiver =new NetWorkStateReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (activity!=null){
            activity.registerReceiver(networkReceiver,filter);

        }
    }

    /**
     * Unregisters the receiver from the same activity; calling this without an earlier successful
     * registration would make unregisterReceiver throw.
     */
    private void unregisterBroadcast() {
        FragmentActivity activity = getActivity();
        if (activity!=null){
            activity.unregisterReceiver(networkReceiver);

        }
    }


}
