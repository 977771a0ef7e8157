/*
 * Hosts the call lists as two tabs, all calls and missed calls, in a ViewPager linked to a sliding
 * tab strip. The back area closes the screen, and the more icon opens CallSettingActivity with
 * action 1. The activity adds itself to ActivityColleror2 in onCreate and removes itself in
 * onDestroy.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.administrator.bangya.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.aldaza.bangwoba.adapter.NoticePagerAdapter;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FitWindowUtils;

import java.util.ArrayList;

public class CallCenterActivity extends CallCenterBaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_center);
        View statusBarView = findViewById(R.id.call_status_bar_view);
        ImageView callMoreView = (ImageView) findViewById(R.id.call_more);
        FitWindowUtils.addFitWindowStatus(this, statusBarView);
        ActivityColleror2.addActivitymain(this);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.activity_call_back);
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.call_tab_layout);
        ViewPager pager = (ViewPager) findViewById(R.id.call_view_pager);


        backLayout.setOnClickListener(this);
        callMoreView.setOnClickListener(this);

        // Fragments and titles are matched by index, so both lists must keep the same order and
        // length.
        ArrayList<Fragment> fragments = new ArrayList<>();
        AllCallsFragment allCallsFragment = new AllCallsFragment();
        MissedCallsFragment missedCallsFragment = new MissedCallsFragment();
        fragments.add(allCallsFragment);
        fragments.add(missedCallsFragment);

        ArrayList<String> titles = new ArrayList<>();
        titles.add("全部通话");
        titles.add("未接来电");

        NoticePagerAdapter myFragmentPagerAdapter =
                new NoticePagerAdapter(getSupportFragmentManager(),fragments,titles);
        // A limit of 2 keeps both pages created, so each fragment builds its view and starts its
        // first load as soon as the pager is set.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(myFragmentPagerAdapter);
        tabLayout.setViewPager(pager);
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id){
            case R.id.activity_call_back: {
                finish();
                break;
            }
            case R.id.call_more: {
                Intent intent = new Intent(CallCenterActivity.this, CallSettingActivity.class);
                intent.putExtra("action", 1);
                startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that onCreate added to the collector.
        ActivityColleror2.removeActivitymain(this);
    }
}
