/*
 * Fills a list with rows of a work order's goods table. Each row's values come from one map in
 * infomap, keyed by column name. Up to four column descriptors in listmap (columnTitle,
 * columnName, columnType, options) label and fill the four label/value pairs of every row.
 * Checkbox state lives in isSelected, keyed by row index; init rebuilds it from the constructor
 * and from ref, while ref1 leaves it alone. In edit mode a tap toggles selection and reports it
 * through Butreturn; otherwise a tap opens a detail screen for result with request code 2, and the
 * delete icon reports through the same callback.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.workorder.ModifyWorkFrom;
import com.example.administrator.bangya.workorder.WorkFormInfo;
import com.example.modlue.visittask_modlue.visittask.Role_authority;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderGoodsInfo extends BaseAdapter {
    private Activity activty;
    private boolean isread;
    /**
     * Row index to checked flag, with one false entry per infomap row at the last init. getView
     * unboxes get(position), so a row index missing from this map throws; lists given to ref1 must
     * be no longer than the ones init last saw.
     */
    public Map<Integer, Boolean> isSelected;
    LayoutInflater layoutInflater;
    public List<Map<String,String>> listmap = new ArrayList<>();
    public List<Map<String,String>> infomap = new ArrayList<>();
    public String payStart;
    String columnName;
    private boolean isedit;
    public String product_name;

    /**
     * Holds the constructor's sid argument; the value "goods" makes a row tap open WorkFormInfo
     * instead of ModifyWorkFrom.
     */
    public String s;

    public Butreturn getButreturn() {
        return butreturn;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    private Butreturn butreturn;

     /**
      * Set only by ref; while true, getView shows every row this user may edit as checked.
      */
     private boolean isquanxuan;

     /**
      * Scratch value overwritten at the start of each getView call with the current row's "sname".
      */
     private String sname;

    /**
     * Keeps both lists by reference, so later changes by the caller show up on the next redraw,
     * and then marks every infomap row unselected.
     */
    public WorkOrderGoodsInfo(LayoutInflater layoutInflater, List<Map<String,String>> listmap, List<Map<String,String>> infomap, Activity activty, String columnName, String payStart, String sid, String sname, String sid1, boolean isread, boolean isedit){
        this.columnName = columnName;
        this.activty = activty;
        this.listmap = listmap;
        this.infomap = infomap;
        this.layoutInflater = layoutInflater ;
        this.payStart = payStart ;
        this.isedit = isedit;
        this.s = sid;
        this.isread = isread;
        init();//初始化
    }
    /**
     * Swaps in new lists and edit/select-all flags and clears every selection before redrawing, so
     * earlier checks are lost.
     */
    public void ref(List<Map<String,String>> listmap,List<Map<String,String>> infomap,boolean isedit,boolean isquanxuan){
        this.listmap = listmap;
        this.isedit = isedit;
        this.infomap = infomap;
        this.isquanxuan = isquanxuan;
        init();//初始化
        notifyDataSetChanged();
    }

    /**
     * Swaps the lists but keeps isSelected, isedit and isquanxuan, so selections stay tied to the
     * same row indexes.
     */
    public void ref1(List<Map<String,String>> listmap,List<Map<String,String>> infomap){
        this.listmap = listmap;
        this.infomap = infomap;
        notifyDataSetChanged();
    }

    //初始化 isSelected 的数据
    private void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < infomap.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public int getCount() {
        // Rows come from infomap alone; listmap only describes the columns, so an empty infomap
        // shows nothing even when columns exist.
        return infomap.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null, so callers read row data straight from infomap.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates and caches views once per recycled row; everything below must set each view on
        // every pass, or a recycled row keeps another row's values.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.work_goodsinfo_item, null);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.workorder_text1);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.workorder_text2);
            viewHolder.textView3 = (TextView) convertView.findViewById(R.id.workorder_text3);
            viewHolder.textView4 = (TextView) convertView.findViewById(R.id.workorder_text4);
            viewHolder.textView5 = (TextView) convertView.findViewById(R.id.workorder_text5);
            viewHolder.textView6 = (TextView) convertView.findViewById(R.id.workorder_text6);
            viewHolder.textView7 = (TextView) convertView.findViewById(R.id.workorder_text7);
            viewHolder.textView8 = (TextView) convertView.findViewById(R.id.workorder_text8);
            viewHolder.textView9 = (TextView) convertView.findViewById(R.id.workorder_yuandina);
            viewHolder.quren = (TextView) convertView.findViewById(R.id.qurenservice);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            viewHolder.deletaimage = (ImageView) convertView.findViewById(R.id.deletaimage);
            convertView.setTag(viewHolder);

        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        sname = infomap.get(position).get("sname");
        // isread is fixed at construction, so hiding the icon with no VISIBLE branch still gives
        // the same result for every recycled row.
        if(isread == false){
            viewHolder.deletaimage.setVisibility(View.GONE);
        }

        // A non-empty "sname" is shown with 确认 appended. The else branch clears text left over
        // from a recycled row.
        if(sname != null && !sname.equals("")){
            viewHolder.quren.setText(sname+"确认");
        }else {
            viewHolder.quren.setText("");
        }

        if(isedit == true) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // A row is editable by this user when its sid is null or empty, equals the logged-in uid,
        // or the admin flag is "1". The same test returns at the select-all and row-click steps
        // below. For rows that fail it, the box is disabled, so a listener left from a recycled
        // row cannot fire.
        if(infomap.get(position).get("sid") == null || infomap.get(position).get("sid").equals("") || infomap.get(position).get("sid").equals(LoginMessage.getInstance().uid) || Role_authority.getInstance().admin.equals("1")) {
            // a recycled row may have been disabled for another entry
            viewHolder.checkBox.setEnabled(true);
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checkbox click has already flipped the box, so isChecked here is the new
                    // state that gets stored and reported.
                    isSelected.put(position, viewHolder.checkBox.isChecked());
                    if (butreturn != null) {
                        butreturn.back(infomap.get(position).get("_EAVRowId_"), "", position, viewHolder.checkBox.isChecked(),infomap.get(position).get("sid") ,false);
                    }
                }
            });
        }else {
            viewHolder.checkBox.setEnabled(false);
        }

        // Restores this row's state on a recycled box; setChecked does not fire the
        // OnClickListener, so no callback is sent to butreturn.
        viewHolder.checkBox.setChecked(isSelected.get(position));

        // Select-all changes only the shown boxes; isSelected keeps its values until the user taps
        // a row.
        if(isquanxuan == true){

            if(infomap.get(position).get("sid") == null || infomap.get(position).get("sid").equals("") || infomap.get(position).get("sid").equals(LoginMessage.getInstance().uid) || Role_authority.getInstance().admin.equals("1")){
                viewHolder.checkBox.setChecked(true);
            }else {
                viewHolder.checkBox.setChecked(false);
            }
        }

        // Only the first four descriptors are used. With fewer than four, the unused label views
        // keep the layout's or a recycled row's text.
        if(listmap.size()>0) {
            viewHolder.textView1.setText(listmap.get(0).get("columnTitle") + " : ");
        }
        if(listmap.size()>1) {
            viewHolder.textView3.setText(listmap.get(1).get("columnTitle") + " : ");
        }
        if(listmap.size()>2) {
            viewHolder.textView5.setText(listmap.get(2).get("columnTitle") + " : ");
        }
        if(listmap.size()>3) {
            viewHolder.textView7.setText(listmap.get(3).get("columnTitle") + " : ");
        }

        if(listmap.size()>0) {
            // A 下拉列表 column stores a key in the row, and options is a JSON object mapping keys to
            // display text. For example, with options {"1":"A","2":"B"} and a row value "2", the
            // cell shows "B". If parsing fails part way, the keys read so far are still used, and
            // a missing key shows as empty text.
            if (listmap.get(0).get("columnType").equals("下拉列表")) {
                String options = listmap.get(0).get("options");

                // With empty options this cell is left as it was, which on a recycled row is
                // another row's text.
                if (options != null && !options.equals("")) {
                    Map<String, String> map = new HashMap<>();

                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            map.put(key, jsonObject.get(key).toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String ss = map.get(infomap.get(position).get(listmap.get(0).get("columnName")));
                    viewHolder.textView2.setText(ss);
                }
            } else {
                // Plain columns show the row's raw value under that descriptor's columnName.
                viewHolder.textView2.setText(infomap.get(position).get(listmap.get(0).get("columnName")));
            }
        }

        // The second descriptor, decoded the same way, fills textView4.
        if(listmap.size()>1) {
            if (listmap.get(1).get("columnType").equals("下拉列表")) {
                String options = listmap.get(1).get("options");

                if (options != null && !options.equals("")) {
                    Map<String, String> map = new HashMap<>();

                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            map.put(key, jsonObject.get(key).toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String ss = map.get(infomap.get(position).get(listmap.get(1).get("columnName")));
                    viewHolder.textView4.setText(ss);
                }
            } else {
                viewHolder.textView4.setText(infomap.get(position).get(listmap.get(1).get("columnName")));
            }
        }

        // The third descriptor fills textView6.
        if(listmap.size()>2) {
            if (listmap.get(2).get("columnType").equals("下拉列表")) {
                String options = listmap.get(2).get("options");

                if (options != null && !options.equals("")) {
                    Map<String, String> map = new HashMap<>();

                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            map.put(key, jsonObject.get(key).toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String ss = map.get(infomap.get(position).get(listmap.get(2).get("columnName")));
                    viewHolder.textView6.setText(ss);
                }
            } else {
                viewHolder.textView6.setText(infomap.get(position).get(listmap.get(2).get("columnName")));
            }
        }

        // The fourth descriptor fills textView8.
        if(listmap.size()>3) {
            if (listmap.get(3).get("columnType").equals("下拉列表")) {
                String options = listmap.get(3).get("options");

                if (options != null && !options.equals("")) {
                    Map<String, String> map = new HashMap<>();

                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            map.put(key, jsonObject.get(key).toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String ss = map.get(infomap.get(position).get(listmap.get(3).get("columnName")));
                    viewHolder.textView8.setText(ss);
                }
            } else {
                String ss = infomap.get(position).get(listmap.get(3).get("columnName"));
                viewHolder.textView8.setText(ss);
            }
        }

        // In edit mode the whole row acts as the checkbox: the tap flips the box itself, stores
        // the new state and reports it. Rows this user may not edit get an empty listener, which
        // replaces one left on a recycled view.
        if(isedit == true){
            if(infomap.get(position).get("sid") == null || infomap.get(position).get("sid").equals("") || infomap.get(position).get("sid").equals(LoginMessage.getInstance().uid) || Role_authority.getInstance().admin.equals("1")) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                        isSelected.put(position, viewHolder.checkBox.isChecked());

                        if (butreturn != null) {
                            butreturn.back(infomap.get(position).get("_EAVRowId_"), "", position, viewHolder.checkBox.isChecked(),infomap.get(position).get("sid"), false);
                        }
                    }
                });
            }else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }else {
            // Outside edit mode a tap opens the row's detail screen. The row map and the column
            // list go along as Serializable extras, so the concrete maps and list must be
            // serializable.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Goods rows open WorkFormInfo with the row's sid and the column name; any
                    // other source opens ModifyWorkFrom without them.
                    if (s != null && s.equals("goods")) {
                        intent.setClass(activty, WorkFormInfo.class);
                        intent.putExtra("sid", infomap.get(position).get("sid"));
                        intent.putExtra("columnName",columnName);
                    } else {
                        intent.setClass(activty, ModifyWorkFrom.class);
                    }
                    intent.putExtra("isread",isread);
                    intent.putExtra("position", position);
                    intent.putExtra("payStart", payStart);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("infomap", (Serializable) infomap.get(position));
                    bundle.putSerializable("listmap", (Serializable) listmap);
                    intent.putExtras(bundle);

                    // Request code 2 and the position extra let the activity's result handler find
                    // which row to update.
                    activty.startActivityForResult(intent, 2);
                    activty.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }
        // Delete reports the row's _EAVRowId_ with isselect false, an empty sid and delete true,
        // so one callback serves both selection and deletion.
        viewHolder.deletaimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(butreturn != null){
                    butreturn.back(infomap.get(position).get("_EAVRowId_"),"",position,false,"",true);
                }
            }
        });
        return convertView;
    }



    /**
     * The arguments are the row's _EAVRowId_, an unused second id that is passed as an empty
     * string, the row position, the checked state, the row's sid, and whether the call is a
     * delete.
     */
    public interface Butreturn{
        void back(String idResult1,String idResult2,int pos,boolean isselect,String sid,boolean delete);
    }

    /**
     * Odd-numbered text views hold column titles and the even ones hold the matching values.
     */
    class ViewHolder {
        public TextView textView1;
        public CheckBox checkBox;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
        public TextView textView5;
        public TextView textView6;
        public TextView textView7;
        public TextView textView8;
        public TextView textView9;
        public TextView quren;


        public ImageView deletaimage;
    }
}
