/*
 * Lets the user pick one entry from a set of options passed in as a JSON object, with text search
 * and a letter side bar, and returns the choice to the caller. setinfo turns each key/value pair
 * into a User, copies the set into the local AdvancedData store on a background thread for
 * searching, and shows the full list. Typing queries that store, by pinyin initials or by Chinese
 * text, and each result replaces the displayed list through initData. Tapping a row sets RESULT_OK
 * with its id, name and the Unique and laiyuan extras and finishes.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

/*
* 选项选择页面
* */
public class WorkSpinner extends AppCompatActivity {


    @Bind(R.id.status_bar)
    RelativeLayout statusBar;
    @Bind(R.id.fangdajing)
    LinearLayout fangdajing;
    @Bind(R.id.sousuo)
    EditText sousuo;
    @Bind(R.id.cancel)
    TextView cencal;
    @Bind(R.id.sousuokuang)
    RelativeLayout sousuokuang;
    @Bind(R.id.search)
    RelativeLayout search;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.side_bar)
    SideBar sideBar;
    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.return_xinjian)
    TextView returnXinjian;
    @Bind(R.id.go)
    RelativeLayout go;
    @Bind(R.id.textView5)
    TextView textView5;
    @Bind(R.id.activity_company_top)
    RelativeLayout activityCompanyTop;
    private InputMethodManager imm;
    private WorkSpinnerAdapter adapter;
    private String title;
    private String options;
    private String advancedname;
    private AdvancedData databaseManger;
    private String laiyuan;
    /**
     * list holds every option from the intent; shownList is whatever initData last displayed and
     * is what the side bar searches.
     */
    private List<User> list = new ArrayList<>();
    private List<User> shownList = list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_spinner);
        ButterKnife.bind(this);
        statusBar = (RelativeLayout) findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);


        options = getIntent().getStringExtra("options");
        advancedname = getIntent().getStringExtra("Unique");
        title = getIntent().getStringExtra("title");
        laiyuan = getIntent().getStringExtra("laiyuan");
        // The store is initialised for the current user name and the Unique extra before
        // getInstance is read, and the same instance serves both the background copy and the
        // searches.
        AdvancedData.initializeInstance(this,LoginMessage.getInstance().username,advancedname);
        databaseManger=AdvancedData.getInstance();

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        fangdajing = (LinearLayout) findViewById(R.id.fangdajing);
        cencal = (TextView) findViewById(R.id.cancel);
        // This listener is replaced by the one set further down, since a view keeps only its last
        // click listener.
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
            }
        });
        sousuo = (EditText) findViewById(R.id.sousuo);
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the box brings back the full option list.
                if (!s.toString().equals("")) {
                    cencal.setVisibility(View.VISIBLE);
                    // Only text made entirely of characters from U+4E00 to U+9FA5 is searched as
                    // typed; anything else, such as "ab" or a mix like "a中", has apostrophes
                    // removed, is cut down to pinyin initials and is searched with
                    // getworkserviceeng.
                    if (!s.toString().matches("[\\u4E00-\\u9FA5]+")) {
                        List<User> list = databaseManger.getworkserviceeng(Utils.getPinYinHeadChar(s.toString().replace("'", "")));
                        initData(list);
                    } else {
                        List<User> list = databaseManger.getworkservice(s.toString());
                        initData(list);
                    }
                } else {
                    initData(list);

                }


            }
        });
        // Called after listView is bound and databaseManger is set, both of which it uses.
        setinfo();
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cencal.setVisibility(View.VISIBLE);
                sousuo.setHint("搜索");
                fangdajing.setVisibility(View.GONE);
            }
        });
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                cencal.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });
        bar();
    }

    // 解析选项并写入本地数据库

    public void setinfo() {


        try {
            // Invalid JSON throws here before anything is added, so list stays empty and the rest
            // of setinfo still runs with it.
            JSONObject jsonObject = new JSONObject(options);
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.get(key).toString();
                // The JSON value becomes the shown name and the key becomes companid, the id
                // returned when picked; toString turns numbers or nested objects into text.
                list.add(new User(value, key, "1", "", "", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The thread works on a copy because initData sorts list in place on the UI thread at the
        // same time.
        final List<User> snapshot = new ArrayList<>(list);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The table is emptied first, then each option is stored with its pinyin initials
                // as search key, or with its own name when it is not Chinese.
                databaseManger.delete();
                for (int i = 0; i < snapshot.size(); i++) {
                    System.out.println("第" + i + "次");
                    String companid = snapshot.get(i).companid;
                    String name = snapshot.get(i).getName();
                    if (Utils.isChinese(name)) {
                        String pinyin = Utils.getPinYinHeadChar(name);
                        databaseManger.addworkservice(name, companid, pinyin, "2");
                    } else {
                        databaseManger.addworkservice(name, companid, name, "2");
                    }
                }
            }
        }).start();
        initData(list);

    }


    private void initData(final List<User> list) {

        // Sorting mutates the list it is given, whether the option list or a search result, using
        // User's own ordering.
        Collections.sort(list);
        shownList = list;
        // The adapter and click listener are rebuilt on every call, and the listener captures this
        // call's list so a tapped position maps to the row shown.
        adapter = new WorkSpinnerAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("id", list.get(position).companid);
                intent.putExtra("name", list.get(position).getName());
                intent.putExtra("Unique", advancedname);
                intent.putExtra("laiyuan", laiyuan);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Scrolls to the first entry of the list on screen, which may be the filtered one, that starts
     * with the chosen letter; if none matches, nothing scrolls.
     */
    public void bar() {
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // shownList is the same list the adapter shows, so an index found here is a row
                // position; after sorting, the first match is the top of that letter's group.
                for (int i = 0; i < shownList.size(); i++) {
                    if (selectStr.equalsIgnoreCase(shownList.get(i).getFirstLetter())) {
                        listView.setSelection(i);
                        return;
                    }
                }
            }
        });
    }

    @OnClick(R.id.go)
    public void onViewClicked() {
        // Finishing without setResult hands the caller RESULT_CANCELED.
        finish();
    }

}
