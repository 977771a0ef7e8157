/*
 * Shows a work order's attributes: its ID, creator, creation time, assigned service group and
 * user, and the copy (cc) groups and users, all read from the static WorkorderInfo_fragment.map.
 * The panel is filled only when an Order_Attribute_Notification arrives on EventBus, handled on
 * the main thread, so the map must be populated before that event is posted. getbenn turns the
 * copyGroup and copyList JSON strings into the shared list Give.beens. Tapping the copy area opens
 * Give (request 1) and tapping the service area opens Workservice (request 2); onActivityResult
 * then reads the static fields those activities leave behind and writes a chosen servicer into
 * WorkorderInfo_fragment.mm.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.Give;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.administrator.bangya.workorder.Workservice;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Work_attribute extends Fragment {
private View view;
    @Bind(R.id.founder)
    TextView founder;
    @Bind(R.id.creation_time)
    TextView creationTime;
    @Bind(R.id.serevcename)
    TextView serevcename;
    @Bind(R.id.textxuan)
    TextView textxuan;
    @Bind(R.id.button)
    ImageButton button;
    /**
     * Despite its name this is a TextView; it shows the copy recipients joined into one line.
     */
    @Bind(R.id.recyclerView)
    TextView recyclerView;
    /**
     * Add-recipient button, shown only while Give.beens is empty.
     */
    @Bind(R.id.button1)
    ImageButton button1;
    @Bind(R.id.text)
    TextView text;

    @Bind(R.id.cappy_lay)
    RelativeLayout cappyLay;
    @Bind(R.id.service_lay)
    RelativeLayout serviceLay;

    @Bind(R.id.code)
    TextView code;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_work_attribute, container, false);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this,view);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        return view;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Order_Attribute_Notification o) {

    setView();
   }

    /**
     *为控件填充数据的方法
     */
    public void setView()
    {
        /***
         * 填充基本信息数据
         */
        if (WorkorderInfo_fragment.map.get("ticketId")!=null)
        {
            code.setText(WorkorderInfo_fragment.map.get("ticketId"));
        }
        if (WorkorderInfo_fragment.map.get("createrId")!=null)
        {   //创建人
            founder.setText(WorkorderInfo_fragment.map.get("createrId"));
        }
        if (WorkorderInfo_fragment.map.get("createDT")!=null)
        {
            creationTime.setText(WorkorderInfo_fragment.map.get("createDT"));
        }
        // Servicer display: user and group both non-empty gives "group\nuser", user only gives the
        // user, group only gives the group, and any of these hides the pick button; with neither,
        // the text and button are left as they were.
        if (WorkorderInfo_fragment.map.get("servicerUserId")!=null&&!WorkorderInfo_fragment.map.get("servicerUserId").equals(""))
        {
            if (WorkorderInfo_fragment.map.get("servicerGroupId")!=null&&!WorkorderInfo_fragment.map.get("servicerGroupId").equals(""))
            {
                serevcename.setText(WorkorderInfo_fragment.map.get("servicerGroupId")+"\n"+WorkorderInfo_fragment.map.get("servicerUserId"));
            }else {
                serevcename.setText(WorkorderInfo_fragment.map.get("servicerUserId"));
            }
           button.setVisibility(View.GONE);
        }else {
            if (WorkorderInfo_fragment.map.get("servicerGroupId") != null&&!WorkorderInfo_fragment.map.get("servicerGroupId").equals("")) {
                serevcename.setText(WorkorderInfo_fragment.map.get("servicerGroupId"));
                button.setVisibility(View.GONE);
            }

        }
        // Rebuilds Give.beens from the map, so each notification replaces whatever the list held
        // before.
        getbenn();
        // Joins names with " 、" between them, e.g. A, B, C becomes "A 、A 、C" only in order given,
        // that is "A 、B 、C"; an empty list gives "" and the add button is shown instead.
        StringBuffer bffer = new StringBuffer();
        for (int i = 0; i < Give.beens.size(); i++) {
            if (i<(Give.beens.size()-1)){
                bffer.append(Give.beens.get(i).name);
                bffer.append(" 、");
            }else {
                bffer.append(Give.beens.get(i).name);
            }
        }
        recyclerView.setText(bffer.toString());
        if(Give.beens.size()>0){
            button1.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }else {
            button1.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
    public void getbenn(){
        // Cleared first so repeated calls replace the list rather than append duplicates.
        Give.beens.clear();
        String teams = (String) WorkorderInfo_fragment.map.get("copyGroup");
        String users = (String) WorkorderInfo_fragment.map.get("copyList");
        try {
            if (teams!=null&&!teams.equals("") )
            {
                JSONArray array = new JSONArray(teams);
                for (int i = 0; i < array.length(); i++) {
                    Object o = array.get(i);
                    // Each array element is re-parsed from its string form, so every element must
                    // itself be a JSON object.
                    JSONObject object = new JSONObject(o.toString());
                    // get throws JSONException if sgId or sgName is missing; the catch below ends
                    // parsing there, leaving only the entries added before the failure.
                    Object id2 = object.get("sgId");
                    Object name = object.get("sgName");
                    Bean bean =new Bean();
                    bean.id = id2.toString();
                    bean.name=name.toString();
                    bean.is=true;
                    // Groups are tagged cont "1" and users cont "2", both marked is true.
                    bean.cont="1";
                    Give.beens.add(bean);

                }
            }
            if (users!=null&&!users.equals(""))
            {
                JSONArray array = new JSONArray(users.toString());
                for (int i = 0; i < array.length(); i++) {
                    Object o = array.get(i);
                    JSONObject object = new JSONObject(o.toString());
                    Object id2 = object.get("sId");
                    Object name =object.get("realName");
                    // Falls back to sPassportName when realName is JSON null or an empty string.
                    if(name==null||object.isNull("realName")||name.equals("")){
                        name=object.get("sPassportName");
                    }
                    Bean bean =new Bean();
                    bean.id = id2.toString();
                    bean.name=name.toString();
                    bean.is=true;
                    bean.cont="2";
                    Give.beens.add(bean);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑事件总线
        EventBus.getDefault().unregister(this);
        // Clears the static servicer selection so a later onActivityResult for request 2 does not
        // reuse this ticket's choice.
        Workservice.serid =null;
        Workservice.sername =null;
        Workservice.isser=false;
        if (Utils.toast!=null)
            Utils.toast=null;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.button, R.id.button1, R.id.recyclerView,R.id.serevcename})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The pick button and the servicer text behave the same: open Workservice when isRead
            // is true, otherwise show a toast that says the order is closed or read-only depending
            // on WorkOrderInfo_company.guanbi.
            case R.id.button:
                if(WorkorderInfo_fragment.isRead){
                    Intent  intent = new Intent();
                    intent.setClass(getActivity(),Workservice.class);
                    startActivityForResult(intent,2);
                }else {
                    if(WorkOrderInfo_company.guanbi){
                        Utils.showShortToast(getActivity(),"工单已关闭,不可以做任何更改");
                    }else {
                        Utils.showShortToast(getActivity(),"工单为只读状态,不可以做任何更改");
                    }

                }
                break;
            // The add button and the recipient text both go through goGive.
            case R.id.button1:
                goGive();

                break;
            case R.id.recyclerView:
                goGive();
                break;
            case R.id.serevcename:
                if (WorkorderInfo_fragment.isRead){
                    Intent  intent = new Intent();
                    intent.setClass(getActivity(),Workservice.class);
                    startActivityForResult(intent,2);
                }else {
                    if(WorkOrderInfo_company.guanbi){
                        Utils.showShortToast(getActivity(),"工单已关闭,不可以做任何更改");
                    }else {
                        Utils.showShortToast(getActivity(),"工单为只读状态,不可以做任何更改");
                    }

                }

                break;
        }
    }

    /**
     * Opens Give with request code 1 only when WorkorderInfo_fragment.isRead is true; otherwise
     * only a long read-only toast is shown.
     */
    public void goGive(){
        if (WorkorderInfo_fragment.isRead){
            Intent  intent = new Intent();
            intent.setClass(getActivity(),Give.class);
            startActivityForResult(intent,1);
        }else {
            Utils.showLongToast(getActivity(),"工单为只读状态,不可以做任何更改");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes back from Give.
        if (requestCode==1){
            // When Give.ist is true the list Give left in Give.beens is shown as it stands;
            // otherwise the list is rebuilt from the map, dropping changes made in Give.
            if (Give.ist){
                if(Give.beens.size()>0){
                    button1.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    StringBuffer bffer = new StringBuffer();
                    for (int i = 0; i < Give.beens.size(); i++) {
                        if (i<(Give.beens.size()-1)){
                            bffer.append(Give.beens.get(i).name);
                            bffer.append(" 、");
                        }else {
                            bffer.append(Give.beens.get(i).name);
                        }
                    }
                    recyclerView.setText(bffer.toString());


                }else {
                    button1.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }else {
                getbenn();
                if(Give.beens.size()>0){
                    button1.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    StringBuffer bffer = new StringBuffer();
                    for (int i = 0; i < Give.beens.size(); i++) {
                        if (i<(Give.beens.size()-1)){
                            bffer.append(Give.beens.get(i).name);
                            bffer.append(" 、");
                        }else {
                            bffer.append(Give.beens.get(i).name);
                        }
                    }
                    recyclerView.setText(bffer.toString());


                }else {
                    button1.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

        }else if (requestCode==2){
            // On a selection, the name is shown and the same id is stored in mm under both
            // servicerUserId and servicerUserIdwithGroup.
            if (Workservice.isser){
                serevcename.setText(Workservice.sername);
                WorkorderInfo_fragment.mm.put("servicerUserId",Workservice.serid);
                WorkorderInfo_fragment.mm.put("servicerUserIdwithGroup",Workservice.serid);
                button.setVisibility(View.GONE);
            }else {
                // Without a selection the pick button comes back only if no servicer text is
                // currently shown.
                if (serevcename.getText().equals("")){
                    button.setVisibility(View.VISIBLE);
                }
            }

        }
    }

}
