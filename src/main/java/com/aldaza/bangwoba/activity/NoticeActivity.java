/*
 * Hosts two notice lists, unread and all, as fragments in a ViewPager linked to a sliding tab bar,
 * with a back control that finishes the activity. Each time the activity starts it cancels the
 * system notification with id 3. It joins ActivityColleror2's list on creation and leaves it on
 * destroy.
 */
package com.aldaza.bangwoba.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.adapter.NoticePagerAdapter;
import com.aldaza.bangwoba.fragment.AllNoticeFragment;
import com.aldaza.bangwoba.fragment.UnreadNoticeFragment;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FitWindowUtils;

import java.util.ArrayList;

/**
 * 显示未读通知和所有通知
 */

public class NoticeActivity extends ImBaseActivity implements View.OnClickListener {

    private String test = "test";
    private NotificationManager notificationManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        FitWindowUtils.addFitWindowStatus(this,findViewById(R.id.notice_status_bar_view));
        ActivityColleror2.addActivitymain(this);

        // Fetched once here and used in onStart.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        LinearLayout back = ((LinearLayout) findViewById(R.id.activity_notice_back));
        SlidingTabLayout tabLayout = ((SlidingTabLayout) findViewById(R.id.notice_tab_layout));
        ViewPager viewPager = ((ViewPager) findViewById(R.id.notice_view_pager));

        back.setOnClickListener(this);

        //Tab适配器
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        UnreadNoticeFragment unreadNoticeFragment = new UnreadNoticeFragment();
        AllNoticeFragment allNoticeFragment = new AllNoticeFragment();

        // This order must match titleList: index 0 is the unread list and index 1 is all notices.
        fragmentList.add(unreadNoticeFragment);
        fragmentList.add(allNoticeFragment);

        ArrayList<String> titleList = new ArrayList<>();
        titleList.add("未读通知");
        titleList.add("所有通知");

        NoticePagerAdapter noticePagerAdapter = new NoticePagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        // A limit of 2 keeps the pages on both sides of the current one alive, so with only two
        // pages neither fragment is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(noticePagerAdapter);
        // Called after setAdapter, because the tab bar builds its tabs from the pager's adapter
        // and titles.
        tabLayout.setViewPager(viewPager);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_notice_back){

            finish();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so returning to this screen also clears
        // notification 3.
        notificationManager.cancel(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
