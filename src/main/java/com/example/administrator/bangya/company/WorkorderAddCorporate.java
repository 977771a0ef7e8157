/*
 * Collects a contact's name, mobile and landline number, optionally tied to a company, and creates
 * the contact on the server. The save button first opens a blocking progress dialog with
 * tintDialog, then addcon validates the fields and posts them on a background thread. That thread
 * reports only through m_handler codes; the handler updates the dialog on the main thread,
 * dismisses it after 1.5 seconds, and on success closes the screens registered with
 * ActivityColleror. A success also posts the returned contact on EventBus as NnwWorkcontacts,
 * while a received Workordercomp event sets the company.
 */
package com.example.administrator.bangya.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.workorder.Workordercomp;
import com.example.api.APIddress;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkorderAddCorporate extends AppCompatActivity {

    /**
     * These views are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @Bind(R.id.return_door)
    RelativeLayout returnDoor;
    @Bind(R.id.activity_addcorporate_top)
    RelativeLayout activityAddcorporateTop;
    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.phone)
    EditText phone;
    @Bind(R.id.seatnumber)
    EditText seatnumber;
    @Bind(R.id.LinearLayout_main)
    LinearLayout LinearLayoutMain;
    @Bind(R.id.status_bar)
    RelativeLayout statusBar;
    @Bind(R.id.title1)
    TextView title1;
    @Bind(R.id.gocompany)
    TextView gocompany;
    private String companyname;
    /**
     * True when a company id came with the intent; it then keeps the company field from opening
     * the picker.
     */
    boolean iscompany;
    private AlertDialog dialog;
    private TextView dialogText;
    private ImageView dialogImage;
    private ProgressBar dialogProgress;// 加载dialog
    /**
     * Company id sent as uId; read when the request thread builds its URL, so a company set later
     * through Workordercomp is the one used.
     */
    private String uid;
    @Bind(R.id.bianji)
    ImageView bianji;
    @Bind(R.id.go)
    ImageView go;

    /**
     * Codes: 1 dismisses; 2 shows success then sends 4 after 1500 ms; 3 and 5 show a failure, 5
     * with the server's text from msg.obj, then send 1 after 1500 ms; 4 dismisses and finishes the
     * registered activities. Codes 4 and 5 skip the null check because they are only sent after a
     * dialog has been shown.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //关闭dialog
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
                //创建成功
            } else if (dialog != null && msg.what == 2) {
                dialogImage.setVisibility(View.VISIBLE);
                dialogProgress.setVisibility(View.GONE);
                dialogImage.setImageResource(R.mipmap.chenggong);
                dialogText.setText("创建成功");
                m_handler.sendEmptyMessageDelayed(4, 1500);
                //网络异常
            } else if (dialog != null && msg.what == 3) {
                dialogImage.setVisibility(View.VISIBLE);
                dialogProgress.setVisibility(View.GONE);
                dialogImage.setImageResource(R.mipmap.shibai);
                dialogText.setText("网络异常");
                m_handler.sendEmptyMessageDelayed(1, 1500);
            } else if (msg.what == 5) {
                dialogImage.setVisibility(View.VISIBLE);
                dialogProgress.setVisibility(View.GONE);
                dialogImage.setImageResource(R.mipmap.shibai);
                dialogText.setText(msg.obj.toString());
                m_handler.sendEmptyMessageDelayed(1, 1500);
            } else if (msg.what == 4) {
                dialog.dismiss();
                ActivityColleror.finishlist();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workorder_add_corporate);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        companyname = getIntent().getStringExtra("name");
        uid = getIntent().getStringExtra("uId");
        // A non-empty uId fixes the company: its name is shown and iscompany blocks the picker.
        if (uid != null && !uid.equals("")) {
            gocompany.setText(companyname);
            iscompany = true;
        }
        ActivityColleror.addactivityList(this);
        ActivityColleror2.addActivitymain(this);
    }

    @OnClick({R.id.return_door, R.id.gocompany, R.id.bianji})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bianji:
                // tintDialog must run before addcon, because addcon writes to the dialog views it
                // creates.
                tintDialog("请求中...");
                addcon();
                break;
            case R.id.gocompany:
                // The picker opens only when no company came with the intent; a Workordercomp
                // event, handled below, sets the company.
                if (!iscompany) {
                    Intent intent = new Intent();
                    intent.setClass(WorkorderAddCorporate.this, CompanyName2.class);
                    intent.putExtra("orderid", 3);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            case R.id.return_door:
                finish();
                break;
        }
    }

    private void addcon() {
        // Validation failures reuse the dialog: the spinner is swapped for the image and message,
        // and code 1 dismisses it after 1500 ms; no request is sent.
        if (name.getText().toString() == null || name.getText().toString().equals("")) {
            dialogImage.setVisibility(View.VISIBLE);
            dialogProgress.setVisibility(View.GONE);
            dialogText.setText("请填写联系人姓名");
            m_handler.sendEmptyMessageDelayed(1, 1500);
        } else {
            // Either number is enough; only both empty is rejected.
            if (phone.getText().toString().equals("") && seatnumber.getText().toString().equals("")) {
                dialogImage.setVisibility(View.VISIBLE);
                dialogProgress.setVisibility(View.GONE);
                dialogText.setText("手机号和座机最少填写一项");
                m_handler.sendEmptyMessageDelayed(1, 1500);
            } else {
                Map<String, String> params = new HashMap<>();
                // The phone field is sent as "mobile" and the seatnumber field as "phone".
                params.put("realName", name.getText().toString());
                params.put("mobile", phone.getText().toString());
                params.put("phone", seatnumber.getText().toString());
                final String p = JsonUtil.objectToString(params);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // getPass runs on the worker thread before the URL string is built, so the
                        // URL reads APIddress.PASSPHRASEMA after that call returns.
                        RequsetManagerApp.getInstance().getPass();
                        String url = APIddress.GONGDAN + APIddress.NEWMODFY + "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&uId=" + uid;
                        String result = RequsetManagerApp.getInstance().PostGBK(url, p);
                        if (result != null && !result.equals("") && !result.equals("100")) {
                            // Parsed as in the contact list: for "APIResult;00;{...}" token_p[1]
                            // is "00" and token_p[2] is "{...}", the new contact; for any other
                            // code token_p[2] is the message shown by code 5.
                            String[] add = result.split("APIResult;");
                            String every = add[add.length-1];
                            String[] token_p = ("APIResult;" + every).split("\\;");
                            if (token_p[1].equals("00")) {
                                NnwWorkcontacts nnwWorkcontacts = (NnwWorkcontacts) JsonUtil.parser(token_p[2], NnwWorkcontacts.class);
                                // Posted before the success code, so listening screens receive the
                                // new contact before the handler finishes the registered
                                // activities 1.5 seconds later.
                                EventBus.getDefault().post(nnwWorkcontacts);
                                m_handler.sendEmptyMessage(2);
                            } else {
                                Message message = m_handler.obtainMessage();
                                message.what = 5;
                                message.obj = token_p[2];
                                m_handler.sendMessage(message);
                            }
                        } else {
                            // Null, empty or "100" results are all reported as a network failure.
                            m_handler.sendEmptyMessage(3);
                        }
                    }
                }).start();
            }
        }
    }

    private void tintDialog(String str) {
        View view = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();

        Window window = dialog.getWindow();
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // Example: a 1080-pixel-wide screen gives 1080 × 0.42 = 453.6, truncated by the cast to
        // 453.
        p.width = (int) (d.getWidth() * 0.42); // 宽度设置为屏幕的0.42
        window.setAttributes(p);

        dialog.setCanceledOnTouchOutside(false);//点击外部不消失
        // With both flags off, only m_handler can close the dialog.
        dialog.setCancelable(false);//点击其他区域不消失
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        dialogText = (TextView) view.findViewById(R.id.text2);

        dialogImage = (ImageView) view.findViewById(R.id.imageto);
        dialogProgress = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);

        dialogText.setText(str);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workordercomp workordercomp) {
        // Runs on the main thread; both the shown name and uid change, so the next save goes to
        // the newly chosen company.
        gocompany.setText(workordercomp.companyname);
        uid = workordercomp.companyid;
    }

    @Override
    protected void onDestroy() {
        // Unregistering matches the register call in onCreate.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        ActivityColleror.removeactivityList(this);
        EventBus.getDefault().unregister(this);
    }
}
