/*
 * Shows a list of service summary templates and returns the one the user picks to the caller.
 * onCreate attaches an adapter over the shared customer list and starts a background request. That
 * request marks the template whose id arrived as the "templateId" extra, then posts the rows to
 * the handler. On the UI thread the handler appends them and refreshes the adapter, or hides the
 * progress bar and shows a toast if the request failed. A row tap sets RESULT_OK with "id" and
 * "name" only when the picked id differs from the incoming one, and always finishes.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.OkHttpHelper;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.util.ArrayList;
import java.util.List;

public class ServiceTemplateActivity extends BaseActivity {

    @Bind(R.id.status_bar)
    RelativeLayout statusBar;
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
    @Bind(R.id.template_progress)
    ProgressBar progressBar;
    /**
     * This list is shared by the adapter and the row click listener. It changes only inside the
     * handler, so adapter positions always match its indexes.
     */
    private List<TemplateItem> customer = new ArrayList<>();
    private ChoiceTicketAdapter choiceWorkTempAdapter;

    /**
     * This is null when the caller sent no "templateId" extra. In that case no row is pre-marked,
     * and every tap counts as a change.
     */
    private String selectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_service_template);
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);
        selectId = getIntent().getStringExtra("templateId");
        // The adapter wraps this same list instance, so addAll in the handler followed by
        // notifyDataSetChanged is enough to show new rows.
        choiceWorkTempAdapter = new ChoiceTicketAdapter(customer, getLayoutInflater());
        listview.setAdapter(choiceWorkTempAdapter);
        listview.setDivider(getResources().getDrawable(R.drawable.list_view_divider));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String templateId = customer.get(position).getId();
                String templateName = customer.get(position).getName();
                // Example: selectId "5" and a tap on the row with id "5" sets no result, so the
                // caller gets the default RESULT_CANCELED. A tap on id "7" returns RESULT_OK with
                // id "7" and that row's name.
                if (!templateId.equals(selectId)) {
                    Intent intent = new Intent();
                    intent.putExtra("id", templateId);
                    intent.putExtra("name", templateName);
                    setResult(RESULT_OK, intent);
                }
                ServiceTemplateActivity.this.finish();
            }
        });
        // The fetch starts only after the adapter and listener are attached, so the posted rows
        // always have somewhere to go.
        getServiceSummaryTemplate();
    }

    /**
     * Created with the activity on the main thread, so these cases run on the UI thread. what 0
     * means the request failed; what 1 carries the templates in obj.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ServiceTemplateActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    progressBar.setVisibility(View.GONE);
                    customer.addAll((List<TemplateItem>) msg.obj);
                    choiceWorkTempAdapter.notifyDataSetChanged();
                    break;

            }
            // Returning false lets Handler's own handleMessage run afterwards, which does nothing
            // in the base class.
            return false;
        }
    });

    @Override
    protected void initView() {

    }

    /**
     * Runs the network call on a new thread, off the main thread. Only the first item whose id
     * equals selectId is marked. A null response is reported as what 0 and an empty list as what
     * 1.
     */
    private void getServiceSummaryTemplate() {
        new Thread() {
            @Override
            public void run() {
                ArrayList<TemplateItem> list = OkHttpHelper.getInstance().getServiceSummaryTemplate(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        TemplateItem item = list.get(i);
                        if(item.getId().equals(selectId)){
                            item.setSelect(true);
                            break;
                        }
                    }
                    // Rows are added on the UI thread just before notifyDataSetChanged.
                    handler.sendMessage(handler.obtainMessage(1, list));
                } else {
                    handler.sendEmptyMessage(0);
                }

            }
        }.start();
    }

    /**
     * The ViewBinder's goback listener calls this. It closes the screen without a result, so the
     * caller sees RESULT_CANCELED.
     */
    @OnClick(R.id.goback)
    public void onViewClicked() {
        ServiceTemplateActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // This removal is the counterpart of the addActivitymain call in onCreate.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
