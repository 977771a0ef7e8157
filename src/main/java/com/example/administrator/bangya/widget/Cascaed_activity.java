/*
 * Lets the user walk a JSON option tree level by level and returns the chosen path to the caller.
 * show swaps a level into the list and redraws the breadcrumb. A tap pushes the label onto path
 * and the current array onto levels, then either descends into the item's child array or finishes
 * through back. goback pops both stacks together, and back packs path into the result intent.
 */
package com.example.administrator.bangya.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 级联选择：选项 extraData1 为 [{"opt":"一级","child":[{"opt":"二级"}…]}…]，逐级选择，
 * 选到末级（或点“确定”）时返回 info（SerializableList）、name、string（“一级/二级”）、laiyuan（= 传入的 contac）
 */
public class Cascaed_activity extends AppCompatActivity {
    /**
     * The array currently on screen. Row positions index into it, so it must change only through
     * show.
     */
    private JSONArray level;
    /**
     * path and levels grow and shrink together: entry i of path is the label that was picked from
     * levels.get(i).
     */
    private List<String> path = new ArrayList<>();
    private List<JSONArray> levels = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private List<String> items = new ArrayList<>();
    private TextView pathText;
    private boolean isCascade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cascaed);
        ActivityColleror2.addActivitymain(this);
        Intent intent = getIntent();
        isCascade = intent.getBooleanExtra("isCascade", false);
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
        pathText = (TextView) findViewById(R.id.text);
        // If parsing extraData1 throws, the tree becomes an empty array, so no rows appear and
        // only confirm and goback remain usable.
        try {
            level = new JSONArray(intent.getStringExtra("extraData1"));
        } catch (Exception e) {
            level = new JSONArray();
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        show(level);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain string element, as opposed to an object, has no child array, so child
                // stays null and the tap counts as picking a leaf.
                JSONArray child = null;
                try {
                    Object o = level.get(position);
                    if (o instanceof JSONObject) {
                        child = ((JSONObject) o).optJSONArray("child");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                path.add(items.get(position));
                // Saving the current level before show(child) replaces it is what lets goback
                // restore it. For example, picking A and then the leaf A1 leaves path [A, A1] and
                // levels [root, children of A] just before back runs.
                levels.add(level);
                if (child == null || child.length() == 0) {
                    back();
                } else {
                    show(child);
                }
            }
        });
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一级，第一级时关闭
                if (levels.size() > 0) {
                    path.remove(path.size() - 1);
                    // The last label is removed before show runs, so the breadcrumb that show
                    // rebuilds matches the level being restored.
                    show(levels.remove(levels.size() - 1));
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing picked is refused only when isCascade is true. Otherwise
                // it returns an empty selection and an empty string.
                if (path.size() == 0 && isCascade) {
                    Utils.showShortToast(Cascaed_activity.this, "请选择");
                    return;
                }
                back();
            }
        });
    }

    private void show(JSONArray array) {
        level = array;
        items.clear();
        for (int i = 0; i < array.length(); i++) {
            Object o = array.opt(i);
            items.add(o instanceof JSONObject ? ((JSONObject) o).optString("opt") : String.valueOf(o));
        }
        adapter.notifyDataSetChanged();
        StringBuilder sb = new StringBuilder();
        for (String s : path) {
            sb.append(sb.length() > 0 ? "/" : "").append(s);
        }
        pathText.setText(sb.toString());
    }

    private void back() {
        SerializableList list = new SerializableList();
        List<Map<String, String>> map = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (String s : path) {
            Map<String, String> m = new HashMap<>();
            m.put("opt", s);
            map.add(m);
            // Uses the same join as the breadcrumb: path [A, A1] gives the string A/A1 and an info
            // object holding two maps.
            sb.append(sb.length() > 0 ? "/" : "").append(s);
        }
        list.setMap(map);
        Intent intent = new Intent();
        intent.putExtra("info", list);
        intent.putExtra("name", getIntent().getStringExtra("name"));
        intent.putExtra("string", sb.toString());
        // name and contac are copied from the starting intent, so the result carries them back
        // unchanged.
        intent.putExtra("laiyuan", getIntent().getStringExtra("contac"));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
