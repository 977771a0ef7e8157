/*
 * Binds a list of call-record entries into a RecyclerView as three kinds of rows: key/value text,
 * a phone number with a call button, and a recording player whose clicks and seeks are passed to
 * listeners set from outside. All phone rows share one full-screen popup built in the constructor.
 * Tapping a row's call icon stores that row's number in phonenumber and shows the popup. The
 * popup's buttons ask the server to place a call back, dial the number on the device, or hang up.
 * A handler and a 16-second countdown drive the popup's waiting text, and the popup is put back
 * into its dialing state before each dismiss so the next open starts from there.
 */
package com.example.administrator.bangya.callcenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

import aldaza.remote.GNdimenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallRecordAdapter extends RecyclerView.Adapter{

    /**
     * View-type codes that getItemViewType reads from each entry; onCreateViewHolder picks a
     * holder class from them.
     */
    public static final int TYPE_TEXT = 10;
    public static final int TYPE_PHONE = 20;
    public static final int TYPE_RECORD = 30;
    /**
     * Play-state codes stored on each entry; onBindViewHolder maps each one to an icon for the
     * row's play button.
     */
    private static final int IMAGE_PLAY = 1;// 播放录音状态
    private static final int IMAGE_PAUSE = 2;// 暂停播放状态
    private static final int IMAGE_DOWNLOAD = 3;// 下载录音状态
    private static final int UPDATE_PROGRESS = 40; // 更新进度条
    /**
     * Side margin of every row and outer margin of the first and last rows, 8dp converted to
     * pixels once in the constructor.
     */
    private final int ITEM_MARGIN;

    /**
     * Activity used to start the dialer or the settings page and to request the call permission.
     */
    private Activity context;
    /**
     * The number waiting for the call permission; CallRecordActivity dials it once request 1 is granted.
     */
    static String pendingDial;
    /**
     * Entries to show, held by reference; the row count and each row's type come from it.
     */
    private ArrayList<CallRecordInfo> list;
    private LayoutInflater m_layoutinflater;
    private OnItemViewClickListener listener;
    private OnSeekChangeListener seekChangeLIstener;
    private PopupWindow pop = null;
    private MediaPlayer mediaPlayer;
    private LinearLayout ll_popup;
    private int currentStatus = 1;
    /**
     * Popup views: view is the parent the popup is shown over, views is its content, bt2 is the
     * direct-dial button, and hui and ximiande swap visibility between the waiting state and the
     * dialing state.
     */
    private View view,views,bt2,hui,ximiande;
    /**
     * Number of the phone row whose call icon was tapped last; the popup's buttons read this
     * field, not any row.
     */
    private String phonenumber;
    private Button bt3;
    private TextView tishizhong,daojishi;
    /**
     * Seconds counted up by handler message 1; it is reset to 0 each time a call back is
     * requested.
     */
    private int x;
    private ImageView digimage,bohaoshibai;
    /**
     * Runs on the thread that created the adapter. Message 1 shows x and reposts itself every
     * second, message 2 stops the countdown, and message 3 returns the popup to its dialing state,
     * hides it and stops the countdown.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                daojishi.setText(x + "S");
                x++;
                handler.sendEmptyMessageDelayed(1,1000);
            } else if(msg.what ==2){
                if(timer != null){
                    timer.cancel();
                }
            } else if(msg.what == 3){
                // Same reset as the cancel button, so the next open of the popup shows the dialing
                // state.
                bt3.setText("取消");
                hui.setVisibility(View.GONE);
                tishizhong.setText("正在拨号...");
                ximiande.setVisibility(View.VISIBLE);
                daojishi.setText("15S");
                daojishi.setVisibility(View.VISIBLE);
                bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                pop.dismiss();
                ll_popup.clearAnimation();
                if(timer != null){
                    timer.cancel();
                }
            }
            return false;
        }
    });
    /**
     * Counts 16 seconds in 1-second ticks after a call-back request. When it finishes, it shows
     * the failure icon with a timeout message and relabels the button as close.
     */
    CountDownTimer timer = new CountDownTimer(16000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            // Shows whole seconds left; for example, 9400 ms remaining becomes 9400 / 1000 = 9,
            // shown as "9S".
            daojishi.setText(millisUntilFinished /1000 +"S");
        }
        @Override
        public void onFinish() {

            bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
            tishizhong.setText("呼叫超时");
            bt3.setText("关闭");
            daojishi.setVisibility(View.GONE);
            // Restores the starting label so the next countdown opens at 15S.
            daojishi.setText("15S");
        }
    };

    /**
     * Builds the shared call popup once; view1 is the parent view the popup is later shown over,
     * anchored at the bottom.
     */
    CallRecordAdapter(Activity activity,
                      ArrayList<CallRecordInfo> list,
                      LayoutInflater cInflater, View view1) {
        this.ITEM_MARGIN = GNdimenUtil.dip2px(activity, 8);
        this.context = activity;
        this.list = list;
        this.m_layoutinflater = cInflater;
        // One popup serves every phone row; it is created with the application context and filled
        // in by initPhoto.
        pop = new PopupWindow(MyApplication.getContext());
        views = m_layoutinflater.inflate(R.layout.calljiemian, null);
        ll_popup = (LinearLayout) views.findViewById(R.id.ll_popup);
        this.view = view1;
        initPhoto();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than phone or record falls back to a text row.
        if (viewType == TYPE_PHONE) {
            return new PhoneHolder(
                    LayoutInflater.from(context).inflate(R.layout.holder_type_phone_layout, parent, false));
        } else if (viewType == TYPE_RECORD){
            return new RecordHolder(
                    LayoutInflater.from(context).inflate(R.layout.holder_type_record_layout, parent, false));
        } else {
            return new TextHolder(
                    LayoutInflater.from(context).inflate(R.layout.holder_type_text_layout, parent, false));
        }
    }

    /**
     * Receives the adapter position of a tapped play button.
     */
    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the new progress, in milliseconds, when the user drags a recording's seek bar.
     */
    public void setOnSeekChangeLIstener(OnSeekChangeListener listener) {
        this.seekChangeLIstener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes straight from the entry, so an entry without one of the TYPE_ codes
        // shows as a text row.
        return list.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Margins and background are set on every bind because a recycled view may still carry
        // another position's style.
        setViewStyleByPosition(viewHolder.itemView, position);
        final CallRecordInfo info = list.get(position);
        if (viewHolder instanceof TextHolder) {

            ((TextHolder) viewHolder).infoKey.setText(info.getKey());
            ((TextHolder) viewHolder).infoValue.setText(info.getValue());
        } else if (viewHolder instanceof PhoneHolder) {
            PhoneHolder pointHolder = (PhoneHolder) viewHolder;
            // When secretStatus is "1" only the text on screen is masked; the entry keeps the full
            // number, and the popup uses that.
            if (LoginMessage.getInstance().secretStatus.equals("1")) {
                // An 11-character number hides its 4th to 7th characters, so 13812345678 becomes
                // 138****5678.
                if (info.getValue().length() == 11) {
                    if (info.getValue().length() > 6) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < info.getValue().length(); i++) {
                            char a = info.getValue().charAt(i);
                            if (i >= 3 && i <= 6) {
                                builder.append('*');
                            } else {
                                builder.append(a);
                            }
                        }
                        pointHolder.phoneText.setText(builder.toString());
                    } else {
                        pointHolder.phoneText.setText(info.getValue());
                    }
                } else {
                    // Other numbers longer than 4 characters hide their last four: 87654321 has
                    // length 8, indices 0 to 3 are kept and 4 to 7 become '*', giving 8765****.
                    // Numbers of 4 or fewer characters show unchanged.
                    if (info.getValue().length() > 4) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < info.getValue().length(); i++) {
                            char a = info.getValue().charAt(i);
                            if (i > info.getValue().length() || i < info.getValue().length() - 4) {
                                builder.append(a);
                            } else {
                                builder.append('*');
                            }
                        }
                        pointHolder.phoneText.setText(builder.toString());
                    } else {
                        pointHolder.phoneText.setText(info.getValue());
                    }
                }
            } else {
                pointHolder.phoneText.setText(info.getValue());
            }

            pointHolder.call_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A masked number cannot be dialed directly from the popup, so the direct-dial
                    // button is hidden.
                    if (LoginMessage.getInstance().secretStatus.equals("1")) {
                        bt2.setVisibility(View.GONE);
                    }
                    // Saved before the popup opens, because its buttons act on this field.
                    phonenumber = info.getValue();
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.activity_translate_in));
                    pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
            });
        } else if (viewHolder instanceof RecordHolder) {
            final RecordHolder viewHolder0 = (RecordHolder) viewHolder;
            // Entries flagged hideRecord show only the no-recording text. Both branches set every
            // view because holders are reused across rows.
            if(info.isHideRecord()){
                ((RecordHolder) viewHolder).duration.setVisibility(View.GONE);
                ((RecordHolder) viewHolder).playImage.setVisibility(View.GONE);
                ((RecordHolder) viewHolder).seekBar.setVisibility(View.GONE);
                ((RecordHolder) viewHolder).recordBack.setVisibility(View.GONE);
                ((RecordHolder) viewHolder).noText.setVisibility(View.VISIBLE);
            } else {
                ((RecordHolder) viewHolder).noText.setVisibility(View.GONE);
                ((RecordHolder) viewHolder).duration.setVisibility(View.VISIBLE);
                ((RecordHolder) viewHolder).playImage.setVisibility(View.VISIBLE);
                ((RecordHolder) viewHolder).seekBar.setVisibility(View.VISIBLE);
                ((RecordHolder) viewHolder).recordBack.setVisibility(View.VISIBLE);
            }
            // Progress and duration are in milliseconds, the unit getCurrentDuration formats. The
            // total after the slash is read from the value of the entry at index 13.
            int currentDuration = info.getPlayProgress();
            ((RecordHolder) viewHolder).duration.setText(getCurrentDuration(currentDuration) + "/"
               + list.get(13).getValue());
            ((RecordHolder) viewHolder).seekBar.setMax(info.getDuration());
            ((RecordHolder) viewHolder).seekBar.setProgress(currentDuration);
            // A play-state code other than the three known ones leaves whatever icon the recycled
            // view last showed.
            int playStatus = info.getPlayStatus();

            switch (playStatus) {
                case IMAGE_PLAY:
                    ((RecordHolder) viewHolder).playImage.setImageResource(R.mipmap.play);
                    break;
                case IMAGE_PAUSE:
                    ((RecordHolder) viewHolder).playImage.setImageResource(R.mipmap.callstop);
                    break;
                case IMAGE_DOWNLOAD:
                    ((RecordHolder) viewHolder).playImage.setImageResource(R.mipmap.downcall);
                    break;
            }

            ((RecordHolder) viewHolder).playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time rather than captured at bind
                    // time, so it stays correct after items move.
                    listener.onItemViewClick(v, viewHolder0.getAdapterPosition());
                }
            });

            ((RecordHolder) viewHolder).seekBar.setOnSeekBarChangeListener(new
                      SeekBar.OnSeekBarChangeListener() {
                          @Override
                          public void onProgressChanged(SeekBar seekBar, int progress,
                                                        boolean fromUser) {
                              // Only user drags are forwarded, so the setProgress call made while
                              // binding does not reach the listener.
                              if (fromUser) {
                                  seekChangeLIstener.onSeekChange(progress);
                              }
                          }

                          @Override
                          public void onStartTrackingTouch(SeekBar seekBar) {

                          }

                          @Override
                          public void onStopTrackingTouch(SeekBar seekBar) {

                          }
                      });
        }
    }

    /**
     * Wires the popup once: finds its views, colors the two label texts, and sets the click
     * handlers for the hint toggles and the three buttons.
     */
    public void initPhoto() {
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // With focus and outside touches turned off, the popup closes only through the code paths
        // in its own buttons.
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setContentView(views);
        View view1 = views.findViewById(R.id.item_popupwindows_camera);
        bt2 = views.findViewById(R.id.item_popupwindows_Photo);
        bt3 = (Button) views.findViewById(R.id.item_popupwindows_cancel);
        tishizhong = (TextView) views.findViewById(R.id.tishizhong);
        hui = views.findViewById(R.id.huibodianhua);
        ximiande = views.findViewById(R.id.ximiande);
        TextView text = (TextView) views.findViewById(R.id.text);
        TextView text2 = (TextView) views.findViewById(R.id.text2);
        daojishi = (TextView) views.findViewById(R.id.daojishi);
        bohaoshibai = (ImageView) views.findViewById(R.id.imagebohao);
        Utils.setTVColor(text.getText().toString(), '回', ':', Color.parseColor("#4794f2"), text);
        Utils.setTVColor(text2.getText().toString(), '普', ':', Color.parseColor("#4794f2"), text2);
        final ImageView image = (ImageView) views.findViewById(R.id.image);
        View fengexian = views.findViewById(R.id.fengexian);
        final View tishi = views.findViewById(R.id.tishi);
        ImageView image2 = (ImageView) views.findViewById(R.id.image2);
        // image2 and image toggle each other with the tishi hint: image2 hides the hint and shows
        // image, and image hides itself and shows the hint again.
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tishi.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.setVisibility(View.GONE);
                tishi.setVisibility(View.VISIBLE);
            }
        });
        //打电话
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Resets the count-up and switches the popup to the waiting view before the
                    // request goes out.
                    x = 0;
                    hui.setVisibility(View.VISIBLE);
                    ximiande.setVisibility(View.INVISIBLE);
                    // The number is URL-encoded; the user name, agent id and company id come from
                    // the login session.
                    final String url = APIddress.GONGDAN + APIddress.CALL + "action=agentDial&Source=0&Number=" + Uri.encode(phonenumber) + "&UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                    (new AsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... strings) {
                            // The request runs on a background thread; onPostExecute then updates
                            // the popup on the main thread.
                            return InternetHelper.requestCall(url);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            // A reply containing statusCode is taken as accepted. The popup asks
                            // the user to wait for the call back, message 3 resets and closes it
                            // after 3 seconds, and the countdown starts.
                            if (s.contains("statusCode")) {
                                tishizhong.setText("请等待回拨电话");
                                bt3.setText("关闭");
                                handler.sendEmptyMessageDelayed(3,3000);
                                timer.start();
                            } else if (s.contains("status")) {
                                JSONArray array = null;
                                try {
                                    array = new JSONArray(s);
                                    Object object = array.get(1);//second
                                    JSONObject object1 = new JSONObject(object.toString());
                                    String status = object1.get("status").toString();
                                    // Each known code shows its own message with the failure icon.
                                    // Any other code leaves the popup in its waiting view.
                                    if (status.equals("50002")) {
                                        bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                        tishizhong.setText("电话号码为空");
                                        bt3.setText("关闭");
                                        daojishi.setVisibility(View.GONE);
                                    } else if (status.equals("50004")) {
                                        bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                        tishizhong.setText("主叫号码为空");
                                        bt3.setText("关闭");
                                        daojishi.setVisibility(View.GONE);
                                    } else if (status.equals("50003")) {
                                        bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                        tishizhong.setText("用户名没有调用的特权");
                                        bt3.setText("关闭");
                                        daojishi.setVisibility(View.GONE);
                                    } else if (status.equals("50001")) {
                                        bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                        tishizhong.setText("系统用户信息为空");
                                        bt3.setText("关闭");
                                        daojishi.setVisibility(View.GONE);
                                    } else if (status.equals("50008")) {
                                        bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                        tishizhong.setText("切换模式失败");
                                        bt3.setText("关闭");
                                        daojishi.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e) {
                                    // A reply that is not an array, lacks a second element or
                                    // lacks a status key is shown as a plain dial failure.
                                    e.printStackTrace();
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("拨号失败");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                }

                            }else if(s.equals("100")){
                                bohaoshibai.setImageResource(R.mipmap.lianjiewangluo);
                                tishizhong.setText("请连接网络后拨打电话");
                                bt3.setText("关闭");
                                daojishi.setVisibility(View.GONE);
                            }
                        }
                    }).execute();
            }
        });
        // 拨打电话
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup before handing the number to the phone's dialer.
                pop.dismiss();
                ll_popup.clearAnimation();
                Utils.showLongToast(MyApplication.getContext(),phonenumber);
                phonecall(phonenumber);
            }
        });
        // 挂断
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the 挂断 label sends the hang-up request; either way the popup returns to its
                // dialing state and closes.
                if(bt3.getText().equals("挂断")) {
                    final String url = APIddress.GONGDAN + APIddress.CALL + "action=hangUp&Source=0&callid=&UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                    (new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... strings) {
                            return InternetHelper.requestDataByGet(url);
                        }
                        // The reply is ignored; the popup resets without waiting for it.
                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                        }
                    }).execute();
                    bt3.setText("取消");
                    hui.setVisibility(View.GONE);
                    tishizhong.setText("正在拨号...");
                    ximiande.setVisibility(View.VISIBLE);
                    daojishi.setVisibility(View.VISIBLE);
                    bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }else{
                    bt3.setText("取消");
                    hui.setVisibility(View.GONE);
                    tishizhong.setText("正在拨号...");
                    ximiande.setVisibility(View.VISIBLE);
                    daojishi.setVisibility(View.VISIBLE);
                    bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        });

    }



    // 拨打电话
    private void phonecall(String number) {
        String phoneNumber = number;
        // Without CALL_PHONE granted, the user is sent to the app's settings page when the system
        // says a rationale should be shown. Otherwise the permission is requested with request
        // code 1.
        if (ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) { //表示未授权时
            //判断是否需要 向用户解释，为什么要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CALL_PHONE)) {
                Utils.showLongToast(MyApplication.getContext(), "请开启拨打电话权限");
                // Opens this app's detail page in system settings so the permission can be granted
                // there.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            } else {
                //进行授权
                pendingDial = phoneNumber;
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        } else {
            // ACTION_DIAL opens the dialer with the number filled in; the call starts only when
            // the user presses call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Row showing one key and its value.
     */
    class TextHolder extends RecyclerView.ViewHolder {
        private final TextView infoKey;
        private final TextView infoValue;

        TextHolder(View view) {
            super(view);
            infoKey = view.findViewById(R.id.call_key_textview);
            infoValue = view.findViewById(R.id.call_value_textview);
        }
    }

    /**
     * Recording row: time text, play button, seek bar and background view, plus the no-recording
     * text shown in their place.
     */
    class RecordHolder extends RecyclerView.ViewHolder {
        private final TextView duration;
        private final ImageView playImage;
        private final SeekBar seekBar;
        private final TextView noText;
        private final View recordBack;

        RecordHolder(View view) {
            super(view);
            duration = view.findViewById(R.id.record_duration);
            playImage = view.findViewById(R.id.play_icon);
            seekBar = view.findViewById(R.id.record_seek);
            noText = view.findViewById(R.id.record_no_textview);
            recordBack = view.findViewById(R.id.online_value_textview);

        }
    }

    /**
     * Phone row: the number, masked or not, and the icon that opens the shared call popup.
     */
    class PhoneHolder extends RecyclerView.ViewHolder {
        private final TextView phoneText;
        private final ImageView call_icon;

        PhoneHolder(View view) {
            super(view);
            phoneText = view.findViewById(R.id.phone_value_textview);
            call_icon = view.findViewById(R.id.call_icon);

        }
    }

    private void setViewStyleByPosition(View itemView, int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Position 0 is checked first, so in a one-item list that item gets the first-row style
        // with no bottom margin.
        if (position == 0) {
            params.setMargins(ITEM_MARGIN, ITEM_MARGIN, ITEM_MARGIN, 0);
            itemView.setLayoutParams(params);
            itemView.setBackgroundResource(R.drawable.holder_first_item_shape);
        } else if (position == list.size() - 1) {
            params.setMargins(ITEM_MARGIN, 0, ITEM_MARGIN, ITEM_MARGIN);
            itemView.setLayoutParams(params);
            itemView.setBackgroundResource(R.drawable.holder_last_item_shape);
        } else {
            // Rows in between get side margins only, with no top or bottom gap.
            params.setMargins(ITEM_MARGIN, 0, ITEM_MARGIN, 0);
            itemView.setLayoutParams(params);
            itemView.setBackgroundResource(R.drawable.holder_middle_item_shape);
        }
    }

    /**
     * Formats the value as milliseconds, e.g. 75000 gives "01:15". Minutes keep counting past
     * an hour.
     */
    private String getCurrentDuration(int duration) {
        return String.format(Locale.US, "%02d:%02d", duration / 60000, duration / 1000 % 60);
    }

}
