/*
 * Shows a searchable, letter-indexed checklist built from an options JSON object and hands the
 * chosen ids back to the caller. onCreate reads the intent extras, wires the views, then calls
 * setinfo. setinfo turns the JSON into entries, refills the AdvancedData store on a background
 * thread, and displays the entries through initData. Searches query that store and redisplay the
 * hits through initData. Every adapter shares the ids list, so checks survive a search, and the
 * confirm button returns ids with a short name summary under RESULT_OK.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.AdvancedData;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.SideBar;
import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedCheckBoxActivity extends BaseActivity {
    private ListView listView;
    private SideBar sideBar;
    private View goback;
    private TextView textViewtiele;
    /**
     * Every option parsed from the options JSON, sorted in place once initData has run on it;
     * clearing the search shows it again.
     */
    private List<User> list = new ArrayList<>();
    /**
     * Whichever list the adapter currently shows, either list itself or a search result; the side
     * bar reads positions from it.
     */
    private List<User> shownList = list;
    private AdvancedAdapter adapter;
    /**
     * Selected companid values: replaced by the caller's "string" extra when given, passed to each
     * adapter, and returned as "value".
     */
    private List<String> ids = new ArrayList<>();
    private TextView queding;
    private EditText sousuo;
    private String options;
    private String advancedname;
    private String laiyuan;
    private TextView cencal;
    private View fangdajing;
    private View sousuokuang;
    private InputMethodManager imm;
    private AdvancedData databaseManger;
    /**
     * Counts matches while the summary text is built; read only inside the confirm click.
     */
    private int count;
    private View status_bar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_check_box);
        options = getIntent().getStringExtra("options");
        advancedname = getIntent().getStringExtra("advancedname");
        laiyuan = getIntent().getStringExtra("laiyuan");
        // The store is initialized with the logged-in user name and advancedname before
        // getInstance is called, so the search queries and the background refill use that
        // instance.
        AdvancedData.initializeInstance(this, LoginMessage.getInstance().username,advancedname);
        databaseManger = AdvancedData.getInstance();
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        listView = (ListView) findViewById(R.id.listView);
        textViewtiele = (TextView) findViewById(R.id.textView5);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        textViewtiele.setText(getIntent().getStringExtra("title"));
        goback = findViewById(R.id.go);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ArrayList<String> candidates = getIntent().getStringArrayListExtra("string");
        // Without the extra, the empty ids list stays, so nothing starts checked and the button
        // shows the plain label.
        if(candidates != null){
            ids = candidates;
        }
        queding = (TextView) findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                StringBuffer stringBuffer = new StringBuffer();
                // Summary text: the first three selected names, then an ellipsis
                outer:
                for (int i = 0;i<list.size();i++){
                    for (int j = 0;j<ids.size();j++){
                        if(list.get(i).companid.equals(ids.get(j))){
                            count++;
                            if(count>3){
                                stringBuffer.append("……");
                                break outer;
                            }
                            stringBuffer.append(list.get(i).getName());
                            stringBuffer.append("\n");
                        }
                    }
                }
                // The cast holds because ids is either the ArrayList created with the field or the
                // one returned by getStringArrayListExtra.
                intent.putStringArrayListExtra("value", (ArrayList<String>) ids);
                intent.putExtra("string",stringBuffer.toString());
                intent.putExtra("advancedname",advancedname);
                intent.putExtra("laiyuan",laiyuan);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        fangdajing = findViewById(R.id.fangdajing);
        cencal = (TextView) findViewById(R.id.cancel);
        // This listener is replaced by the one set further down, because a view keeps only its
        // last click listener.
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sousuo.setText("");
            }
        });
        sousuo = (EditText) findViewById(R.id.sousuo);
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input made only of CJK ideographs is passed to getworkservice as typed. Any
                // other text, including Latin letters or mixed input, has its apostrophes removed,
                // is reduced by getPinYinHeadChar, and is passed to getworkserviceeng.
                if (!editable.toString().equals("")) {
                    cencal.setVisibility(View.VISIBLE);
                    if (editable.toString().matches("[\\u4e00-\\u9fa5]+")) {
                        List<User> result = databaseManger.getworkservice(editable.toString());
                        initData(result);
                    } else {
                        String result2 = Utils.getPinYinHeadChar(editable.toString().replace("'", ""));
                        List<User> result = databaseManger.getworkserviceeng(result2);
                        initData(result);
                    }
                } else {
                    // Clearing the box shows the full list again, through a fresh adapter that
                    // still reads the same ids.
                    initData(list);
                }
            }
        });
        // setinfo needs listView and databaseManger, and setnub needs queding, so these calls must
        // stay after the findViewById lines above.
        setinfo();
        setnub();
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cencal.setVisibility(View.VISIBLE);
                sousuo.setHint("搜索");
                fangdajing.setVisibility(View.GONE);
            }
        });
        // Setting the text to empty fires afterTextChanged, which restores the full list before
        // the keyboard and cancel button are hidden.
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                cencal.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });
        bar();
    }
    public void setinfo() {
        try {
            // A malformed options string is only logged, which leaves list empty, so no entries
            // are shown.
            JSONObject json = new JSONObject(options);
            Iterator iterator = json.keys();
            // Each key/value pair becomes one entry, in the order the JSONObject's key iterator
            // gives.
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = json.get(key).toString();
                list.add(new User(value, key, "1", "", "", ""));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The thread gets its own copy because initData sorts list in place on the UI thread right
        // after start().
        final List<User> snapshot = new ArrayList<>(list);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // delete and every addworkservice run in sequence on this thread, so the inserts
                // always follow the delete.
                databaseManger.delete();
                for (int i = 0; i < snapshot.size(); i++) {
                    System.out.println("第" + i + "次");
                    String ids = snapshot.get(i).companid;
                    String name = snapshot.get(i).getName();
                    // Chinese names store their pinyin initials as the third argument, and other
                    // names store themselves there. This is the form the non-Chinese search path
                    // produces with getPinYinHeadChar before calling getworkserviceeng.
                    if (Utils.isChinese(name)) {
                        String chininname = Utils.getPinYinHeadChar(name);
                        databaseManger.addworkservice(name, ids, chininname, "2");
                    } else {
                        databaseManger.addworkservice(name, ids, name, "2");
                    }
                }
            }
        }).start();
        initData(list);
    }
    private void initData(List<User> list) {
        // Sorts the given list in place, using User's natural ordering, so list itself or the
        // search result is reordered.
        Collections.sort(list);
        shownList = list;
        // A new adapter is built on every call, and passing the shared ids lets it show earlier
        // checks after a search.
        adapter = new AdvancedAdapter(this, list, 1, true, ids);
        listView.setAdapter(adapter);
        adapter.setButreturn(new AdvancedAdapter.Butreturn() {
            @Override
            public void back(String s, String name, int position, boolean isChecked, String companid) {
                if (isChecked) {
                    ids.add(s);
                    setnub();
                } else {
                    ids.remove(s);
                    setnub();
                }
            }
        });
    }
    public void setnub() {
        // Shows the bare confirm label when nothing is selected, and, for example, 确定(2) when two
        // ids are selected.
        if (ids.size() == 0) {
            queding.setText("确定");
        } else {
            queding.setText("确定(" + ids.size() + ")");
        }
    }
    @Override
    protected void initView() {

    }

    public void bar() {
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // Positions index the list on screen, which may be a search result. Selection
                // jumps to the first entry with that letter, and nothing happens if none has it.
                for (int i = 0; i < shownList.size(); i++) {
                    // Letters are compared ignoring case, so a lower-case first letter still
                    // matches the side bar's letter.
                    if (selectStr.equalsIgnoreCase(shownList.get(i).getFirstLetter())) {
                        listView.setSelection(i);
                        return;
                    }
                }
            }
        });
    }
}
