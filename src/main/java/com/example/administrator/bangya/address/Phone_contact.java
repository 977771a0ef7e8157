/*
 * Reads the device's contacts on a background thread into the shared list CompanyService.colllist,
 * then shows them in a list. The worker thread runs initData, which builds one Mobilecontactlist
 * per contact from the contacts, phone and email providers. When the loop ends it sends a message
 * to the main-thread handler, which passes the whole list to the adapter and hides the progress
 * bar. If the contacts cannot be read, a toast is shown instead. onDestroy interrupts the worker,
 * waits for it and then clears the shared list.
 */
package com.example.administrator.bangya.address;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Phone_listview;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.Utils;
import com.aldaza.bangwoba.utils.ActivityColleror2;

public class Phone_contact extends BaseActivity {
    private ListView litview;
    private Phone_listview phonlist;
    private TextView goback;
    private View return_yingyong;
    private ProgressBar progress;
    /**
     * Built as a field while the activity is constructed on the main thread, so its callback runs
     * there. The message number is not checked: any message pushes the full shared list to the
     * adapter.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            phonlist.ref(CompanyService.colllist,Phone_contact.this);
            progress.setVisibility(View.GONE);

            return false;
        }
    });
    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_phone_contact);
        ActivityColleror2.addActivitymain(this);  //添加这句话就可以实现Activity的直接退出了
        thread=new Thread(runnable);

        super.onCreate(savedInstanceState);
        thread.start();
    }

    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };

    /**
     * Replaced for each contact, and every instance is added to the shared list, so one object is
     * never reused across contacts.
     */
    private Mobilecontactlist mobt;


    private void initData() {
        // 得到内容解析者
        ContentResolver mobcr = this.getApplicationContext().getContentResolver();
        // 获取联系人的uri地址
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        // 游标查询
        Cursor cursor;
        // A missing contacts permission makes the query throw SecurityException; the null cursor
        // then sends control to the toast branch.
        try {
            cursor = mobcr.query(uri, null, null, null, null);
        } catch (SecurityException e) {
            cursor = null;
        }
        // An empty contacts table also takes the else branch, so the permission toast is shown
        // even when nothing could be listed.
        if (cursor != null && cursor.getCount() > 0) {

            // 循环获得每一个联系人的信息
            while (!Thread.currentThread().isInterrupted() && cursor.moveToNext()) {
                mobt = new Mobilecontactlist();
                // 获取联系人姓名
                String name = cursor.getString(cursor
                        .getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
                mobt.name = name;
                // 获取联系人id
                String contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));

                // 获取手机号的uri
                Uri phone = CommonDataKinds.Phone.CONTENT_URI;

                // 根据uri进行cursor游标数据访问
                Cursor cursor2 = mobcr.query(phone, null,
                        CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                        null, null);
                // 判断手机号是否存在
                while (cursor2.moveToNext()) {
                    // 获取手机号码
                    String telnumber = cursor2.getString(cursor2
                            .getColumnIndex(CommonDataKinds.Phone.NUMBER))
                            .replace("-", "").replace(" ", "");


                    // Each phone row overwrites the field, so only the last number of a contact is
                    // kept, with hyphens and spaces removed: "138-0000 0000" becomes
                    // "13800000000".
                    mobt.phone = telnumber;

                }
                // 根据联系人的id获取邮箱
                // 获取邮箱的绑定uri
                Uri email = CommonDataKinds.Email.CONTENT_URI;
                Cursor emailcr = mobcr.query(email, null, CommonDataKinds.Email.CONTACT_ID + " = "
                        + contactId, null, null);
                if(emailcr!=null){
                    while (emailcr.moveToNext()) {
                        // 获取邮箱地址
                        String address = emailcr.getString(emailcr
                                .getColumnIndex(CommonDataKinds.Email.DATA1));
                        // As with phone numbers, a later email row replaces an earlier one.
                        mobt.mail = address;

                    }
                }


                // Added even when no phone or email row was found, so list entries may lack either
                // field.
                CompanyService.colllist.add(mobt);

                if(emailcr!=null){
                    emailcr.close();
                }
                if (cursor2 != null) {
                    cursor2.close();
                }
            }
            // Also sent after an interrupted loop, so the adapter gets whatever was collected so
            // far.
            handler.sendEmptyMessage(1);
        } else {
            // Posted so the toast and the view change run on the main thread rather than on the
            // worker.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.showShortToast(MyApplication.getContext(),"请手动添加读取联系人权限");
                    progress.setVisibility(View.GONE);
                }
            });
        }
        if(cursor!=null){
            cursor.close();
        }
    }



    @Override
    protected void initView() {
        litview = (ListView) findViewById(R.id.phonelistview);
        goback = (TextView) findViewById(R.id.goback);
        return_yingyong = findViewById(R.id.return_yingyong);
        progress=(ProgressBar) findViewById(R.id.progress);
        return_yingyong.setOnClickListener(onclick);
        phonlist=new Phone_listview(getLayoutInflater());
        litview.setAdapter(phonlist);
    }

    View.OnClickListener onclick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()==return_yingyong.getId()){
                Utils.finish(Phone_contact.this);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        thread.interrupt();
        try {
            // Waits for initData to return; it checks the interrupt flag before each contact.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cleared only after join, so the worker cannot add more contacts to the list after it has
        // been emptied.
        CompanyService.colllist.clear();
    }

}
