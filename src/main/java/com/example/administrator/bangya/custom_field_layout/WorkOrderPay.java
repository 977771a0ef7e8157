/*
 * Builds the equipment-fee payment section of a work-order detail screen inside a given row
 * layout. The constructor stores the ids and flags, then calls addlistview. addlistview parses the
 * JSON string that WorkorderInfo_fragment.map holds under the title into one key-to-string map per
 * product. It hands those maps and the detected product field keys to a WorkPayListView adapter,
 * and attaches a footer with the count, the total, a "查看更多>>" toggle and a pay button. onClick
 * then uses the adapter and the stored row, column and table ids: the toggle calls setItem on the
 * adapter and flips its label, and the pay button opens WorkPay for a result.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.MyListView;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkPay;
import com.example.administrator.bangya.workorder.WorkPayListView;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类概要：工单详情 “支付设备费用之 (第 1 步) 列表项” 类
 */

public class WorkOrderPay implements View.OnClickListener {
    private TextView gopay;

    private Activity context;
    private WorkPayListView workPayListView;
    private TextView textView;

    /**
     * One map per product entry, filled only by addlistview; the same list object is passed to the
     * adapter, and its size decides whether the footer is attached and whether the toggle is
     * shown.
     */
    public List<Map<String, String>> infomap=new ArrayList<>();
    /**
     * Must be non-null, because addlistview calls equals on it; "1" selects the workpaylistfoottwo
     * footer and any other value selects workpaylistfoot.
     */
    public String payStart;
    private String rowId,columnId,tableid;
    /**
     * The pay button opens WorkPay only when this is true; when it is false, the button shows the
     * "只读模式不可支付" toast.
     */
    private boolean isread;


    public WorkOrderPay(Activity activity, LinearLayout row, String titlename,   String state, LayoutInflater inflater1,  String pay, String infocount, String totalSum, String rowId, String columnId, String tableid, boolean isread) {
        context = activity;
        payStart=pay;
        this.rowId=rowId;
        this.columnId=columnId;
        this.tableid=tableid;
        this.isread=isread;
        addlistview(activity,row, titlename,  state, inflater1,infocount,totalSum);
    }


    /**
     * Full key names found while parsing whose text contains product_price, product_num,
     * product_sum or product_name. Every later match overwrites them, so with several products the
     * last matching key wins, and each stays null if no key matches.
     */
    public   String product_price,product_num,product_sum,product_name;

    private void addlistview(Activity activity, LinearLayout row, String titlename, String state, LayoutInflater inflater4, String infocount, String totalSum) {
        String paydata = (String) WorkorderInfo_fragment.map.get(titlename);
        // A null or empty entry skips parsing and leaves infomap empty; the list and adapter are
        // still built, but the footer is not attached.
        if(paydata!=null&&!paydata.equals("")){
            try {

                //得到data里面的数据
                JSONObject jsonObject=new JSONObject(paydata);

                Object data=jsonObject.get("data");

               // Expected shape, for example
               // {"data":[{"x":{"product_price_1":"10","product_num_1":"2"}}]}. Each array element
               // is an object whose values are themselves objects, and each inner object becomes
               // one map, here {product_price_1=10, product_num_1=2}, with product_price set to
               // "product_price_1"; outer keys such as "x" are discarded.
               JSONArray jsonArray=new JSONArray(data.toString());

                for(int i=0;i< jsonArray.length();i++)
                {
                    Object jsonArray1=  jsonArray.get(i);

                    JSONObject jsonObject2=new JSONObject(jsonArray1.toString());

                    Iterator<String> jsonobj=jsonObject2.keys();


                    while (jsonobj.hasNext()) {

                        Object jsonArray2 =jsonObject2.get(jsonobj.next());

                        JSONObject object3=new JSONObject(jsonArray2.toString());

                        Iterator<String> it=object3.keys();

                        Map<String, String> censor = new HashMap<>();

                        while (it.hasNext()){
                            String unique=  it.next();
                            // The patterns are checked in this order with contains, so a key
                            // matching several of them is recorded only under the first. Every
                            // key, matched or not, is still copied into the map with its value
                            // turned into a string.
                            if(unique.contains("product_price")){
                                product_price=unique;//金额字段
                            }else if(unique.contains("product_num")){
                                product_num=unique;//数量字段
                            }else if(unique.contains("product_sum")){
                                product_sum=unique;//小计字段
                            }else if(unique.contains("product_name")){
                                product_name=unique;
                            }
                            censor.put(unique, object3.get(unique).toString());
                        }
                        infomap.add(censor);
                    }
                }

            } catch (JSONException e) {
                // A malformed string or a missing "data" ends parsing here; maps already added
                // stay in infomap, and the view is built from them.
                e.printStackTrace();
            }

        }

        MyListView listview = new MyListView(MyApplication.getContext());
        listview.setDividerHeight(1);

        //（设备费用支付第一步）
        // infomap这个列表的数据源,inflater为L加载器
        workPayListView = new WorkPayListView(inflater4, activity, infomap, product_price,product_num,product_sum,product_name );
        listview.setAdapter(workPayListView);

        LinearLayout buttom = null;
        if (payStart.equals("1")) {

            buttom = (LinearLayout) inflater4.inflate(R.layout.workpaylistfoottwo, null);

        } else {
            buttom = (LinearLayout) inflater4.inflate(R.layout.workpaylistfoot, null);

        }
        row.addView(listview);
        buttom.findViewById(R.id.pays);
        gopay = (TextView) buttom.findViewById(R.id.gopay);//支付
        gopay.setOnClickListener(this);
        textView = (TextView) buttom.findViewById(R.id.chakan);
        TextView infoCount = (TextView) buttom.findViewById(R.id.infocount);
        TextView infoSum = (TextView) buttom.findViewById(R.id.totalSum);
        // In portrait the count and total labels get a 110dp limit; in landscape they get 210dp.
        final boolean  aBoolean =    Utils.isScreenOriatationPortrait(MyApplication.getContext());
        //aBoolean为true表示当前屏幕为竖屏 ，为false表示当前屏幕为横屏
        if(aBoolean){
            Utils.reSizeTextView(infoCount,"共"+infocount+"件商品",Utils.dipToPixel(MyApplication.getContext(),110));//动态设置字体大小
            Utils.reSizeTextView(infoSum,"合计:¥"+totalSum,Utils.dipToPixel(MyApplication.getContext(),110));//动态设置字体大小

        }else{
            Utils.reSizeTextView(infoCount,"共"+infocount+"件商品",Utils.dipToPixel(MyApplication.getContext(),210));//动态设置字体大小
            Utils.reSizeTextView(infoSum,"合计:¥"+totalSum,Utils.dipToPixel(MyApplication.getContext(),210));//动态设置字体大小

        }

        infoCount.setText("共"+infocount+"件商品");
        infoSum.setText("合计:¥"+totalSum);
        textView.setOnClickListener(this);
        if (infomap.size() > 0) {
            // 列表项的后面的按钮,底部
            listview.addFooterView(buttom);
        }
        if (infomap.size() < 4) {  // 4个之内的话，就去掉底部的 [查看更多] 选项
            textView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chakan) {
            // setItem on the adapter is what expands or collapses the list. The label is flipped
            // by comparing its current text, so any text other than "查看更多>>" becomes "查看更多>>" on
            // the next click.
            workPayListView.setItem();
            workPayListView.notifyDataSetChanged();
            if (textView.getText().equals("查看更多>>")) {
                textView.setText("收起>>");
            } else {
                textView.setText("查看更多>>");
            }
        } else if (v.getId() == R.id.gopay) { //进入支付模式
            if(isread){
                Intent intent1 = new Intent();
                intent1.putExtra("rowId",rowId);
                intent1.putExtra("columnId",columnId);
                intent1.putExtra("tableid",tableid);
                intent1.setClass(context, WorkPay.class);
                // Sends request code 20 with the rowId, columnId and tableid extras; the result
                // returns to the hosting activity's onActivityResult, not to this class.
                context.startActivityForResult(intent1, 20);
                context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }else{
                Utils.showShortToast(MyApplication.getContext(),"只读模式不可支付");

            }

        }
    }
}
