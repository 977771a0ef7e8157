/*
 * Shows the record list for one visit task whose id arrives as the "orderid" intent extra.
 * onCreate wires the list to a TaskRecord_adapre, then access builds a query URL from the
 * LoginMessage singleton's fields and starts a MyVolley request. The callback either shows a
 * self-closing error dialog for a "100" reply or cuts the JSON array out of the last APIResult
 * segment, reverses it and hands it to the adapter. onDestroy stops the request and dismisses any
 * dialog still open.
 */
package com.example.administrator.bangya.visittask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittaskadapter.TaskRecord_adapre;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.TaskRecordBean;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaskRecord extends BaseActivity {


    private View status_bar;
    TaskRecord_adapre taskRecord_adapre;
    LayoutInflater m_layoutInflater;
    private ListView listView;
    private View view;
    private MyVolley myVolley;

    /**
     * The return button uses this listener; the back key in onKeyDown also goes through
     * Utils.finish, so both ways out close the screen the same way.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           Utils.finish(TaskRecord.this);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_task_record);
        ActivityColleror2.addActivitymain(this);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(),status_bar);
        m_layoutInflater=LayoutInflater.from(this);
        listView= (ListView) findViewById(R.id.task_recore_list);
        taskRecord_adapre=new TaskRecord_adapre(this,m_layoutInflater);
        listView.setAdapter(taskRecord_adapre);
        view= findViewById(R.id.return_door);
        view.setOnClickListener(onClick);
        // A missing extra yields 0, which is still sent as orderId.
        int a= getIntent().getIntExtra("orderid",0);
        access(a);
        super.onCreate(savedInstanceState);
    }

    /**
     *数据接口
     */
    private void access(int orderid){
        // The company id, user name and uid are read from the LoginMessage singleton, so they must
        // be filled before this screen opens; whatever they hold is concatenated as it is.
        String url = APIddress.APIBASEURL + APIddress.ACCESSTASKRECORD
                + "VendorID=" + LoginMessage.getInstance().companyid
                + "&PassPhrase=" + APIddress.PASSPHRASEMA
                + "&UserName=" + LoginMessage.getInstance().username
                + "&SupportID=" + LoginMessage.getInstance().uid
                + "&orderId=" + orderid + "";
        myVolley = new MyVolley(url);
        myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String s) {
                // A reply of exactly "100" is handled as a network failure rather than as data.
                if (s.equals("100")){
                    tintDialog("网络异常","请检查网络设置");
                }else{
                    // Only the text after the last "APIResult;" marker is kept, and anything
                    // before it is ignored; adding the prefix back keeps index 1 of the ';' split
                    // as the status code.
                    String[] aa = s.split("APIResult;");
                    String a = "APIResult;" + aa[aa.length - 1];
                    String[] bb = a.split("\\;");
                     String status = bb[1];
                    if (status.equals("00")){
                        List<TaskRecordBean> tt=new ArrayList<>();
                        List<TaskRecordBean> tt1=new ArrayList<>();
                        // With status "00", a begins "APIResult;00;", exactly 13 characters, so b
                        // starts at the payload and also drops the reply's last character:
                        // "APIResult;00;" plus "[{…}]" plus one trailing character gives b =
                        // "[{…}]".
                        String b= a.substring(13,a.length()-1);
                        // c strips b's first and last characters, so an empty array "[]" gives an
                        // empty c; then the adapter is not updated and keeps its earlier rows.
                        String  c=b.substring(1,b.length()-1);
                        if (!c.equals("")){
                           // b is read as a JSON array, so braces inside a record's text stay in it.
                           TaskRecordBean[] cc= JsonUtil.parser(b,TaskRecordBean[].class);
                            for (int i=0;i<cc.length;i++){
                                TaskRecordBean gg= cc[i];
                                tt.add(gg);
                            }
                            // Walks tt from its end, so tt1 holds the records in reverse server
                            // order: records A, B, C are shown as C, B, A.
                            for (int i=tt.size();i>0;i--){
                                tt1.add(tt.get(i-1));
                            }
                            taskRecord_adapre.res(tt1);
                        }
                    }

                }
            }
        });
    }
    @Override
    protected void initView() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       if (keyCode==KeyEvent.KEYCODE_BACK){
           Utils.finish(this);
           return true;
       }
        // Only back is consumed; other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }



    private AlertDialog dialog;
    /**
     * Shows the two texts in the dia_log layout, blocks outside taps, and schedules message 1 one
     * second later so m_handler closes it; dialog is overwritten on each call, so only the latest
     * one is closed by the handler or by onDestroy.
     */
    private void tintDialog(String p1, String p2){

         /*
         *创建dialog对象
         */

        View view = LayoutInflater.from(this).inflate(R.layout.dia_log,null);
        dialog = new AlertDialog.Builder(this)
                .setView(view).show();

        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView title1= (TextView) view.findViewById(R.id.text1);
        TextView title2= (TextView) view.findViewById(R.id.text2);

        title1.setText(p1);
        title2.setText(p2);
        m_handler.sendEmptyMessageDelayed(1,1000);
    }
    Handler m_handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The null check covers a message arriving before any dialog exists; returning false
            // lets the Handler's own handleMessage still run.
            if (dialog!=null&&message.what==1){

                dialog.dismiss();
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        // The request is cancelled so no answer or failure reaches the finished activity.
        myVolley.stop();
        if (dialog!=null){
            dialog.dismiss();
        }

    }



    @Override
    public void onResume() {
        super.onResume();

        // The same page name is passed to onPageEnd in onPause, so the Umeng page start and end
        // pair up.
        MobclickAgent.onPageStart("上门任务流转记录");
        MobclickAgent.onResume(this);

    }
    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("上门任务流转记录");
        MobclickAgent.onPause(this);
    }



}
