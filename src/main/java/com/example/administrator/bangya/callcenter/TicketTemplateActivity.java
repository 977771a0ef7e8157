/*
 * Lets the user pick a work-order template and then creates a work order for a call, returning its
 * number. onCreate reads the call's phone, cid, callId and summary extras, then starts a
 * background fetch of templates. That fetch preselects the template this user last confirmed, as
 * stored in SpHelper. Row taps move a single selection. Confirm saves the choice, shows a
 * "creating" dialog and starts one creation request at a time. Every background result reaches the
 * UI through the handler, which fills the list, or returns "ticketId" with RESULT_OK and finishes,
 * or resets the state and shows a toast on failure.
 */
package com.example.administrator.bangya.callcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.aldaza.bangwoba.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

public class TicketTemplateActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Adapter over customer. The handler's addAll and the tap logic both change that list, then
     * call notifyDataSetChanged.
     */
    private ChoiceTicketAdapter choiceWorkTempAdapter;
    private List<TemplateItem> customer = new ArrayList<>();
    // -1 while no template is selected
    private int lastSelectPosition = -1;
    /**
     * Set by the fetch from SpHelper, then overwritten by each row tap. Confirm and
     * createWorkOrder read it, and it stays null until one of these sets it.
     */
    private String templateId;

    @Bind(R.id.status_bar)
    RelativeLayout statusBar;
    @Bind(R.id.goback)
    RelativeLayout goback;
    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.confirm_select)
    TextView confirmSelect;
    @Bind(R.id.template_progress)
    ProgressBar progressBar;
    private String phone;
    private String cid;
    private String callId;
    private String summary;
    private AlertDialog alertDialog;
    /**
     * True from the moment confirm starts a creation until the handler receives its success or
     * error. This stops a second request from being sent in parallel.
     */
    private boolean creating;

    /**
     * REQUEST_ERROR is shared by the template fetch and the order creation, so its case resets the
     * progress bar as well as the dialog and the creating flag.
     */
    private static final int REQUEST_ERROR = 0;
    private static final int GET_TEMPLATE_SUCCESS = 1;
    private static final int CREATE_ORDER_SUCCESS = 2;

    /**
     * Built during field initialisation on the main thread, so every case below runs on the UI
     * thread and may touch views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_ERROR:
                    // Clearing the flag here means the next confirm after a failed creation sends
                    // a new request.
                    creating = false;
                    progressBar.setVisibility(View.GONE);
                    hideDialog();
                    Toast.makeText(TicketTemplateActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;

                case GET_TEMPLATE_SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    // The worker finished marking before it posted this list, so the preselected
                    // row appears already checked.
                    customer.addAll((ArrayList<TemplateItem>) msg.obj);
                    choiceWorkTempAdapter.notifyDataSetChanged();
                    break;
                case CREATE_ORDER_SUCCESS:
                    creating = false;
                    hideDialog();
                    // The work number from the server goes back to the caller as the "ticketId"
                    // extra.
                    String workNo = (String) msg.obj;
                    Intent intent = new Intent();
                    intent.putExtra("ticketId", workNo);
                    setResult(RESULT_OK, intent);
                    TicketTemplateActivity.this.finish();
                    break;
            }
            return false;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_order_template);
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);
        choiceWorkTempAdapter = new ChoiceTicketAdapter(customer, getLayoutInflater());
        listview.setAdapter(choiceWorkTempAdapter);
        listview.setDivider(getResources().getDrawable(R.drawable.list_view_divider));
        listview.setOnItemClickListener(this);
        // Any of these extras may be null. They are passed to createWorkOrder unchanged.
        phone = getIntent().getStringExtra("phone");
        cid = getIntent().getStringExtra("cid");
        callId = getIntent().getStringExtra("callId");
        summary = getIntent().getStringExtra("summary");
        getOrderTemplate();
    }
    @Override
    protected void initView() {

    }

    /**
     * Both bound click listeners call this. The view id picks between leaving and creating the
     * order.
     */
    @OnClick({R.id.goback, R.id.confirm_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goback:
                TicketTemplateActivity.this.finish();
                break;
            case R.id.confirm_select:
                // templateId is null before the fetch sets it, and empty when nothing was stored
                // and no row was tapped. Either case only shows a prompt.
                if (templateId == null || templateId.isEmpty()) {
                    Toast.makeText(TicketTemplateActivity.this, "请选择工单模板", Toast.LENGTH_SHORT).show();

                } else {
                    // The choice is saved before the request runs, so the next visit preselects it
                    // even if the creation then fails.
                    SpHelper.getInstance(TicketTemplateActivity.this).putSelectTicketTemplate(Constant.USER_NAME, templateId);
                    showDialog();
                    // While a creation request runs, confirm only shows the dialog again.
                    if (!creating) {
                        creating = true;
                        createWorkOrder();
                    }
                }

                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void showDialog() {
        if (alertDialog == null) {
            View view = LayoutInflater.from(TicketTemplateActivity.this).inflate(R.layout.commit_dialog_layout, null);
            TextView dialog_commit_text = (TextView) view.findViewById(R.id.dialog_commit_text);
            dialog_commit_text.setText("正在创建");
            AlertDialog.Builder builder = new AlertDialog.Builder(TicketTemplateActivity.this, R.style.AudioDialog);
            builder.setView(view);
            builder.setCancelable(true);
            alertDialog = builder.create();
        }
        alertDialog.show();
    }

    private void hideDialog() {
        // The null check matters because a failed template fetch calls hideDialog before any
        // dialog has been built.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }


    // 获取所有模板
    private void getOrderTemplate() {
        // The network call runs on its own thread. A null list becomes REQUEST_ERROR, and any
        // non-null list goes to the handler as GET_TEMPLATE_SUCCESS.
        new Thread() {
            @Override
            public void run() {
                ArrayList<TemplateItem> list = OkHttpHelper.getInstance().getWorkOrderTemplate(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                if (list != null) {
                    // Reads back the template id that the confirm branch saved for this user.
                    templateId = SpHelper.getInstance(TicketTemplateActivity.this).getSelectTicketTemplate(Constant.USER_NAME);
                    if (!templateId.equals("")) {
                        for (int i = 0; i < list.size(); i++) {
                            TemplateItem item = list.get(i);
                            // Only the first matching item is marked. Its index is kept so that a
                            // later tap can clear its mark.
                            if (item.getId().equals(templateId)) {
                                item.setSelect(true);
                                lastSelectPosition = i;
                                break;
                            }
                        }


                    }
                    // Rows are added on the UI thread when GET_TEMPLATE_SUCCESS is handled, just
                    // before notifyDataSetChanged.
                    handler.sendMessage(handler.obtainMessage(GET_TEMPLATE_SUCCESS, list));
                } else {
                    handler.sendEmptyMessage(REQUEST_ERROR);
                }
            }
        }.start();
    }
    //创建工单
    private void createWorkOrder() {
        {
            // Sends the call details along with the chosen templateId. A non-null work number is
            // posted as CREATE_ORDER_SUCCESS carrying that number; null becomes REQUEST_ERROR,
            // which releases the creating guard.
            new Thread() {
                @Override
                public void run() {
                    String workNo = OkHttpHelper.getInstance().createWorkOrder(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, callId, cid, phone, templateId, summary);
                    if (workNo != null) {
                        Message message = Message.obtain();
                        message.obj = workNo;
                        message.what = CREATE_ORDER_SUCCESS;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(REQUEST_ERROR);
                    }

                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removal is the counterpart of the addActivitymain call in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: lastSelectPosition 2 and a tap on row 4 mark row 4, clear row 2, set the index
        // to 4 and refresh. A second tap on row 4 does nothing, so a tap never deselects. With -1
        // there is no earlier row to clear.
        if (lastSelectPosition != position) {
            TemplateItem item = customer.get(position);
            templateId = item.getId();
            item.setSelect(true);
            if (lastSelectPosition >= 0) {
                customer.get(lastSelectPosition).setSelect(false);
            }
            lastSelectPosition = position;
            choiceWorkTempAdapter.notifyDataSetChanged();
        }
    }
}
