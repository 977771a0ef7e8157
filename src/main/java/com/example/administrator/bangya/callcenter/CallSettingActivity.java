/*
 * Shows and changes a call-center agent's answering device (mobile phone or IP phone) and
 * online/offline status, using one activity class in three modes chosen by the "action" extra: 1
 * is the settings screen, 2 is the device picker and 3 is the status picker. The settings screen
 * starts a copy of itself in picker mode with startActivityForResult. The picker returns the
 * chosen label as an extra and finishes, and onActivityResult turns that label into a "0"/"1" code
 * and sends it on a background thread. The outcome comes back as a CallSettingActivityEvent on
 * EventBus, which closes the progress dialog and refreshes the shown values.
 */
package com.example.administrator.bangya.callcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.OkHttpHelper;
import com.example.administrator.bangya.R;
import com.aldaza.bangwoba.bean.CallSettingActivityEvent;
import com.aldaza.bangwoba.bean.CallStatus;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.utils.FitWindowUtils;
import com.aldaza.bangwoba.utils.StatusBarUtil2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallSettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Mode values compared against the "action" extra; 4 and 5 are request codes that tell
     * onActivityResult which picker answered.
     */
    private final int SETTING_ACTIVITY = 1;
    private final int DEVICE_ACTIVITY = 2;
    private final int ONLINE_ACTIVITY = 3;
    private final int DEVICE_REQUEST=4;
    private final int ONLINE_REQUEST=5;
    /**
     * Mode of this instance; it stays 0 when the extra is absent, and then initActivity matches no
     * case and the layout keeps its own visibility.
     */
    private int currentActivity;
    private ImageView deviceIcon,onlineIcon;
    private TextView deviceText,onlineText,deviceKey,deviceValue,onlineKey,onlineValue,textView;
    private AlertDialog alertDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil2.transparencyBar(this);
        StatusBarUtil2.StatusBarLightMode(this);
        // Paired with unregister in onDestroy; every live instance receives every
        // CallSettingActivityEvent, including picker copies of this same class.
        EventBus.getDefault().register(CallSettingActivity.this);
        setContentView(R.layout.activity_call_setting);
        FitWindowUtils.addFitWindowStatus(this,findViewById(R.id.callsetting_status_bar_view));
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_call_back);
        View deviceRelative = findViewById(R.id.device_select_back);
        View onlineRelative = findViewById(R.id.online_select_back);
        deviceKey = (TextView) findViewById(R.id.device_key_textview);
        deviceValue = (TextView) findViewById(R.id.device_value_textview);
        deviceIcon = (ImageView) findViewById(R.id.select_icon);
        onlineKey=(TextView)findViewById(R.id.online_key_textview);
        onlineValue=(TextView)findViewById(R.id.online_value_textview);
        onlineIcon=(ImageView)findViewById(R.id.select_icon2);
        deviceText = (TextView) findViewById(R.id.device_text);
        onlineText = (TextView) findViewById(R.id.online_text);
        deviceRelative.setOnClickListener(this);
        onlineRelative.setOnClickListener(this);
        // A tap on the outer layout finishes without setting a result, so in picker mode the
        // settings screen receives null data and ignores it.
        linearLayout.setOnClickListener(this);

        Intent intent = getIntent();
        currentActivity = intent.getIntExtra("action", 0);
        initActivity();
    }

    /**
     * Settings mode shows the key/value rows and hides the two option texts, filling the values
     * from static fields on CallSettingActivityEvent where "0" means phone or online and anything
     * else means IP phone or offline. Picker modes do the reverse and reuse the two option texts
     * as the two choices.
     */
    private void initActivity() {
        switch (currentActivity) {
            case SETTING_ACTIVITY:
                hideSelect();
                showMain();
                // The static status strings are compared with equals, so they must be non-null
                // when this mode opens.
                deviceValue.setText(CallSettingActivityEvent.DEVICE_STATUS.equals("0") ? "手机" : "IP话机");
                onlineValue.setText(CallSettingActivityEvent.ONLINE_STATUS.equals("0") ? "在线" : "离线");
                break;
            case DEVICE_ACTIVITY: {
                hideMain();
                showSelect(DEVICE_ACTIVITY);
                break;
            }
            case ONLINE_ACTIVITY:
                hideMain();
                showSelect(ONLINE_ACTIVITY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden views' space, so the layout does not shift
     * between modes.
     */
    private void hideMain() {
        deviceIcon.setVisibility(View.INVISIBLE);
        deviceKey.setVisibility(View.INVISIBLE);
        deviceValue.setVisibility(View.INVISIBLE);
        onlineKey.setVisibility(View.INVISIBLE);
        onlineValue.setVisibility(View.INVISIBLE);
        onlineIcon.setVisibility(View.INVISIBLE);
    }

    private void showMain() {
        deviceIcon.setVisibility(View.VISIBLE);
        deviceKey.setVisibility(View.VISIBLE);
        deviceValue.setVisibility(View.VISIBLE);
        onlineKey.setVisibility(View.VISIBLE);
        onlineValue.setVisibility(View.VISIBLE);
        onlineIcon.setVisibility(View.VISIBLE);
    }

    private void hideSelect() {
        deviceText.setVisibility(View.INVISIBLE);
        onlineText.setVisibility(View.INVISIBLE);
    }

    /**
     * The first text is the choice that The_first_clickhandle returns and the second is the one
     * that The_second_clickhandle returns; for example, mode 2 shows "手机" and "IP话机". A mode other
     * than 2 or 3 makes both texts visible with their layout text.
     */
    private void showSelect(int statu) {
        deviceText.setVisibility(View.VISIBLE);
        onlineText.setVisibility(View.VISIBLE);
        switch (statu) {
            case DEVICE_ACTIVITY:
                deviceText.setText("手机");
                onlineText.setText("IP话机");
                break;
            case ONLINE_ACTIVITY:
                deviceText.setText("在线");
                onlineText.setText("离线");
                break;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.activity_call_back:
                finish();
                break;
            case R.id.device_select_back:
                The_first_clickhandle();
                break;
            case R.id.online_select_back:
                The_second_clickhandle();
                break;
        }
    }

    /**
     * In settings mode this opens the device picker. In a picker mode it returns the first option
     * as an extra and closes. Both picker branches use RESULT_CANCELED, and onActivityResult never
     * reads resultCode; non-null data is what marks a choice.
     */
    private void The_first_clickhandle() {
        if (currentActivity == SETTING_ACTIVITY) {
            Intent intent = new Intent(this, CallSettingActivity.class);
            intent.putExtra("action", DEVICE_ACTIVITY);
            startActivityForResult(intent, DEVICE_REQUEST);
        } else if (currentActivity == DEVICE_ACTIVITY) {
            Intent intent = new Intent();
            intent.putExtra("deviceType", "手机");
            setResult(Activity.RESULT_CANCELED,intent);
            finish();
        }
        else if (currentActivity==ONLINE_ACTIVITY){
            Intent intent = new Intent();
            intent.putExtra("onlineStatus","在线");
            setResult(Activity.RESULT_CANCELED,intent);
            finish();
        }
    }

    /**
     * Same flow for the second row: it opens the status picker (3 is ONLINE_ACTIVITY) or returns
     * the second option.
     */
    private void The_second_clickhandle() {
        if (currentActivity == SETTING_ACTIVITY) {
            Intent intent = new Intent(this, CallSettingActivity.class);
            intent.putExtra("action", 3);
            startActivityForResult(intent,ONLINE_REQUEST);
        } else if (currentActivity == DEVICE_ACTIVITY) {
            Intent intent = new Intent();
            intent.putExtra("deviceType", "IP话机");
            setResult(Activity.RESULT_CANCELED,intent);
            finish();
        }
        else if (currentActivity==ONLINE_ACTIVITY){
            Intent intent = new Intent();
            intent.putExtra("onlineStatus","离线");
            setResult(Activity.RESULT_CANCELED,intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentActivity==SETTING_ACTIVITY){
            if (requestCode==DEVICE_REQUEST){
                if (data!=null){
                    String deviceStatus=data.getStringExtra("deviceType");
                    showDialog("正在切换");
                    setStatusOrDevice("accessMode","",deviceStatus.equals("手机")?"0":"1");
                }
            }
            else if (requestCode==ONLINE_REQUEST){
                if (data!=null){
                    String onlineStatus=data.getStringExtra("onlineStatus");
                    showDialog("正在切换");
                    setStatusOrDevice("setStatus",onlineStatus.equals("在线")?"0":"1","");
                }
            }
        }
    }

    /**
     * Runs on the main thread even when setStatusOrDevice posts from a worker thread. Type 6 is
     * failure. Type 7 is success and carries the server's CallStatus, whose accessMode and
     * setStatus codes ("0" = phone / online) refresh both values. Type 8 carries the two codes
     * separately, and the literal string "null" means that value is left unchanged. Types 6 and 7
     * are handled in every registered instance, and hideDialog tolerates instances that never
     * opened the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CallSettingActivityEvent message) {
        switch (message.getEventType()) {
            case 6:
                hideDialog();
                Toast.makeText(this, "切换失败", Toast.LENGTH_SHORT).show();
                break;
            case 7:{
                hideDialog();
                Toast.makeText(this, "切换成功", Toast.LENGTH_SHORT).show();
                CallStatus callStatus=message.getCallStatus();
                String accessMode=callStatus.getAccessMode();
                String setStatus=callStatus.getSetStatus();
                // equals is called on both codes, so the returned CallStatus must carry non-null
                // accessMode and setStatus.
                deviceValue.setText(accessMode.equals("0")?"手机":"IP话机");
                onlineValue.setText(setStatus.equals("0")?"在线":"离线");
                break;
            }
            case 8:
                if (currentActivity==SETTING_ACTIVITY) {
                    String deviceStatus=message.getDeviceStatus();
                    String onlineStatus=message.getOnlineStatus();
                    if (!deviceStatus.equals("null")){
                        deviceValue.setText(deviceStatus.equals("0") ? "手机" : "IP话机");
                    }
                    if (!onlineStatus.equals("null")){
                        onlineValue.setText(onlineStatus.equals("0") ? "在线" : "离线");
                    }
                }
                break;
        }
    }

    /**
     * Runs the blocking HTTP call on a new thread for each request, using the stored agent and
     * service constants; type names the operation ("accessMode" or "setStatus"). Server code "0"
     * posts event 7 with the returned status. Any other code, or a null result from a failed
     * request, posts event 6; both outcomes lead onReceiveMessage to close the dialog.
     */
    private void setStatusOrDevice(final String type,final String status,final String accessMode){
        new Thread(){
            @Override
            public void run() {
                CallStatus callStatus=OkHttpHelper.getInstance().getOrSetStatusOrDevice(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,
                        Constant.SERVICE_ID,type,status,accessMode);
                if (callStatus!=null){
                    if (callStatus.getCode().equals("0")){
                        CallSettingActivityEvent event=new CallSettingActivityEvent();
                        event.setEventType(7);
                        event.setCallStatus(callStatus);
                        EventBus.getDefault().post(event);
                    }
                    else {
                        //响应不为0
                        CallSettingActivityEvent event=new CallSettingActivityEvent();
                        event.setEventType(6);
                        EventBus.getDefault().post(event);
                    }
                }
                else {
                    //请求失败
                    CallSettingActivityEvent event=new CallSettingActivityEvent();
                    event.setEventType(6);
                    EventBus.getDefault().post(event);
                }
            }
        }.start();
    }

    /**
     * Builds the dialog and its text view once and keeps them; later calls only change the
     * message. Touches outside the dialog don't close it, so it stays until hideDialog runs.
     */
    private void showDialog(String message){
        if (alertDialog==null){
            AlertDialog.Builder builder;
            View view=LayoutInflater.from(this).inflate(R.layout.commit_dialog_layout,null);
            textView=(TextView)view.findViewById(R.id.dialog_commit_text);
            builder=new AlertDialog.Builder(this,R.style.AudioDialog);
            builder.setView(view);
            alertDialog=builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
        }
        textView.setText(message);
        alertDialog.show();
    }

    private void hideDialog(){
        if (alertDialog!=null){
            alertDialog.dismiss();
        }
    }
}
