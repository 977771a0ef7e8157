/*
 * Lists the work order templates passed in the intent extra "list" and finishes with the id and
 * name of the tapped entry as an OK result. The adapter and the item click handler share the same
 * list, so a row position indexes the right template. Going back finishes without setting a
 * result.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.ChoiceWorkTempAdapter;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.util.ArrayList;
import java.util.List;

public class ChoiceWorkTemp extends BaseActivity {
    @Bind(R.id.go)
    ImageView go;
    @Bind(R.id.reutrnworkorder)
    TextView reutrnworkorder;
    @Bind(R.id.goback)
    RelativeLayout goback;
    @Bind(R.id.title)
    ConstraintLayout title;
    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.status_bar)
    RelativeLayout statusBar;
    private List<WorkOrderMObanlist> temlist = new ArrayList<>();
    private ChoiceWorkTempAdapter choiceWorkTempAdapter;

    @Override
    protected void onCreate(Bundle bundle) {
        // The status bar is made transparent and switched to light mode before super.onCreate and
        // setContentView run.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(bundle);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_choice_work_temp);
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);
        // The caller must put a Serializable List of WorkOrderMObanlist under "list"; the cast is
        // unchecked. A missing extra leaves temlist null for the adapter.
        temlist = (List<WorkOrderMObanlist>) getIntent().getSerializableExtra("list");
        choiceWorkTempAdapter = new ChoiceWorkTempAdapter(temlist,getLayoutInflater());
        listview.setAdapter(choiceWorkTempAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // position is used directly on temlist, which is valid because the adapter was
                // built from this same list.
                i.putExtra("id",temlist.get(position).id);
                i.putExtra("name",temlist.get(position).name);
                setResult(RESULT_OK,i);
                finish();
            }
        });
    }

    @Override
    protected void initView() {

    }

    @OnClick(R.id.goback)
    public void onViewClicked() {
        // No setResult call is made here, so the caller gets RESULT_CANCELED with no data.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances addActivitymain from onCreate so the registry does not keep a finished
        // activity.
        ActivityColleror2.removeActivitymain(ChoiceWorkTemp.this);

    }
}
