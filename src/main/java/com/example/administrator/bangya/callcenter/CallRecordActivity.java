/*
 * Shows one call's record as two swipeable tabs, a customer-info fragment and a call-detail
 * fragment, both built from the same intent extras (callId, cid, uid, phone). When the intent
 * brings a non-empty ticketId, a floating order button is laid over the content. Tapping it either
 * opens the template screen with the customer summary (request 300) or opens the existing work
 * order. A successful request-300 result stores the new ticketId, relabels the button and posts a
 * CallCenterActivityEvent on the default EventBus. The commit button, visible only on the first
 * tab, hands off to the info fragment's commitEdit.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.flyco.tablayout.SlidingTabLayout;
import com.aldaza.bangwoba.adapter.NoticePagerAdapter;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FitWindowUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CallRecordActivity extends CallCenterBaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    private TextView commit;
    /**
     * Static, so it is shared by all instances; each onCreate sets it false, and only the newest
     * instance sets it true when destroyed.
     */
    public static boolean isDestroy=false;
    private static int latestInstanceId=0;
    private int instanceId;
    private String cid;
    private CreateOrderView createOrderView;
    /**
     * Read when the floating button is tapped; an empty value sends the user to create an order,
     * and the request-300 result replaces it.
     */
    private String ticketId;
    private String callId;
    private CustomerInfoFragment infoFragment;
    private String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record);
        // Each instance takes the next id: if A gets 1 and B then gets 2, destroying A compares 1
        // with 2 and leaves isDestroy false while B lives.
        instanceId=++latestInstanceId;
        isDestroy=false;
        FitWindowUtils.addFitWindowStatus(this,findViewById(R.id.callrecord_status_bar_view));
        ActivityColleror2.addActivitymain(this);
        LinearLayout back=(LinearLayout)findViewById(R.id.activity_callrecord_back);
        commit=(TextView)findViewById(R.id.callrecord_commit);
        final SlidingTabLayout tabLayout=(SlidingTabLayout)findViewById(R.id.callrecord_tab_layout);
        final ViewPager viewPager=(ViewPager)findViewById(R.id.callrecord_view_pager);
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
         callId=getIntent().getStringExtra("callId");
        ticketId=getIntent().getStringExtra("ticketId");
        cid=getIntent().getStringExtra("cid");
        String uid=getIntent().getStringExtra("uid");
        phone=getIntent().getStringExtra("phone");
        ArrayList<Fragment> list =new ArrayList<>();
        infoFragment=new CustomerInfoFragment();
        CallDetailFragment detailFragment=new CallDetailFragment();
        // The same Bundle instance becomes the arguments of both fragments, so both read identical
        // keys.
        Bundle bundle=new Bundle();
        bundle.putString("callId",callId);
        bundle.putString("cid",cid);
        bundle.putString("uid",uid);
        bundle.putString("phone",phone);
        detailFragment.setArguments(bundle);
        infoFragment.setArguments(bundle);
        // Order matters: index 0 is the info page, which onPageSelected pairs with the visible
        // commit button.
        list.add(infoFragment);
        list.add(detailFragment);
        ArrayList<String>  titleList=new ArrayList<>();
        titleList.add("客户信息");
        titleList.add("通话详情");

        NoticePagerAdapter adapter=new NoticePagerAdapter(getSupportFragmentManager(),list,titleList);
        // With only two pages this keeps both fragments alive, so infoFragment stays attached
        // while the detail tab is showing.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setViewPager(viewPager);
        // The floating button is added at creation only when the call already has a work order.
        if(!ticketId.equals("")){
            addOrderView(ticketId);
        }
    }

    /**
     * 增加工单悬浮框
     */
    public void addOrderView(String str){
        // The null check turns repeat calls into no-ops, so a second call does not change the
        // text; later relabeling uses setOrderText directly.
        if(createOrderView==null){
            FrameLayout parent = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
            createOrderView=new CreateOrderView(this);
            createOrderView.setOnOrderClickListener(new OnOrderClickListener() {
                @Override
                public void onClick() {
                    if(ticketId.equals("")){
                        //去创建模板页
                        Intent intent=new Intent(CallRecordActivity.this,TicketTemplateActivity.class);
                         Object o= infoFragment.summarymap1.get("descript");
                        Object o1= infoFragment.summarymap1.get("subject");
                        // Missing descript or subject entries are written into the fragment's own
                        // map as empty strings, so the summary always carries both keys and is
                        // sent wrapped as {"data": {...}}.
                        if(o==null){
                            infoFragment.summarymap1.put("descript","");
                        }
                        if(o1==null){
                            infoFragment.summarymap1.put("subject","");
                        }
                        Map<String ,Object > map=new LinkedHashMap<>();
                        map.put("data",infoFragment.summarymap1);
                        intent.putExtra("summary", JsonUtil.objectToString(map));
                        intent.putExtra("phone",phone);
                        intent.putExtra("callId",callId);
                        intent.putExtra("cid",cid);
                        startActivityForResult(intent,300);
                    }else {
                        //去查看工单信息
                        Intent intent=new Intent(CallRecordActivity.this,WorkOrderInfo_company.class);
                        // The stored id string is parsed to an int for the tid extra.
                        intent.putExtra("tid", Integer.parseInt(ticketId));
                        startActivity(intent);
                    }
                }
            });
            createOrderView.setLayoutParams(getParams_2());

            parent.addView(createOrderView);
            createOrderView.setOrderText(str);
        }
    }

    private FrameLayout.LayoutParams getParams_2(){
        FrameLayout.LayoutParams params= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity=(Gravity.BOTTOM|GravityCompat.END);
        // setMargins works in pixels, so the button sits 15 px from the right and bottom edges of
        // the content frame.
        params.setMargins(0,0,15,15);
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_callrecord_back:
                finish();
                break;
            case R.id.callrecord_commit:
            // Only the info tab's edits are committed; the button is hidden while the detail tab
            // is selected.
            infoFragment.commitEdit();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or other results leave ticketId unchanged, so the button keeps opening the
        // template screen.
        if(requestCode==300&&resultCode==RESULT_OK) {
            ticketId=data.getStringExtra("ticketId");
            // createOrderView is set here because request 300 is only started from its own click
            // listener.
            createOrderView.setOrderText(ticketId);
            CallCenterActivityEvent callCenterActivityEvent=new CallCenterActivityEvent();
            // Event type 4 gives EventBus subscribers both the call id and the newly created
            // ticketId.
            callCenterActivityEvent.setEventType(4);
            callCenterActivityEvent.setCallId(callId);
            callCenterActivityEvent.setTicketId(ticketId);
            EventBus.getDefault().post(callCenterActivityEvent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1 is CallRecordAdapter's call permission; the dialer opens with its number.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && CallRecordAdapter.pendingDial != null) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + CallRecordAdapter.pendingDial)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An older instance destroyed after a newer one was created does not flip the shared flag.
        if(instanceId==latestInstanceId){
            isDestroy=true;
        }
        ActivityColleror2.removeActivitymain(this);
    }

    /**
     * Required by the page-change listener; only page selection is acted on.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
            // Page 0 is the customer-info tab and page 1 the call-detail tab, matching the
            // fragment list order.
            switch (position){
                case 0:
                    commit.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    commit.setVisibility(View.GONE);
                    break;
            }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
