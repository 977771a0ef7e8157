/*
 * Builds a filter form from the column definitions in the "listmap" extra. It shows one input for
 * each text or number column, prefilled from the earlier conditions in the "info" extra. On
 * confirm it posts the non-empty conditions on the default EventBus and closes. values holds the
 * current text for each shown column and is updated by each input's callback. columns keeps the
 * definition under the same key, so confirm can add the title and type. The "laiyuan" extra
 * chooses which pair of event types confirm and reset post, and back just finishes.
 */
package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.utils.WorkSparlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparlistSheet;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkparechongzhiSheet;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 备件筛选：按表单模板（listmap）的文本、数字类字段输入条件。
 * 确定发出 WorkSparlist（备件库）或 WorkSparlistSheet（laiyuan=sheet，工单备件表），重置发出对应的重置事件。
 */
public class WorkSpareShaixuan extends AppCompatActivity {
    /**
     * LinkedHashMap keeps insertion order, so the posted conditions follow the order of the inputs
     * on screen.
     */
    private Map<String, String> values = new LinkedHashMap<>();
    /**
     * Keyed by columnName, like values. Every key put in values is also put here, which confirm
     * relies on when it looks up each key.
     */
    private Map<String, Map<String, String>> columns = new HashMap<>();
    private boolean sheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_spare_shaixuan);
        ActivityColleror2.addActivitymain(this);
        // Only the exact string "sheet" selects the sheet events. A missing or different value
        // uses the plain spare-part events.
        sheet = "sheet".equals(getIntent().getStringExtra("laiyuan"));
        List<Map<String, String>> listmap = (List<Map<String, String>>) getIntent().getSerializableExtra("listmap");
        List<Map<String, String>> info = (List<Map<String, String>>) getIntent().getSerializableExtra("info");
        Map<String, String> old = new HashMap<>();
        if (info != null) {
            for (Map<String, String> m : info) {
                // Earlier conditions are indexed by columnName; a later entry with the same name
                // overwrites an earlier one.
                old.put(m.get("columnName"), m.get("value"));
            }
        }
        LinearLayout layMain = (LinearLayout) findViewById(R.id.lay_main);
        if (listmap != null) {
            for (Map<String, String> column : listmap) {
                String type = column.get("columnType");
                // Columns of any other type get no input and no entry in columns or values, so
                // they never appear in the result.
                if (!"文本".equals(type) && !"多行文本".equals(type) && !"数字".equals(type) && !"小数".equals(type)) {
                    continue;
                }
                String name = column.get("columnName");
                // A column without an earlier value starts as an empty string, which confirm then
                // leaves out.
                String value = old.get(name) == null ? "" : old.get(name);
                // A duplicate columnName in listmap overwrites the earlier definition and value
                // but still adds a second input; both inputs then write to the same key.
                columns.put(name, column);
                values.put(name, value);
                new Divder(this, layMain);
                // The two booleans after -1 are the 数字 and 小数 checks in that order; for example, a
                // 小数 column passes false, true.
                new Text_custom(this, layMain, column.get("columnTitle"), value, -1, "数字".equals(type), "小数".equals(type),
                        name, true, true, false, "#333333").setReturninter(new Text_custom.Returninter() {
                    @Override
                    public void ret(String columnName, String str) {
                        // The callback supplies columnName, so each edit lands under the key of
                        // the column it came from.
                        values.put(columnName, str);
                    }
                });
            }
        }
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.chongzhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset posts an event that carries no conditions and closes without reading
                // values.
                if (sheet) {
                    EventBus.getDefault().post(new WorkparechongzhiSheet());
                } else {
                    EventBus.getDefault().post(new WorkSparechongzhi());
                }
                finish();
            }
        });
        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Map<String, String>> lists = new ArrayList<>();
                for (Map.Entry<String, String> e : values.entrySet()) {
                    // Empty inputs are dropped; for example, values {a="1", b=""} produce one
                    // condition, for a.
                    if (e.getValue() == null || e.getValue().equals("")) {
                        continue;
                    }
                    Map<String, String> m = new HashMap<>();
                    m.put("columnName", e.getKey());
                    // Each condition carries columnName, columnTitle, dataType (copied from
                    // columnType) and value.
                    m.put("columnTitle", columns.get(e.getKey()).get("columnTitle"));
                    m.put("dataType", columns.get(e.getKey()).get("columnType"));
                    m.put("value", e.getValue());
                    lists.add(m);
                }
                // The list may be empty when every input is blank, and it is still posted.
                if (sheet) {
                    EventBus.getDefault().post(new WorkSparlistSheet(lists));
                } else {
                    EventBus.getDefault().post(new WorkSparlist(lists));
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
