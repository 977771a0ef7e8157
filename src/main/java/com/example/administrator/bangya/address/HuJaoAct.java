/*
 * Offers two ways to call the number passed as the "phone" extra: a server-side callback dial and
 * the device dialer. Each onStart asks the server whether callback dialing is allowed, then
 * initPhoto binds the views and hides the callback option when it is not. A callback request
 * starts an 11-second countdown and switches the bottom button to its hang-up label; the server's
 * JSON reply can replace that with a failure message. The direct option opens the dialer after a
 * CALL_PHONE permission check and is retried from onRequestPermissionsResult once permission is
 * granted.
 */
package com.example.administrator.bangya.address;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuJaoAct extends AppCompatActivity {
    String phone;
    /**
     * Starts false and changes only when the check returns a non-empty result other than "100".
     */
    private boolean ishasAuthority;
    private TextView tishizhong;
    private Button bt3;
    private View hui;
    private View ximiande;
    private TextView daojishi;
    private ImageView bohaoshibai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hu_jao);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // initPhoto runs only after this reply arrives, so the views are re-bound on every
        // onStart.
        new AsyncTask<String,Void,String>(){

            @Override
            protected String doInBackground(String... params) {
                String result=InternetHelper.requestDataByGet("http://api.helpdesk.example/api/v1/authorityCall");
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // "100" or an empty result leaves the flag as it was. Otherwise any "1" in the
                // text counts as allowed; for example, "0" clears the flag.
                if (result.equals("100")||result.equals("")) {

                }else {
                    if (result.contains("1")) {
                        ishasAuthority=true;
                    }else {
                        ishasAuthority=false;
                    }
                }
                initPhoto();
            }
        }.execute();
    }

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Counts down 11000 ms in 1000 ms ticks. Integer division truncates, so 7400 ms remaining
     * shows "7秒".
     */
    CountDownTimer timer=new CountDownTimer(11000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            daojishi.setText(millisUntilFinished/1000+"秒");
        }

        @Override
        public void onFinish() {


        }
    } ;


    public void initPhoto(){
        View item_popupwindows_camera = findViewById(R.id.item_popupwindows_camera);
        View item_popupwindows_Photo = findViewById(R.id.item_popupwindows_Photo);
        bt3 =  (Button) findViewById(R.id.item_popupwindows_cancel);
         tishizhong = (TextView) findViewById(R.id.tishizhong);
         hui = findViewById(R.id.huibodianhua);
        ximiande = findViewById(R.id.ximiande);
        TextView text=(TextView)findViewById(R.id.text);
        TextView text2=(TextView)findViewById(R.id.text2);
         daojishi = (TextView) findViewById(R.id.daojishi);
         bohaoshibai = (ImageView) findViewById(R.id.imagebohao);
        Utils.setTVColor(text.getText().toString(),'回',':',Color.parseColor("#4794f2"),text);
        Utils.setTVColor(text2.getText().toString(),'普',':',Color.parseColor("#4794f2"),text2);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        View fengexian = findViewById(R.id.fengexian);

       // Without permission, the callback option, its hint image and the divider line are all
       // hidden.
       if (!ishasAuthority) {
           item_popupwindows_camera.setVisibility(View.GONE);
           imageView.setVisibility(View.GONE);
           fengexian.setVisibility(View.GONE);
       }
        View tishi = findViewById(R.id.tishi);

        ImageView image2 = (ImageView) findViewById(R.id.image2);
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tishi.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setVisibility(View.GONE);
                tishi.setVisibility(View.VISIBLE);
            }
        });
        // Callback dial: shows the calling panel, sends the number URI-encoded as a query value,
        // and starts the countdown.
        item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hui.setVisibility(View.VISIBLE);
                ximiande.setVisibility(View.INVISIBLE);
                new AsyncTask<String,Void,String>(){

                    @Override
                    protected String doInBackground(String... params) {
                        String result=InternetHelper.requestDataByGet("http://api.helpdesk.example/api/v1/callCenter?action=agentDial&Source=0&Number="+Uri.encode(phone));
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // A reply without "status" leaves the calling panel and countdown running.
                        if (s.contains("status")){
                            try {
                                JSONArray jsonArray =new JSONArray(s);
                                int i=1;
                               // The status is read from the array's element at index 1. An array
                               // with fewer than two elements throws JSONException, which shows
                               // the generic failure text.
                               Object o = jsonArray.get(i);
                                JSONObject jsonObject =new JSONObject(o.toString());
                                String status = jsonObject.get("status").toString();
                                // Each of these three statuses shows its own message and a close
                                // label. Any other status leaves the countdown view in place.
                                if (status.equals("50002")){
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("电话号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                }else if (status.equals("50004")){
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("主叫号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                }else if (status.equals("50003")){
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("用户名没有调用的特权");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                tishizhong.setText("拨号失败");
                                bt3.setText("关闭");
                                daojishi.setVisibility(View.GONE);
                            }
                        }
                    }
                }.execute();
               // Runs right after the request is sent, before the reply. A failure reply later
               // overwrites bt3's text with the close label.
               timer.start();
                bt3.setText("挂断");
            }
        });
        //直接拨号
       item_popupwindows_Photo.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               phonecall(phone);
           }
       });

        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence string = bt3.getText();
                // Acts only while the hang-up label is showing; with the close or cancel label
                // this tap does nothing.
                if (string.equals("挂断")) {
                    bt3.setText("取消");
                    hui.setVisibility(View.GONE);
                    ximiande.setVisibility(View.VISIBLE);
                }
            }



        });
    }



    /**
     * Opens the dialer for the given number once CALL_PHONE is granted; otherwise it asks for the
     * permission or sends the user to settings.
     */
    private void  phonecall(String phone) {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, the app's settings page opens
            // instead of a new permission prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)){
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only for request code 1 with the first result granted. A denial does nothing
        // further.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            phonecall(phone);
        }
    }

}
