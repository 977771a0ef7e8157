/*
 * Shows one work-order form column as a list of rows and lets the user add, select, bulk-set and
 * delete them before handing the rows back to the caller. onCreate reads the column, title,
 * existing rows and flags from the intent. gettemp then fetches the column's field template on a
 * background thread, initworkinfo parses it into listmap, and the handler, on the main thread,
 * builds the WorkOrderGoodsInfo adapter over listmap and list. Selection is kept in count and in
 * the text of bianjitext, which both the adapter callback and the click handlers read and change.
 * Sub-screens report back through onActivityResult, and the back key or the return view send list
 * and the column name back as the result.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderGoodsInfo;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.WrokGoodslist;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//新建工单

public class NewWorkFrom extends BaseActivity {

    @Bind(R.id.status_bar)
    RelativeLayout statusBar;
    @Bind(R.id.title2)
    TextView title2;
    @Bind(R.id.go)
    ImageView go;
    @Bind(R.id.reutrnworkorder)
    RelativeLayout reutrnworkorder;
    @Bind(R.id.title)
    RelativeLayout title;
    @Bind(R.id.work_spareinfo)
    ListView listView;
    @Bind(R.id.bianji)
    ImageView bianji;
    @Bind(R.id.bianjitext)
    TextView bianjitext;
    @Bind(R.id.bianjilay)
    RelativeLayout bianjilay;
    @Bind(R.id.tianjia)
    ImageView tianjia;
    @Bind(R.id.tianjiatext)
    TextView tianjiatext;
    @Bind(R.id.tianjialay)
    RelativeLayout tianjialay;
    @Bind(R.id.tijiao)
    ImageView tijiao;
    @Bind(R.id.tijiaotext)
    TextView tijiaotext;
    @Bind(R.id.tijiaolay)
    RelativeLayout tijiaolay;
    @Bind(R.id.setimage)
    ImageView setimage;
    @Bind(R.id.settext)
    TextView settext;
    @Bind(R.id.shezhi)
    RelativeLayout shezhi;
    @Bind(R.id.caozuo)
    LinearLayout caozuo;
    @Bind(R.id.reg_req_code_gif_view)
    ProgressBar regReqCodeGifView;
    /**
     * Column whose template is fetched; it is also returned with the rows under the extra name.
     */
    private String columnName;
    private String columnTitle;
    /**
     * Rows of this column, one map per row; this is what the adapter shows and what is returned as
     * the result.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Template fields parsed from the server, one map per field; the adapter, the add screen and
     * the settings screen all receive it.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();//内容
    private WrokGoodslist wrokGoodslist;
    private WorkOrderGoodsInfo workOrderGoodsInfo;
    /**
     * Entries of list selected in edit mode. The delete and settings loops match them by identity
     * (==); the adapter callback removes them by identity too, on deselect and on delete.
     */
    private List<Map<String, String>> count = new ArrayList<>();
    /**
     * When true, the bottom bar caozuo, hidden in onCreate, is shown once the template has loaded.
     */
    private boolean isread;
    /**
     * Passed on to the adapter and to AddWorkFormInfo; while it is null or empty, edit mode also
     * offers the settings button.
     */
    private String payStart;
    private boolean isgoods;

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);//沉浸式状态栏
        StatusBarUtil.StatusBarLightMode(this);//白底黑色字
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_work_from);
        // bind needs the content view set first, since every binding is required, and the status
        // bar height call below needs the bound statusBar field.
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);

        columnName = getIntent().getStringExtra("columnName");
        columnTitle = getIntent().getStringExtra("columnTitle");
        isread = getIntent().getBooleanExtra("isread", false);
        // Replaces the empty initial list with the caller's rows, which are then shown, edited and
        // returned.
        list = (List<Map<String, String>>) getIntent().getSerializableExtra("list");
        payStart = getIntent().getStringExtra("payStart");
        title2.setText(columnTitle);
        caozuo.setVisibility(View.GONE);

        wrokGoodslist = WrokGoodslist.getInstance();
        if (payStart != null) {
            isgoods = true;
        }
        // workOrderGoodsInfo stays null until message 2 is handled, so every click handler and
        // result that calls it depends on the template having loaded.
        gettemp();

    }

    //获取模板
    Handler handler = new Handler(new Handler.Callback() {
        // Runs on the main thread, where the Handler was created with the activity. Message 1
        // means the request or parsing failed; message 2 means listmap is filled and the list can
        // be shown.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                regReqCodeGifView.setVisibility(View.GONE);
                Utils.showLongToast(MyApplication.getContext(), "请求模板失败");
            } else if (msg.what == 2) {
                regReqCodeGifView.setVisibility(View.GONE);
                if (isread)
                    caozuo.setVisibility(View.VISIBLE);
                // Each message 2 builds a new adapter with listmap as the field template and list
                // as the rows, and gives it a fresh callback.
                workOrderGoodsInfo = new WorkOrderGoodsInfo(getLayoutInflater(), listmap, list, NewWorkFrom.this, columnName, payStart, "", "", "", isread,false);
                listView.setAdapter(workOrderGoodsInfo);
                workOrderGoodsInfo.setButreturn(new WorkOrderGoodsInfo.Butreturn() {
                    // The adapter reports a row event: isdelete for a row's own delete action,
                    // otherwise isa tells whether the row at position was just selected or
                    // deselected. key, str and show are not used here.
                    @Override
                    public void back(String key, String str, int position, boolean isa, String show, boolean isdelete) {
                        if (isdelete) {
                            // The row leaves count before it leaves list, since list.get(position)
                            // must still point at it.
                            removeSelected(list.get(position));
                            list.remove(position);
                            workOrderGoodsInfo.ref1(listmap, list);
                        } else if (isa) {
                            count.add(list.get(position));
                            // Once every row is selected the button turns into cancel-all: with 3
                            // rows, the third tick makes count 3 and the label becomes 取消全选.
                            if (count.size() == list.size()) {
                                bianjitext.setText("取消全选");
                                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                            }
                        } else {
                            // Any deselect means not every row is selected, so the button goes
                            // back to select-all.
                            removeSelected(list.get(position));
                            bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                            bianjitext.setText("全选");
                        }
                    }
                });
            }
            return false;
        }
    });

    /**
     * Removes only the first entry identical to the given map. Identity matters because
     * List.remove(Object) compares maps by content, so two rows with equal fields would be
     * confused.
     */
    private void removeSelected(Map<String, String> entry) {
        for (int i = 0; i < count.size(); i++) {
            if (count.get(i) == entry) {
                count.remove(i);
                return;
            }
        }
    }

    /**
     * Downloads the column's template off the main thread and reports through handler: message 1
     * on any failure, message 2 from initworkinfo on success.
     */
    private void gettemp() {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                RequsetManagerApp.getInstance().getPass();
                // The query carries the logged-in user's name, id and company id, the column name
                // and form_type 1.
                String url = APIddress.GONGDAN
                        + APIddress.GETXINJIANWORKFORMTEMP
                        + "user_name=" + LoginMessage.getInstance().username
                        + "&support_id=" + LoginMessage.getInstance().uid
                        + "&pass_phrase=" + APIddress.PASSPHRASEMA
                        + "&vendor_id=" + LoginMessage.getInstance().companyid
                        + "&column_name=" + columnName
                        + "&form_type=" + 1;
                result = RequsetManagerApp.getInstance().get(url);

                // A null or empty reply, or the reply 100, counts as a failed request.
                if (result == null || result.equals("") || result.equals("100")) {
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    if (!result.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Going through String.valueOf accepts code sent either as a number or
                            // as a string: 0 and "0" both give 0. Only code 0 moves on; any other
                            // code sends message 1.
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                // data is turned back into text so initworkinfo can parse it as an
                                // array; initworkinfo runs on this same background thread.
                                initworkinfo(String.valueOf(jsonObject.get("data")));
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                        }
                    }

                }
            }
        });
        th.start();
    }

    /**
     * Flattens the template array into listmap, one LinkedHashMap per element so the fields keep
     * the order that keys() gives. Every value is stored as text: an element {"name":"a","len":5}
     * becomes name→"a", len→"5", and a JSON null becomes "null".
     */
    private void initworkinfo(String str) {
        // Cleared first so that a repeated load does not append the template twice.
        listmap.clear();
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is re-parsed as an object; if one is not, the JSONException ends
                // parsing and message 1 is sent.
                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                Iterator<String> p = jsonObject.keys();
                Map<String, String> map = new LinkedHashMap<>();
                while (p.hasNext()) {
                    String next = p.next();
                    map.put(next, String.valueOf(jsonObject.get(next)));
                }
                listmap.add(map);

            }
            // Sent only after the loop, so the handler never sees a half-filled listmap.
            Message message = Message.obtain();
            message.what = 2;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Request 1 brings a new row from AddWorkFormInfo, request 2 a replacement row with its
     * position, and request 3 a map of field values from FormSetings for the selected rows. Any
     * other request code, or a result other than RESULT_OK, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Map<String, String> map = (Map<String, String>) data.getSerializableExtra("map");
            list.add(map);
            workOrderGoodsInfo.ref(listmap, list, false, false);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            Map<String, String> map = (Map<String, String>) data.getSerializableExtra("map");
            int position = data.getIntExtra("position", 0);
            // Removing and then inserting at the same index replaces the row in place; a missing
            // position extra means row 0.
            list.remove(position);
            list.add(position, map);
            workOrderGoodsInfo.ref(listmap, list, false, false);
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            Map<String, String> shezhilist = (Map<String, String>) data.getSerializableExtra("map");
            if (shezhilist.size() > 0) {
                Utils.showShortToast(MyApplication.getContext(), "修改成功");
            }
            // Copies every returned key and value into each row that is identical to a selected
            // entry: with rows A to E, B and D selected and {k=v} returned, only B and D get k=v,
            // overwriting any k they had. count is not cleared, so those rows stay selected.
            for (Map<String, String> listma : list) {
                for (int i = 0; i < count.size(); i++) {
                    if (listma == (count.get(i))) {
                        for (Map.Entry<String, String> entry : shezhilist.entrySet()) {
                            listma.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
            workOrderGoodsInfo.ref1(listmap, list);
        }
    }

    /**
     * One handler serves the five clickable views. The mode lives in the label texts: bianjitext
     * reads 编辑 outside edit mode and then switches between 全选 and 取消全选, while tianjiatext switches
     * between 添加 and 删除.
     */
    @OnClick({R.id.bianjilay, R.id.reutrnworkorder, R.id.tianjialay, R.id.tijiaolay, R.id.shezhi,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Returns list and the column name to the caller, the same result that the back key
            // gives.
            case R.id.reutrnworkorder:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) list);
                intent.putExtras(bundle);
                intent.putExtra("name", columnName);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.bianjilay:
                // The third argument of ref is true for every refresh in edit mode and false when
                // leaving it; the fourth is true only when all rows are selected.
                if (bianjitext.getText().equals("编辑")) {
                    workOrderGoodsInfo.ref(listmap, list, true, false);
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                    tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.spareshanchu));
                    tianjiatext.setText("删除");
                    bianjitext.setText("全选");
                    tijiaolay.setVisibility(View.VISIBLE);
                    // The settings button is offered only when payStart is null or empty.
                    if (payStart == null || payStart.equals("")) {
                        shezhi.setVisibility(View.VISIBLE);
                    }
                } else if (bianjitext.getText().equals("全选")) {
                    // count is rebuilt from list so that it holds exactly the current rows, with
                    // no duplicates left from earlier ticks.
                    count.clear();
                    for (Map<String, String> listma : list) {
                        count.add(listma);
                    }
                    bianjitext.setText("取消全选");
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequxiaoquan));
                    workOrderGoodsInfo.ref(listmap, list, true, true);
                } else {
                    count.clear();
                    bianjitext.setText("全选");
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                    workOrderGoodsInfo.ref(listmap, list, true, false);
                }
                break;
            case R.id.tijiaolay:
                // Leaves edit mode: restores the labels and icons and drops the selection.
                workOrderGoodsInfo.ref(listmap, list, false, false);
                tijiaolay.setVisibility(View.GONE);
                shezhi.setVisibility(View.GONE);
                bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparebianji));
                tianjia.setImageDrawable(getResources().getDrawable(R.mipmap.sparetianjia));
                tianjiatext.setText("添加");
                bianjitext.setText("编辑");
                count.clear();
                break;
            case R.id.tianjialay:
                // In edit mode this button's label reads 删除, and it deletes the selected rows
                // instead of adding.
                if (tianjiatext.getText().equals("添加")) {
                    Intent intent1 = new Intent();
                    intent1.setClass(MyApplication.getContext(), AddWorkFormInfo.class);
                    intent1.putExtra("columnName", columnName);
                    intent1.putExtra("paystart", payStart);
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("listmap", (Serializable) listmap);
                    intent1.putExtras(bundle1);
                    // The new row comes back in onActivityResult as request 1.
                    startActivityForResult(intent1, 1);
                } else {
                    // The iterator's own remove lets rows be dropped while walking list; removing
                    // through list inside this loop would throw ConcurrentModificationException. A
                    // row is dropped when it is identical to any selected entry.
                    Iterator<Map<String, String>> shanchu = list.iterator();
                    while (shanchu.hasNext()) {
                        Map<String, String> next = shanchu.next();
                        for (int i = 0; i < count.size(); i++) {
                            if (next == (count.get(i))) {
                                shanchu.remove();
                                break;
                            }
                        }
                    }
                    count.clear();
                    bianjitext.setText("全选");
                    workOrderGoodsInfo.ref(listmap, list, true, false);
                    bianji.setImageDrawable(getResources().getDrawable(R.mipmap.sparequanxuan));
                }
                break;
            case R.id.shezhi:
                // FormSetings opens only when something is selected; the values it returns are
                // applied to the selected rows as request 3.
                if (count.size() > 0) {
                    Intent intent2 = new Intent(this, FormSetings.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("listmap", (Serializable) listmap);
                    intent2.putExtras(bundle2);
                    startActivityForResult(intent2, 3);
                } else {
                    Utils.showLongToast(MyApplication.getContext(), "请选择表单");
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so the rows are returned with RESULT_OK even when nothing changed;
        // returning true stops the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent1 = new Intent();
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("list", (Serializable) list);
            intent1.putExtras(bundle1);

            intent1.putExtra("name", columnName);
            setResult(RESULT_OK, intent1);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
