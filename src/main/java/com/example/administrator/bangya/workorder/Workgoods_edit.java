/*
 * Builds an editable form inside the given LinearLayout from a list of field descriptions, and
 * collects the entered values into frominfo keyed by column name. The constructor clears the
 * container and adds one row per description right away. Text-like types get a Text_custom row
 * whose callback writes into frominfo, and the drop-down type gets a Drop_down_custom row. Tapping
 * a drop-down records its column name in dropdowntags, rebuilds cardItem from that field's
 * options, builds a fresh OptionsPickerView and shows it. The picker's select listener then uses
 * dropdowntags and cardItem to update the tapped row and frominfo, so these shared fields always
 * describe the most recently opened picker.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Workgoods_edit {
    private Activity activity;
    private LinearLayout linearLayout;
    /**
     * One map per field, read through the keys readOnly, columnType, columnTitle, columnName,
     * required and, for drop-downs, options.
     */
    private List<Map<String, String>> listmap;
    private ArrayList<CardBean> cardItem;
    private OptionsPickerView pvCustomOptions;
    /**
     * Column name of the drop-down that opened the current picker; it is set before the picker is
     * built and read by the picker's select listener.
     */
    private String dropdowntags;
    /**
     * Drop-down views by column name, so the select listener can find the row to update; a
     * repeated column name keeps only the last view.
     */
    Map<String, Drop_down_custom> xialaliebiao = new HashMap<String, Drop_down_custom>();
    /**
     * Collected answers, column name to value; text rows store what the row reports, and
     * drop-downs store the chosen CardBean's value.
     */
    Map<String,String> frominfo;

    public Workgoods_edit(LinearLayout linearLayout, List<Map<String, String>> linear, Activity activity) {
        this.linearLayout = linearLayout;
        this.activity = activity;
        this.listmap = linear;
        createLayout();
    }

    private void createLayout() {
        // Any views already in the container are dropped, so the form is its only content.
        linearLayout.removeAllViews();
        // Counts the rows added so far; only the drop-down case reads it, to skip the divider when
        // the drop-down would be the first row.
        int to1 = 0;
        for (int i = 0; i < listmap.size(); i++) {
            Map<String, String> map = listmap.get(i);
            boolean readonly2;
            // readonly2 is true exactly when readOnly is "0", and that value is passed straight to
            // each Text_custom; drop-down rows do not receive it.
            if (map.get("readOnly").equals("0")) {
                readonly2 = true;
            } else {
                readonly2 = false;
            }
            // Handled types are 文本 (text), 数字 (number), 多行文本 (multi-line text), 小数 (decimal) and
            // 下拉列表 (drop-down list); any other type adds no row and does not advance to1.
            switch (map.get("columnType")) {
                case "文本":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String isrequired = map.get("required");
                    boolean required = false;
                    // A field is required only when required is present and equals "1"; a missing
                    // or any other value leaves it optional.
                    if (isrequired != null && isrequired.equals("1") && isrequired.equals("1")) {
                        required = true;
                    }
                    // The four text-like cases differ only in the three arguments after the empty
                    // string: text passes -1, false, false; numbers pass -1, true, false;
                    // multi-line passes 1, false, false; decimals pass -1, false, true.
                    Text_custom text_custom1 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle, "", -1, false, false, columnName, readonly2, true, required, "#6e6e6e");
                    text_custom1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String key, String value) {
                            // Each change the row reports overwrites the earlier value for that
                            // column.
                            frominfo.put(key, value);
                        }
                    });
                    to1++;
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle1 = map.get("columnTitle");
                    String columnName1 = map.get("columnName");
                    String isrequired1 = map.get("required");
                    boolean required1 = false;

                    if (isrequired1 != null && isrequired1.equals("1") && isrequired1.equals("1")) {
                        required1 = true;
                    }
                    Text_custom text_custom = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle1, "", -1, true, false, columnName1, readonly2, true, required1, "#6e6e6e");
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String key, String value) {
                            frominfo.put(key, value);

                        }
                    });
                    to1++;
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle2 = map.get("columnTitle");
                    String columnName2 = map.get("columnName");
                    String isrequired2 = map.get("required");
                    boolean required2 = false;
                    if (isrequired2 != null && isrequired2.equals("1") && isrequired2.equals("1")) {
                        required2 = true;
                    }
                    Text_custom text_custom2 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle2, "", 1, false, false, columnName2, readonly2, true, required2, "#6e6e6e");
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String key, String value) {
                            frominfo.put(key, value);
                        }
                    });
                    to1++;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle3 = map.get("columnTitle");
                    String columnName3 = map.get("columnName");
                    String isrequired3 = map.get("required");
                    boolean required3 = false;
                    if (isrequired3 != null && isrequired3.equals("1") && isrequired3.equals("1")) {
                        required3 = true;
                    }
                    Text_custom text_custom3 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle3, "", -1, false, true, columnName3, readonly2, true, required3, "#6e6e6e");
                    text_custom3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String key, String value) {
                            frominfo.put(key, value);

                        }
                    });
                    to1++;
                    break;
                case "下拉列表":
                    // The text types always add a divider first, but a drop-down at the top of the
                    // form gets none.
                    if (to1 != 0) {
                        new Divder(MyApplication.getContext(), linearLayout);
                    }
                    String columnTitle4 = map.get("columnTitle");
                    String columnName4 = map.get("columnName");
                    String isrequired4 = map.get("required");
                    boolean required4 = false;
                    if (isrequired4 != null && isrequired4.equals("1") && isrequired4.equals("1")) {
                        required4 = true;
                    }
                    // Maps each option's display text to its key, in iteration order. For example,
                    // options {"1":"Red","2":"Blue"} give Red→1 and Blue→2. Two keys with the same
                    // text leave a single entry holding the later key. It is final so the tap
                    // callback can use it.
                    final Map maps = new LinkedHashMap<>();
                    String selections = map.get("options");
                    try {
                        JSONObject jsonOBJ = new JSONObject(selections);
                        Iterator it2 = jsonOBJ.keys();
                        while (it2.hasNext()) {
                            String key1 = (String) it2.next();
                            String value1 = jsonOBJ.get(key1).toString();
                            maps.put(value1, key1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Drop_down_custom xiala = new Drop_down_custom(MyApplication.getContext(), linearLayout, columnTitle4, "", columnName4, true, false, required4,"#6e6e6e");
                    xialaliebiao.put(columnName4, xiala);
                    xiala.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tag) {
                            // The tag is stored first because the select listener compares it
                            // against the column names in xialaliebiao.
                            dropdowntags = tag;
                            // cardItem has to be rebuilt before the picker is built, since the
                            // picker shows this list and the listener indexes into it with the
                            // chosen position.
                            getCarDataCustom(maps);
                            initCustomOptionPicker(cardItem);
                            pvCustomOptions.show();
                        }
                    });
                    to1++;
                    break;
            }
        }
    }

    // 弹出自定义选择器数据
    private void getCarDataCustom(Map<String, String> selections) {
        // Replaces the list on each call. Ids count up from 1 in the map's order, the display text
        // goes in the second argument and the option key in the third, so Red→1 and Blue→2 become
        // (1, Red, 1) and (2, Blue, 2).
        cardItem = new ArrayList<>();
        int i = 0;
        for (String key : selections.keySet()) {
            i++;
            cardItem.add(new CardBean(i, key, selections.get(key)));
        }
    }

    // 自定义布局
    private void initCustomOptionPicker(ArrayList<CardBean> list) {

        // 自定义布局中的控件初始化及事件处理
        CustomListener listener = new CustomListener() {

            @Override
            public void customLayout(View v) {
                // Finish hands over the current selection through returnData and then closes the
                // picker; cancel only closes it and never calls returnData.
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);

                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });

                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.dismiss();
                    }
                });
            }
        };

        // A new picker replaces pvCustomOptions on every tap, and the finish and cancel handlers
        // read the field when clicked, so they act on the latest picker.
        pvCustomOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // options1 is a position in the list given to setPicker, which is cardItem, so it
                // selects the matching CardBean; only the row whose column name equals
                // dropdowntags is changed.
                for (String key : xialaliebiao.keySet()) {
                    if (dropdowntags.equals(key)) {
                        xialaliebiao.get(key).setText(cardItem.get(options1).getCardNo());
                        frominfo.put(key,cardItem.get(options1).value);
                    }
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, listener).build();
        pvCustomOptions.setPicker(list);

    }

}
