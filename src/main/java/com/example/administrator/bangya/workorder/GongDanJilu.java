/*
 * Shows the work-order records gathered in the static CompanyService.worklist, newest first, in a
 * ListView. Closing the screen clears that shared list, so each visit shows only records added
 * since the previous one closed. onResume and onPause report the start and end of the page to
 * Umeng analytics.
 */
package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderJiLu;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.Utils;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GongDanJilu extends BaseActivity {
    private ListView listView;
    private View goback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gong_dan_jilu);
        ActivityColleror2.addActivitymain(this);
        listView= (ListView) findViewById(R.id.worklist);
        goback= (View) findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.finish(GongDanJilu.this);
            }
        });
        // 倒序排列工单记录
        List haha=new ArrayList<>();
        // Walks indices from the end: with 3 records, j runs 3, 2, 1 and adds items 2, 1, 0.
        for(int j=CompanyService.worklist.size();j>0;j--){
            haha.add(CompanyService.worklist.get(j-1));
        }
        WorkOrderJiLu workOrderJiLu=new WorkOrderJiLu(GongDanJilu.this,getLayoutInflater(),haha);
        listView.setAdapter(workOrderJiLu);

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared list for every other user of CompanyService.worklist as well, not
        // just for this screen.
        CompanyService.worklist.clear();
        ActivityColleror2.removeActivitymain(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so Umeng pairs the start
        // and end events.
        MobclickAgent.onPageStart("工单记录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("工单记录");
        MobclickAgent.onPause(this);
    }
}
