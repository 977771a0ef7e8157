/*
 * Apps page fragment. It copies login values from the "userInfo" preferences into the LoginMessage
 * singleton, then inflates its layout once and keeps it for later calls. init sizes four fixed
 * entry tiles to a quarter of the screen width minus 14dp. It shows or hides each tile from
 * preference flags and a Base64-decoded function switch. It also fills a four-column grid from the
 * "custmenu" JSON array. One shared click listener sends each tile to its activity.
 */
package com.example.administrator.bangya;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.adapter.AppAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.CallCenterActivity;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.TheDoorActivity;
import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.example.modlue.visittask_modlue.visittask.FunctionSwitch;
import com.example.modlue.visittask_modlue.visittask.applist;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 应用
 */

public class Yingyong_Fragment extends  Fragment{
    /**
     * Cached root; because it survives across onCreateView calls, init runs only once per fragment
     * instance.
     */
    private View view;
    private RelativeLayout kozhan;
    /**
     * 工单
     */
    private View m_workorder;
    /**
     * 上门任务
     */
    private View visittask;
    /**
     * 远程协助
     */
    private View dispatchto;
    /**
     * 客服中心
     */
    private View call_cen;
    /**
     * 红点
     */
    public View redPoint;
    private LayoutInflater m_layoutInflater;
    private int width;
    private int height;
    private TextView xiaohongdian;
    private RecyclerView appRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // These preferences are copied into LoginMessage on every onCreateView call, even when the
        // cached view is reused.
        SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = preferences.getString("agentId","");
        LoginMessage.getInstance().uid = preferences.getString("serviceId","");
        LoginMessage.getInstance().username = preferences.getString("userName","");
        LoginMessage.getInstance().pattern = preferences.getString("pattern","");
        StatusBarUtil.transparencyBar(getActivity());
        if (view==null){
            m_layoutInflater=inflater;
            view=inflater.inflate(R.layout.fragment_yingyong_,container,false);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            redPoint = view.findViewById(R.id.call_red_point);
            width = dm.widthPixels;
            // Tile width base: for example, a 1080px screen where 14dp is 42px gives 1038, and
            // each tile gets 1038 / 4 = 259px after integer division.
            width = width - Utils.dipToPixel(getContext(),14);
            height = dm.heightPixels;
//屏幕高(像素)，如:800px
            init();
        }

        // A View can have only one parent, so the cached root is detached from its earlier
        // container before it is returned for re-adding.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    private void init() {
        m_workorder = view.findViewById(R.id.workorder);
        SharedPreferences saf = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The ticket flag decides whether the work order tile shows; the same check repeats at the
        // end of init, and that later one wins.
        boolean aBoolean = saf.getBoolean("ticket", false);
        if (aBoolean){
            m_workorder.setVisibility(View.VISIBLE);
        } else {
            m_workorder.setVisibility(View.GONE);
        }
        kozhan= (RelativeLayout) view.findViewById(R.id.kozhan);
        appRecyclerView = (RecyclerView) view.findViewById(R.id.appRecyclerView);
        // Custom apps are laid out four per row, and the grid's nested scrolling is turned off.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        appRecyclerView.setLayoutManager(layoutManager);
        appRecyclerView.setNestedScrollingEnabled(false);
        // With the empty default, new JSONArray("") throws JSONException. That is caught, leaving
        // apps empty and kozhan at its layout default.
        String str = getActivity().getSharedPreferences("logininfo", Context.MODE_PRIVATE).getString("custmenu", "");
        List<applist> apps = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(str);
            // kozhan is only ever made visible here, never hidden.
            if (array.length() > 0) {
                kozhan.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < array.length(); i++) {
                applist appName = JsonUtil.parser(array.get(i).toString(), applist.class);
                apps.add(appName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is set after the try block, so the grid gets one even when parsing fails.
        AppAdapter appAdapter = new AppAdapter(getLayoutInflater(), getActivity(), apps);
        appRecyclerView.setAdapter(appAdapter);


        // The cast requires each tile's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_workorder.getLayoutParams();
        params.width = width/4;
        m_workorder.setLayoutParams(params);

        visittask= view.findViewById(R.id.visit_task);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) visittask.getLayoutParams();
        params1.width = width/4;
        visittask.setLayoutParams(params1);
        xiaohongdian = (TextView) view.findViewById(R.id.xiaohong);

        m_workorder.setOnClickListener(onclick);
        visittask.setOnClickListener(onclick);
        dispatchto= view.findViewById(R.id.dispatchto);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) dispatchto.getLayoutParams();
        params2.width = width/4;
        dispatchto.setLayoutParams(params2);
        dispatchto.setOnClickListener(onclick);
        call_cen = view.findViewById(R.id.call_cen);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) call_cen.getLayoutParams();
        params3.width = width/4;
        call_cen.setLayoutParams(params3);
        call_cen.setOnClickListener(onclick);
        String loginfuncStr = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("loginfunc", "");
        String ss = BASE64.base64Decode(loginfuncStr);
        // For doorTask and remoteAssistance, null or "0" shows the tile and any other value hides
        // it. If logininfo is null, both tiles keep their layout visibility.
        FunctionSwitch logininfo = JsonUtil.parser(ss, FunctionSwitch.class);
        if (logininfo != null) {
            if (logininfo.doorTask != null && !logininfo.doorTask.equals("0")) {
                visittask.setVisibility(View.GONE);
            } else {
                visittask.setVisibility(View.VISIBLE);
            }
            if (logininfo.remoteAssistance != null && !logininfo.remoteAssistance.equals("0")) {
                dispatchto.setVisibility(View.GONE);
            } else {
                dispatchto.setVisibility(View.VISIBLE);
            }
        }
        SharedPreferences preferences_first = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The call center tile shows only when hasAuthority is true; it defaults to false.
        boolean b1 = preferences_first.getBoolean("hasAuthority", false);
        if (b1) {
            call_cen.setVisibility(View.VISIBLE);
        } else {
            call_cen.setVisibility(View.GONE);
        }

        boolean b = preferences_first.getBoolean("ticket", false);
        if (b){
            m_workorder.setVisibility(View.VISIBLE);
        } else {
            m_workorder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Only delegates to the superclass; the tiles are not refreshed on resume.
        super.onResume();
    }

    /**
    * 跳转事件
    */
    View.OnClickListener onclick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==m_workorder.getId()){
                //跳到工单页面去
                Utils.start_Activity(getActivity(), WorkOrderActivity.class);
            }else if (v.getId()==visittask.getId()){
                //跳到上门任务页面去
                Utils.start_Activity(getActivity(), TheDoorActivity.class);
            }else if (v.getId() == dispatchto.getId()){
                // Remote assistance opens only when Utils.existSDCard reports a card; otherwise a
                // toast is shown.
                boolean sdCardExist = Utils.existSDCard();
                if(sdCardExist) {
                    SharedPreferences preferences1 = MyApplication.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE);
                    String json = preferences1.getString("login", "");
                    // Drops the first 13 characters and the last one of the stored login string,
                    // so the string needs at least 14 characters; a 20-character value yields
                    // characters 13 to 18.
                    String result = json.substring(13, json.length() - 1);
                    // Passes the trimmed login text and the stored pattern to
                    // aldaza.com.MainActivity.
                    Utils.start_Activity(getActivity(), aldaza.com.MainActivity.class, result, LoginMessage.getInstance().pattern);
                }
                else {
                    Utils.showLongToast(MyApplication.getContext(), "您的存储卡不可用");
                }

            }else if(v.getId() == call_cen.getId()){
                // The call center opens with a plain Intent rather than through
                // Utils.start_Activity.
                Intent intent = new Intent(getActivity(), CallCenterActivity.class);
                startActivity(intent);
            }
        }
    };

}
