/*
 * Shows one company's details as a form built at run time, and lets the user edit and submit them.
 * onCreate reads the company uid from the intent and prepares the date and province/city pickers.
 * getCompanyInfo then loads the current values, its success path chains into getCompanyTemp for
 * the field definitions, and createLayout turns each definition into a widget. Widget callbacks,
 * picker listeners and onActivityResult write edits back into shared maps: mmm for top-level
 * fields, columnInfo for custom columns and columnInfos as a merged copy used for display and
 * required-field checks. The edit button toggles editing, and its second press validates and posts
 * mmm as JSON.
 */
package com.example.administrator.bangya.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.CompanyInfo;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceInfo;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.selectben.ProvinceBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司信息
 */
public class Company_Info2 extends AppCompatActivity implements View.OnClickListener {
    private View return_door;
    private TextView title;
    /**
     * Company id from the intent's "uid" extra, appended as uId to every request URL this screen
     * sends.
     */
    private String uid;
    private String name;
    /**
     * Source extra; when it equals "baidumap" initview hides the edit button, so the screen stays
     * view-only.
     */
    private String laiyuan;
    /**
     * Edit/submit button; its label switches between 编辑 and 提交 together with isreadOnly.
     */
    private TextView bianji;
    private AlertDialog dialog;
    /**
     * The dialog's message, icon and spinner are assigned by tintDialog; setINfo and its request
     * callback write to them, so tintDialog must run before setINfo.
     */
    private TextView t2;
    private ImageView digimage;
    private ProgressBar digpro;
    /**
     * Date widgets keyed by column name, so the time picker's listener can find the one whose key
     * equals timetags.
     */
    private Map<String,Drop_down_custom> dates=new HashMap<>();
    /**
     * Province/city widgets keyed by column name, matched against dropdowntags by the region
     * picker's listener.
     */
    private Map<String,Drop_down_custom> xialaliebiao=new HashMap<>();
    /**
     * Drop-down list widgets keyed by column name; onActivityResult and the custom option picker
     * set their displayed text through this map.
     */
    private Map<String,Work_xiala> xialaliebiaos=new HashMap<>();
    /**
     * Text-style widgets keyed by column name; entries are replaced each time createLayout runs.
     */
    private Map<String,Text_custom> textType=new HashMap<>();
    /**
     * One map of string attributes per field definition (dataType, columnTitle, columnName,
     * requiredForServicer and others), system fields first and custom columns after; createLayout
     * renders in this order.
     */
    public List<Map<String,String>> list=new ArrayList<>();
    private LinearLayout linearLayout;
    /**
     * Top-level company fields as loaded by gettemps; at submit its "columnInfos" entry is
     * replaced by columnInfo and the whole map becomes the request body.
     */
    public Map<String,Object> mmm=new LinkedHashMap<>();
    /**
     * Values of custom columns only, filled by gettemp and by edits to keys that mmm does not
     * hold.
     */
    public Map<String,String> columnInfo=new LinkedHashMap<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Loading spinner, hidden once a load finishes or fails.
     */
    private ProgressBar companyprogress;
    /**
     * Verification-code widgets keyed by column name.
     */
    private Map<String, Code> codes=new HashMap<>();
    /**
     * Column names of attachment fields, added each time createLayout draws one.
     */
    private List<String> fujian=new ArrayList<>();
    private View status_bar;
    /**
     * Overwritten with each city name in initOptionData; the province case in createLayout uses
     * its own local variable of the same name.
     */
    private String cName;

    /**
     * Status bar styling runs before super.onCreate, and setbarHeight sizes a placeholder view to
     * the status bar height. initview must come before getCompanyInfo because the load callbacks
     * use the views and pickers it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company__info);
        status_bar=findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(),status_bar);
        // Registers with ActivityColleror2; onDestroy removes it again.
        ActivityColleror2.addActivitymain(this);
        uid=getIntent().getStringExtra("uid");
        name=getIntent().getStringExtra("name");
        laiyuan=getIntent().getStringExtra("laiyuan");
        initview();
        getCompanyInfo();
    }
    /**
     * Finds views, wires listeners and builds both pickers; the pickers must exist before
     * createLayout runs, since widget callbacks call pvTime.show() and pvOptions.show().
     */
    private void initview() {
        linearLayout=findViewById(R.id.LinearLayout_main);
        companyprogress=findViewById(R.id.companyprogress);
        swipeRefreshLayout=findViewById(R.id.swipeRefresh);
        // Pull-to-refresh repeats the whole load chain; the indicator is stopped in getCompanyTemp
        // or when the info request fails.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCompanyInfo();
            }
        });
        return_door= findViewById(R.id.return_door);
        return_door.setOnClickListener(this);
        bianji=findViewById(R.id.bianji);
        bianji.setOnClickListener(this);
        title=findViewById(R.id.title1);
        title.setText(name);
        // Opened from the map screen, so no editing is offered.
        if(laiyuan!=null&&laiyuan.equals("baidumap")){
            bianji.setVisibility(View.GONE);
        }
        initTimePicker();
        //解析地址数据
        getinfo();
    }
    /**
     * True while the form is in edit mode (the button reads 提交). It is passed to every widget
     * createLayout makes, and a successful submit sets it back to false.
     */
    boolean isreadOnly=false;
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.return_door){
            finish();
        }else if(v.getId()==R.id.bianji){
            if(!isreadOnly){
                bianji.setText("提交");
                isreadOnly=true;
                createLayout();
            }else{
                tintDialog("请求中...");
                setINfo();
            }
        }
    }
    /**
     * Checks the required fields, then posts the edited data. Only definitions whose
     * requiredForServicer is "1" are checked, against columnInfos. The first missing or empty
     * value, for example a column titled 电话 holding "", shows "电话不能为空" in the dialog, which closes
     * 1.5 s later, and no request is sent.
     */
    public void setINfo() {

        // Same query parameters as the load requests, so the server identifies the record by uId.
        final String url = APIddress.GONGDAN+APIddress.SETCOMPANYINFO+"VendorID="+ LoginMessage.getInstance().companyid+"&PassPhrase="+APIddress.PASSPHRASEMA+"&UserName="+ LoginMessage.getInstance().username+"&uId="+uid;
        for(int i=0;i<list.size();i++){
            Map<String,String> maps=list.get(i);
            String is_nullable=maps.get("requiredForServicer");
            String cuscolmn=maps.get("columnName");
            String titles=maps.get("columnTitle");
            if(is_nullable!=null){
                if(is_nullable.equals("1")){
                    String values=columnInfos.get(cuscolmn);
                    if(values==null||values.equals("")){
                        digimage.setVisibility(View.VISIBLE);
                        digpro.setVisibility(View.GONE);
                        t2.setText(titles+"不能为空");
                        m_handler.sendEmptyMessageDelayed(1,1500);
                        return;
                    }
                }
            }
        }
        // Nests the custom columns under "columnInfos", replacing the string copy that gettemps
        // stored under that key.
        mmm.put("columnInfos",columnInfo);
        final String json = JsonUtil.objectToString(mmm);
        // The post only starts once ApplyPassphrasema reports back through its callback.
        ApplyPassphrasema applyPassphrasema=new ApplyPassphrasema();
        applyPassphrasema.apply(MyApplication.getContext());
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String passphrasema) {
                // Kept in the async field so onDestroy can cancel it while it is running.
                async=new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        // Sends the JSON body encoded as GBK; an empty reply is treated below as a
                        // network failure.
                        return InternetHelper.requestDataByPostGBK(url,json);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        if(s.equals("")){
                            digimage.setVisibility(View.VISIBLE);
                            digpro.setVisibility(View.GONE);
                            digimage.setImageResource(R.mipmap.shibai);
                            t2.setText("网络异常");
                            m_handler.sendEmptyMessageDelayed(1,1500);
                        }else{
                            // Only the text after the last "APIResult;" is kept and split on ';'.
                            // For example "xxAPIResult;00;保存成功" gives status "00" in two[1] and
                            // the message in two[2].
                            String[] one=s.split("APIResult;");
                            String  jsonString="APIResult;"+one[one.length-1];
                            String[] two=jsonString.split("\\;");
                            // On success the form leaves edit mode and is rebuilt read-only from
                            // the same maps, without reloading from the server.
                            if(two[1].equals("00")){
                                digimage.setVisibility(View.VISIBLE);
                                digpro.setVisibility(View.GONE);
                                digimage.setImageResource(R.mipmap.chenggong);
                                t2.setText(two[2]);
                                bianji.setText("编辑");
                                isreadOnly=false;
                                createLayout();
                                m_handler.sendEmptyMessageDelayed(1,1500);
                            }else{
                                digimage.setVisibility(View.VISIBLE);
                                digpro.setVisibility(View.GONE);
                                digimage.setImageResource(R.mipmap.shibai);
                                t2.setText(two[2]);
                                m_handler.sendEmptyMessageDelayed(1,1500);
                            }
                        }
                    }
                }.execute();
            }
        });
    }
    /**
     * Region ids last chosen in the province/city picker.
     */
    private String cityId;
    private String provinceId;
    private ProvinceAndCity parser;
    private TimePickerView pvTime;
    private OptionsPickerView pvCustomOptions;
    /**
     * Options for pvCustomOptions in picker order, filled by getCarDataCustom.
     */
    private ArrayList<CardBean> cardItem;
    /**
     * Column name of the date widget that last opened pvTime, so the picker's listener knows which
     * field to update.
     */
    private String timetags;
    /**
     * Column name of the drop-down or region widget that last opened a picker.
     */
    private String dropdowntags;
    AsyncTask async;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        if(async!=null&&async.getStatus()== AsyncTask.Status.RUNNING){
            async.cancel(true);
        }
    }

    //点击空白处隐藏键盘代码
    public static Boolean hideInputMethod(Context context, View v) {
        boolean hidesuccess=false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            hidesuccess=imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return hidesuccess;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, event)) {
                boolean isreault=hideInputMethod(Company_Info2.this, view);
                if(isreault){
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
    /**
     * True only when v is an EditText and the touch lies outside its rectangle in window
     * coordinates. The bounds are strict, so a touch exactly on an edge counts as outside. For a
     * field at (40,200) sized 600x80, a touch at (100,240) returns false and one at (100,300)
     * returns true; a null or non-EditText focus returns false.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * Shows a progress dialog and keeps references to its text, icon and spinner for later status
     * updates. Its width is 42% of the display width, so 1080 px gives 453 after the int cast
     * truncates 453.6.
     */
    private void tintDialog(String t) {
        View dig=LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog=new AlertDialog.Builder(this)
                .setView(dig)
                .show();
        Window dialogWindow = dialog.getWindow();
        Display defaultDisplay=getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (defaultDisplay.getWidth() * 0.42); // 宽度
        dialogWindow.setAttributes(lp);
        // The user cannot dismiss it; only message 1 on m_handler closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2=dig.findViewById(R.id.text2);
        digimage=dig.findViewById(R.id.imageto);
        digpro=dig.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(t);
    }
    /**
     * Message 1, sent with a 1500 ms delay after each final status, dismisses the dialog; other
     * codes are ignored.
     */
    Handler m_handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(dialog!=null){
                if(msg.what==1){
                    dialog.dismiss();
                }
            }
            return false;
        }
    });
    /**
     * Merged view of every field value, top-level and custom, keyed by column name. createLayout
     * reads displayed values and setINfo checks required fields from here, while only mmm and
     * columnInfo are submitted.
     */
    final Map<String,String> columnInfos=new LinkedHashMap<>();
    /**
     * Loads the company's current values. MyVolley reports failure as "100", which shows a toast
     * and stops both indicators. Status "02" renews the passphrase and repeats the request.
     */
    public void getCompanyInfo() {
        String url = APIddress.GONGDAN+APIddress.COMPANYINFO+"VendorID="+ LoginMessage.getInstance().companyid+"&PassPhrase="+APIddress.PASSPHRASEMA+"&UserName="+ LoginMessage.getInstance().username+"&uId="+uid;
        new MyVolley(url).setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String shuju) {
                if(shuju.equals("100")){
                    Utils.showLongToast(MyApplication.getContext(),"网络异常");
                    companyprogress.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    String[] one=shuju.split("APIResult;");
                    String  jsonString="APIResult;"+one[one.length-1];
                    String[] two=jsonString.split("\\;");
                    if(two[1].equals("00")){
                        //去头去尾截取两端数据
                        String shuju1=jsonString.substring(13,jsonString.length()-1);
                        try {
                            JSONObject jsonObject1=new JSONObject(shuju1);
                            // The maps are cleared only after a successful reply, so a failed
                            // refresh keeps the old values on screen.
                            columnInfos.clear();
                            mmm.clear();
                            columnInfo.clear();
                            // gettemps must run before gettemp, because gettemp ends by requesting
                            // the template and createLayout then relies on both maps being filled.
                            gettemps(jsonObject1.toString());
                            gettemp(jsonObject1.getString("columnInfos"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if(two[1].equals("02")){
                        ApplyPassphrasema applyPassphrasema=new ApplyPassphrasema();
                        applyPassphrasema.apply(MyApplication.getContext());
                        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String passphrasema) {
                                getCompanyInfo();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Loads the field definitions; it is started from gettemp, after the values are in place. Both
     * loading indicators stop here on any reply, and "02" renews the passphrase and retries as in
     * getCompanyInfo.
     */
    public void getCompanyTemp() {
        String url = APIddress.GONGDAN+APIddress.COMPANYTEMPLATE+"VendorID="+ LoginMessage.getInstance().companyid+"&PassPhrase="+APIddress.PASSPHRASEMA+"&UserName="+ LoginMessage.getInstance().username+"&uId="+uid;
        new MyVolley(url).setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String shuju) {
                swipeRefreshLayout.setRefreshing(false);
                companyprogress.setVisibility(View.GONE);
                if(shuju.equals("100")){
                    Utils.showLongToast(MyApplication.getContext(),"网络异常");
                }else{
                    String[] one=shuju.split("APIResult;");
                    String  jsonString="APIResult;"+one[one.length-1];
                    String[] two=jsonString.split("\\;");
                    if(two[1].equals("00")){
                        //去头去尾截取两端数据
                        String shuju1=jsonString.substring(13,jsonString.length()-1);
                        try {
                            JSONObject jsonObject1=new JSONObject(shuju1);
                            // Custom column definitions arrive as the columnInfo array; the
                            // object's other keys hold the system field definitions.
                            Object s2=jsonObject1.get("columnInfo");
                            //清理数据
                            list.clear();
                            // System definitions are added first, so they appear above the custom
                            // ones.
                            setxitonng(jsonObject1);
                            initworkinfo(s2.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if(two[1].equals("02")){
                        ApplyPassphrasema applyPassphrasema=new ApplyPassphrasema();
                        applyPassphrasema.apply(MyApplication.getContext());
                        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String passphrasema) {
                                getCompanyTemp();
                            }
                        });
                    }
                }
            }
        });
    }
    //获取公司信息中的顶层字段
    public void gettemps(String s1){
        try {
            JSONObject jsonObject1=new JSONObject(s1);
            Iterator<String> i=jsonObject1.keys();
            while(i.hasNext()){
                String s=i.next();
                String v=jsonObject1.get(s).toString();
                if(v.equals("null")){
                    v="";
                }
                columnInfos.put(s,v);
                mmm.put(s,v);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //获取columnInfos中的字段
    public void gettemp(String s1){
        try {
            JSONObject jsonObject=new JSONObject(s1);
            Iterator<String> i=jsonObject.keys();
            while(i.hasNext()){
                String s=i.next();
                String v=jsonObject.get(s).toString();
                if(v.equals("null")){
                    v="";
                }
                columnInfos.put(s,v);
                columnInfo.put(s,v);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try block, so the template is still requested when the values could not be
        // parsed.
        getCompanyTemp();
    }
    //解析数据
    private void setxitonng(JSONObject jsonObject1){
        Iterator<String> iterator=jsonObject1.keys();
        while(iterator.hasNext()){
            String s=iterator.next();
            try {
                Object shuju=jsonObject1.get(s);
                JSONObject jsonObject=new JSONObject(shuju.toString());
                Iterator<String> i=jsonObject.keys();
                Map<String,String> map=new LinkedHashMap<>();
                while(i.hasNext()){
                    String name=i.next();
                    Object vi=jsonObject.get(name);
                    map.put(name,vi.toString());
                }
                map.put("columnName",s);
                list.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Appends one definition map per array element, with every value as a string, after the system
     * definitions, then renders. createLayout runs even if parsing stops partway, using whatever
     * was added.
     */
    private void initworkinfo(String s){
        try {
            JSONArray arry=new JSONArray(s);
            for(int i=0;i<arry.length();i++){
                JSONObject jsonObject=new JSONObject(arry.get(i).toString());
                Iterator<String> ite=jsonObject.keys();
                // This local map shadows the field mmm; the field itself is not touched here.
                Map<String,String> mmm=new LinkedHashMap<>();
                while(ite.hasNext()){
                    String name=ite.next();
                    Object vi=jsonObject.get(name);
                    mmm.put(name,vi.toString());
                }
                list.add(mmm);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        createLayout();
    }
    //创建布局
    private void createLayout(){
        linearLayout.removeAllViews();
        // Counts the widgets created so far; it only decides whether a drop-down list gets a
        // separator above it.
        int s=0;
        for(int i=0;i<list.size();i++){
            Map<String,String> map=list.get(i);
            String dataType=map.get("dataType");
            switch (dataType){
                // Province/city field: its value lives in the fixed keys area and area2 rather
                // than under its own column name.
                case "省市":
                    new Divder(MyApplication.getContext(),linearLayout);
                    String title=map.get("columnTitle");
                    final String coluName=map.get("columnName");
                    final String pId=columnInfos.get("area");
                    final String cId=columnInfos.get("area2");
                    String pName="";
                    String cName="";
                    List<ProvinceInfo> provinceInfoArrayList=CompanyService.provinceAndCity.getProvinces();
                    // Looks up display names for the stored ids. A missing id, an id with no match
                    // or a null province list leaves that name empty, so a matched province with
                    // no matched city shows only the province name.
                    for(int k=0;provinceInfoArrayList!=null&&k<provinceInfoArrayList.size();k++){
                        if(pId!=null&&provinceInfoArrayList.get(k).getpId().equals(pId)){
                            pName=provinceInfoArrayList.get(k).getpName();
                            List<CompanyInfo> companyInfos=provinceInfoArrayList.get(k).getCitys();
                            for(int j=0;j<companyInfos.size();j++){
                                if(cId!=null&&companyInfos.get(j).cId.equals(cId)){
                                    cName=companyInfos.get(j).cName;
                                }
                            }
                        }
                    }
                    // Province and city names are joined with no separator.
                    String textS=pName+cName;
                    Drop_down_custom drop_down_custom=new Drop_down_custom(MyApplication.getContext(),linearLayout,title,textS,coluName,isreadOnly,false,false,"#6e6e6e");
                    xialaliebiao.put(coluName,drop_down_custom);
                    // Tapping stores this column in dropdowntags and opens the region picker,
                    // whose listener writes area and area2.
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tag) {
                            dropdowntags=tag;
                            pvOptions.show();
                        }
                    });
                    s++;
                    break;
                case "文本":
                    new Divder(MyApplication.getContext(),linearLayout);
                    final String title_text=map.get("columnTitle");
                    final String coluName_text=map.get("columnName");
                    String text_nullable=map.get("requiredForServicer");
                    boolean isnullable=false;
                    // requiredForServicer "1" marks the field required; any other value, or none,
                    // leaves it optional.
                    if(text_nullable!=null&&text_nullable.equals("1")){
                        if(text_nullable.equals("1")){
                            isnullable=true;
                        }
                    }
                    // A missing value or the text "null" is shown as empty.
                    String text=columnInfos.get(coluName_text);
                    if(text==null||text.equals("null")){
                        text="";
                    }
                    Text_custom text_custom;
                    //服务费余额始终不可编辑
                    if(title_text.equals("服务费余额")){
                        text_custom=new Text_custom(MyApplication.getContext(), linearLayout, title_text, text, 1, false,false, coluName_text, false, true, isnullable,"#6e6e6e");
                    }else{
                        text_custom=new Text_custom(MyApplication.getContext(), linearLayout, title_text, text, 1, false,false, coluName_text, isreadOnly, true, isnullable,"#6e6e6e");
                    }
                    textType.put(coluName_text,text_custom);
                    // Keys already present in mmm are top-level company fields; all others belong
                    // to the custom columns.
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String coluName, String content) {
                            if(mmm.containsKey(coluName)){
                                mmm.put(coluName,content);
                                columnInfos.put(coluName,content);
                            }else{
                                columnInfo.put(coluName,content);
                                columnInfos.put(coluName,content);
                            }
                        }
                    });
                    s++;
                    break;
                //文本(电话类型)
                case "文本(电话类型)":
                    new Divder(MyApplication.getContext(), linearLayout);
                    final String title_textpage = map.get("columnTitle");
                    final String coluName_textpage = map.get("columnName");
                    String text_nullablepage = map.get("requiredForServicer");
                    boolean isnullablepage = false;
                    if (text_nullablepage != null && text_nullablepage.equals("1")) {
                        if (text_nullablepage.equals("1")) {
                            isnullablepage = true;
                        }
                    }
                    String textpage = columnInfos.get(coluName_textpage);
                    if (textpage == null || textpage.equals("null")) {
                        textpage = "";
                    }
                    // Built with the same Text_custom arguments as plain text, but the fixed
                    // read-only rule for one title is not applied here.
                    Text_custom text_customs = new Text_custom(MyApplication.getContext(), linearLayout, title_textpage, textpage, 1, false,false, coluName_textpage, isreadOnly, true, isnullablepage,"#6e6e6e");
                    textType.put(coluName_textpage, text_customs);
                    text_customs.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String coluName, String content) {
                            if (mmm.containsKey(coluName)) {
                                mmm.put(coluName, content);
                                columnInfos.put(coluName, content);
                            } else {
                                columnInfo.put(coluName, content);
                                columnInfos.put(coluName, content);
                            }
                        }
                    });
                    s++;
                    break;
                case "多行文本":
                    new Divder(MyApplication.getContext(),linearLayout);
                    final String title_text1=map.get("columnTitle");
                    final String coluName_text1=map.get("columnName");
                    String text_nullable1=map.get("requiredForServicer");
                    boolean isnullable1=false;
                    if(text_nullable1!=null&&text_nullable1.equals("1")){
                        if(text_nullable1.equals("1")){
                            isnullable1=true;
                        }
                    }
                    String text1=columnInfos.get(coluName_text1);
                    if(text1==null||text1.equals("null")){
                        text1="";
                    }
                    // Multi-line fields pass the same Text_custom arguments as plain text.
                    Text_custom text_custom1=new Text_custom(MyApplication.getContext(), linearLayout, title_text1, text1, 1, false,false, coluName_text1, isreadOnly, true, isnullable1,"#6e6e6e");
                    textType.put(coluName_text1,text_custom1);
                    text_custom1.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String coluName, String content) {
                            if(mmm.containsKey(coluName)){
                                mmm.put(coluName,content);
                                columnInfos.put(coluName,content);
                            }else{
                                columnInfo.put(coluName,content);
                                columnInfos.put(coluName,content);
                            }
                        }
                    });
                    s++;
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(),linearLayout);
                    final String title_text2=map.get("columnTitle");
                    final String coluName_text2=map.get("columnName");
                    String text_nullable2=map.get("requiredForServicer");
                    boolean isnullable2=false;
                    if(text_nullable2!=null&&text_nullable2.equals("1")){
                        if(text_nullable2.equals("1")){
                            isnullable2=true;
                        }
                    }
                    String text2=columnInfos.get(coluName_text2);
                    if(text2==null||text2.equals("null")){
                        text2="";
                    }
                    // Passes -1, true, false where plain text passes 1, false, false.
                    Text_custom text_custom2=new Text_custom(MyApplication.getContext(), linearLayout, title_text2, text2, -1, true,false, coluName_text2, isreadOnly, true, isnullable2,"#6e6e6e");
                    textType.put(coluName_text2,text_custom2);
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String coluName, String content) {
                            if(mmm.containsKey(coluName)){
                                mmm.put(coluName,content);
                                columnInfos.put(coluName,content);
                            }else{
                                columnInfo.put(coluName,content);
                                columnInfos.put(coluName,content);
                            }
                        }
                    });
                    s++;
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(),linearLayout);
                    final String title_text3=map.get("columnTitle");
                    final String coluName_text3=map.get("columnName");
                    String text_nullable3=map.get("requiredForServicer");
                    boolean isnullable3=false;
                    if(text_nullable3!=null&&text_nullable3.equals("1")){
                        if(text_nullable3.equals("1")){
                            isnullable3=true;
                        }
                    }
                    String text3=columnInfos.get(coluName_text3);
                    if(text3==null||text3.equals("null")){
                        text3="";
                    }
                    // Passes -1, false, true where plain text passes 1, false, false.
                    Text_custom text_custom3=new Text_custom(MyApplication.getContext(), linearLayout, title_text3, text3, -1, false,true, coluName_text3, isreadOnly, true, isnullable3,"#6e6e6e");
                    textType.put(coluName_text3,text_custom3);
                    text_custom3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String coluName, String content) {
                            if(mmm.containsKey(coluName)){
                                mmm.put(coluName,content);
                                columnInfos.put(coluName,content);
                            }else{
                                columnInfo.put(coluName,content);
                                columnInfos.put(coluName,content);
                            }
                        }
                    });
                    s++;
                    break;
                case "下拉列表":
                    // When this drop-down is the first widget (s is 0), no separator is drawn
                    // above it.
                    if(s!=0){
                        new Divder(MyApplication.getContext(),linearLayout);
                    }
                    final String title_text4=map.get("columnTitle");
                    final String coluName_text4=map.get("columnName");
                    String isnull=map.get("requiredForServicer");
                    boolean isreturnnull=false;
                    if(isnull!=null&&isnull.equals("1")){
                        isreturnnull=true;
                    }
                    final Map<String,String> directories=new LinkedHashMap<>();
                    // Options come in two shapes. optInfos is an array of {optId, optName},
                    // collected as id to name and re-serialised for Work_xiala; otherwise the
                    // option object maps name to id, is inverted here, and Work_xiala receives the
                    // raw option text.
                    String options=map.get("optInfos");
                    String xialaliebiaoCOntentS="";
                    if(options!=null&&!options.equals("null")){
                        try {
                            JSONArray jsonArray=new JSONArray(options);
                            for(int k=0;k<jsonArray.length();k++){
                                JSONObject jsonObject=new JSONObject(jsonArray.get(k).toString());
                                String key=jsonObject.get("optId").toString();
                                String value=jsonObject.get("optName").toString();
                                directories.put(key,value);
                            }
                            options=JsonUtil.objectToString(directories);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        options=map.get("option");
                        try {
                            JSONObject jsonObject=new JSONObject(options);
                            Iterator<String> ite = jsonObject.keys();
                            while(ite.hasNext()){
                                String mKey = ite.next();
                                // Inverted: for example {"High":"2"} gives the directories entry
                                // "2" → "High".
                                directories.put(jsonObject.get(mKey).toString(),mKey);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The stored value is an id; the label shown is the name whose id equals it,
                    // or empty when none does.
                    String texts=columnInfos.get(coluName_text4);
                    for(String key:directories.keySet()){
                        if(key.equals(texts)){
                            xialaliebiaoCOntentS=directories.get(key);
                        }
                    }
                    // Receives the activity itself rather than the application context; drop-down
                    // choices that come back through onActivityResult under request code 80 update
                    // this widget via xialaliebiaos.
                    Work_xiala drop_down_custom4=new Work_xiala(Company_Info2.this,linearLayout,title_text4,xialaliebiaoCOntentS,coluName_text4,isreadOnly,false,isreturnnull,"#333333",options,null,"");
                    xialaliebiaos.put(coluName_text4,drop_down_custom4);
                    s++;
                    break;
                case "日期":
                    new Divder(MyApplication.getContext(),linearLayout);
                    final String title_day=map.get("columnTitle");
                    final String coluName_day=map.get("columnName");
                    String text_day=map.get("requiredForServicer");
                    boolean isday=false;
                    if(text_day!=null&&text_day.equals("1")){
                        if(text_day.equals("1")){
                            isday=true;
                        }
                    }
                    String dayText=columnInfos.get(coluName_day);
                    if(dayText==null){
                        dayText="";
                    }
                    Drop_down_custom drop_down_custom5=new Drop_down_custom(MyApplication.getContext(),linearLayout,title_day,dayText,coluName_day,isreadOnly,false,isday,"#6e6e6e");
                    dates.put(coluName_day,drop_down_custom5);
                    // Tapping records the column in timetags and opens the shared date picker.
                    drop_down_custom5.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tag) {
                            timetags=tag;
                            pvTime.show();
                        }
                    });
                    s++;
                    break;
                case "复选框":
                    final String columnTitlebox=map.get("columnTitle");
                    final String columnNamebox=map.get("columnName");
                    String nullable=map.get("requiredForServicer");
                    boolean isnullableBox=false;
                    if(nullable!=null&&nullable.equals("1")){
                        if(nullable.equals("1")){
                            isnullableBox=true;
                        }
                    }
                    // A stored "1" or ["Y"] shows as checked ("1"); a missing value, "[]" or
                    // anything else shows as unchecked ("0").
                    String stringOne=columnInfos.get(columnNamebox);
                    String bottone="0";
                    if(stringOne==null){
                        bottone="0";
                    }else if(stringOne.equals("[]")){
                        bottone="0";
                    }else if(stringOne.equals("1")){
                        bottone="1";
                    }else if(stringOne.equals("[\"Y\"]")){
                        bottone="1";
                    }
                    s++;
                    new Divder(MyApplication.getContext(),linearLayout);
                    Checkbox checkbox=new Checkbox(MyApplication.getContext(),linearLayout,columnTitlebox,columnNamebox,bottone,isreadOnly,isnullableBox,getLayoutInflater(),"#6e6e6e");
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String states, String name) {
                            // Unchecking stores an empty string rather than "0", so a required
                            // checkbox fails setINfo's check until it is checked.
                            String repString="";
                            if(states.equals("1")){
                                repString="1";
                            }
                            if(mmm.containsKey(name)){
                                mmm.put(name,repString);
                                columnInfos.put(name,repString);
                            }else{
                                columnInfo.put(name,repString);
                                columnInfos.put(name,repString);
                            }
                        }
                    });
                    break;
                case "评星":
                    s++;
                    new Divder(MyApplication.getContext(),linearLayout);
                    final String columnTitle=map.get("columnTitle");
                    final String columnName=map.get("columnName");
                    final String strs=map.get("extraData");
                    String isnullables=map.get("requiredForServicer");
                    boolean isOnly=false;
                    if(isnullables!=null&&isnullables.equals("1")){
                        if(isnullables.equals("1")){
                            isOnly=true;
                        }
                    }
                    // extraData's type selects the star count: 1 gives 3, 2 gives 5, any other
                    // number is used as it is, and missing extraData or type leaves 0.
                    Xingxing xingxing= JsonUtil.parser(strs,Xingxing.class);
                    int sj=0;
                    if(xingxing!=null&&xingxing.type!=null){
                        sj=Integer.parseInt(xingxing.type);
                        if(sj==1){
                            sj=3;
                        }else if(sj==2){
                            sj=5;
                        }
                    }
                    String gotos=columnInfos.get(columnName);
                    // An absent or empty value starts at 0 stars; any other stored value must be
                    // an integer string for parseInt.
                    if(gotos==null||gotos.equals("")){
                        gotos="0";
                    }
                    int jo=Integer.parseInt(gotos);
                    WuXingCustom wuXingCustom=new WuXingCustom(MyApplication.getContext(), linearLayout,columnTitle, columnName, "", isreadOnly, jo,sj,getLayoutInflater(),isOnly,"#6e6e6e");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String coluName, int count) {
                            if(mmm.containsKey(coluName)){
                                // The count is stored as its decimal string, so 4 stars becomes
                                // "4".
                                mmm.put(coluName,""+count);
                                columnInfos.put(coluName,""+count);
                            }else{
                                columnInfo.put(coluName,""+count);
                                columnInfos.put(coluName,""+count);
                            }
                        }
                    });
                    break;
                //正则表达式
                case "正则表达式":
                    new Divder(MyApplication.getContext(), linearLayout);
                    final String title_textReg = map.get("columnTitle");
                    final String coluName_textReg = map.get("columnName");
                    // This case reads the "required" attribute rather than requiredForServicer for
                    // its required flag, and passes the same Text_custom arguments as the decimal
                    // field.
                    String text_nullableReg = map.get("required");
                    boolean isnullableReg = false;
                    if (text_nullableReg != null && text_nullableReg.equals("1")) {
                        if (text_nullableReg.equals("1")) {
                            isnullableReg = true;
                        }
                    }
                    String textReg = columnInfos.get(coluName_textReg);
                    if (textReg == null) {
                        textReg = "";
                    }
                    Text_custom text_customReg = new Text_custom(MyApplication.getContext(), linearLayout, title_textReg, textReg, -1, false,true, coluName_textReg, isreadOnly, true, isnullableReg,"#6e6e6e");
                    textType.put(coluName_textReg, text_customReg);
                    text_customReg.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String coluName, String content) {
                            if (mmm.containsKey(coluName)) {
                                mmm.put(coluName, content);
                                columnInfos.put(coluName, content);
                            } else {
                                columnInfo.put(coluName, content);
                                columnInfos.put(coluName, content);
                            }
                        }
                    });
                    s++;
                    break;
                case "验证码":
                    s++;
                    new Divder(MyApplication.getContext(),linearLayout);
                    final String title_code=map.get("columnTitle");
                    final String coluName_code=map.get("columnName");
                    String text_nullable4=map.get("requiredForServicer");
                    boolean isnullable4=false;
                    if(text_nullable4!=null&&text_nullable4.equals("1")){
                        if(text_nullable4.equals("1")){
                            isnullable4=true;
                        }
                    }
                    //设置验证码类
                    String valuesBean=columnInfos.get(coluName_code);
                    WorkCode beans=JsonUtil.parser(valuesBean, WorkCode.class);
                    String nameMa="";
                    boolean isbutton=false;
                    if(beans!=null){
                        nameMa=beans.code;
                        if(beans.vrycode!=null){
                            isbutton=true;
                        }
                    }
                    Code code=new Code(MyApplication.getContext(),linearLayout,title_code,coluName_code,isreadOnly,nameMa,isbutton,isnullable4,"#6e6e6e");
                    codes.put(coluName_code,code);
                    code.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String coluName, String content) {
                            if(mmm.containsKey(coluName)){
                                mmm.put(coluName,content);
                                columnInfos.put(coluName,content);
                            }else{
                                columnInfo.put(coluName,content);
                                columnInfos.put(coluName,content);
                            }
                        }
                    });
                    break;
                case "数据表格":
                    s++;
                    new Divder(MyApplication.getContext(),linearLayout);
                    final String titleSJ=map.get("columnTitle");
                    final String coluNameSJ=map.get("columnName");
                    // The whole definition map's toString() is passed as content, along with the
                    // stored value, which may be null; no callback is registered, so this field
                    // never updates the maps.
                    final String contentsSJ=list.get(i).toString();
                    String texto=columnInfos.get(coluNameSJ);
                    Address_custom address_customSJ=new Address_custom(Company_Info2.this,linearLayout,titleSJ,contentsSJ,coluNameSJ,true,2,getLayoutInflater(),texto,true,"#6e6e6e");
                    break;
                case "附件":
                    new Divder(MyApplication.getContext(),linearLayout);
                    final String title_fujian=map.get("columnTitle");
                    final String coluName_fujian=map.get("columnName");
                    // The column name is recorded in fujian; the widget shows "展开" as its text
                    // with an empty value.
                    fujian.add(coluName_fujian);
                    Address_custom fujianaddress=new Address_custom(Company_Info2.this,linearLayout,title_fujian,"展开",coluName_fujian,true,1,getLayoutInflater(),"",true,"#6e6e6e");
                    s++;
                    break;
            }
        }
    }
    /**
     * Rebuilds cardItem from a map in its key order, numbering entries from 1. For example
     * {"a":"x","b":"y"} gives CardBean(1,"a","x") and CardBean(2,"b","y").
     */
    private void getCarDataCustom(Map<String, String> datas) {
        cardItem = new ArrayList<>();
        int i=0;
        for(String key:datas.keySet()){
            i++;
            cardItem.add(new CardBean(i, key, datas.get(key)));
        }
    }
    /**
     * Builds the custom-layout option picker over cardItems. On selection, the drop-down whose key
     * equals dropdowntags gets the picked item's getCardNo() as its text and its value stored by
     * the mmm/columnInfo rule. The selected index is looked up in the field cardItem, so it must
     * hold the same items as cardItems.
     */
    private void initCustomOptionPicker(ArrayList<CardBean> cardItems) {//条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerView.Builder(Company_Info2.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                for(String key:xialaliebiaos.keySet()){
                    if(dropdowntags.equals(key)){
                        xialaliebiaos.get(key).setText(cardItem.get(options1).getCardNo());
                        if(mmm.containsKey(key)){
                            mmm.put(key,cardItem.get(options1).value);
                            columnInfos.put(key,cardItem.get(options1).value);
                        }else{
                            columnInfo.put(key,cardItem.get(options1).value);
                            columnInfos.put(key,cardItem.get(options1).value);
                        }
                    }
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The finish button calls returnData, which fires the selection listener,
                        // then dismisses the picker; cancel only dismisses.
                        final TextView tvSubmit=(TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel=(TextView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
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
                })
                .build();
        pvCustomOptions.setPicker(cardItems);
    }
    private OptionsPickerView pvOptions;
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<List<String>> options2Items = new ArrayList<>();
    /**
     * Two-level province/city picker over options1Items and options2Items, which initOptionData
     * must fill before setPicker is called.
     */
    private void initOptionPicker() {//条件选择器初始化
        //选项选择器
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + (option2 >= 0 ? options2Items.get(options1).get(option2) : "");

                for(String key:xialaliebiao.keySet()){
                    if(dropdowntags.equals(key)){
                        xialaliebiao.get(key).setText(tx);
                        // Index options1 is used in provinces as well, which relies on
                        // options1Items having been built from provinces in the same order.
                        provinceId = provinces.get(options1).getpId();
                        mmm.put("area",provinceId);
                        columnInfos.put("area",provinceId);
                        if(option2>=0){
                            cityId=provinces.get(options1).getCitys().get(option2).cId;
                            mmm.put("area2",cityId);
                            columnInfos.put("area2",cityId);
                        }else{
                            // With no city picked, area2 is stored as null.
                            mmm.put("area2",null);
                            columnInfos.put("area2",null);
                        }
                    }
                }
            }
        })
                .setTitleText("选择地址")
                .setContentTextSize(20)
                .setDividerColor(Color.BLACK)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
    }
    private List<ProvinceInfo> provinces;
    /**
     * Takes the shared province/city data from CompanyService, fills the picker lists, then builds
     * the picker; this order matters because setPicker reads the filled lists.
     */
    private void getinfo(){
        parser = CompanyService.provinceAndCity;
        initOptionData();
        initOptionPicker();
    }
    /**
     * Builds parallel lists: options1Items[i] is province i and options2Items[i] holds its city
     * names in order. With no province data both lists stay empty. They are appended to without
     * clearing, and getinfo calls this once from initview.
     */
    private void initOptionData() {

        provinces=parser.getProvinces();
        if(provinces==null){
        }else{
            for (int i = 0; i < provinces.size(); i++) {// 遍历省份
                options1Items.add(new ProvinceBean(i, provinces.get(i).getpName(), "描述部分", "其他数据"));
            }
            for (int i = 0; i < provinces.size(); i++) {// 遍历省份
                ArrayList<String> CityList = new ArrayList<>();// 该省的城市列表（第二级）
                for (int i1 = 0; i1 < provinces.get(i).getCitys().size(); i1++) {// 遍历该省份的所有城市
                    cName=provinces.get(i).getCitys().get(i1).cName;
                    CityList.add(cName);// 添加城市
                }
                options2Items.add(CityList);
            }
        }
    }
    /**
     * Date-only picker that opens on the current date. Its range runs from year 2000, month index
     * 11, day 12, parsed from the fixed string, to 2100, month index 11, day 28; Calendar months
     * are zero-based, so 11 is December.
     */
    private void initTimePicker() {//时间选择器
        Calendar calendar = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        String ti="2000-12-12 00:00:00";
        String[] oo=ti.split("\\-");
        int year=Integer.parseInt(oo[0]);
        int month=Integer.parseInt(oo[1])-1;
        // substring(0,2) keeps the day digits before the time part, so "12 00:00:00" gives 12.
        int days=Integer.parseInt(oo[2].substring(0, 2));
        start.set(year,month,days);
        Calendar end = Calendar.getInstance();
        end.set(2100, 11, 28);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the date widget whose column equals timetags is updated, and its value is
                // stored in the form produced by getTime.
                for(String key:dates.keySet()){
                    if(timetags.equals(key)){
                        dates.get(key).setText(getTime(date));
                        if(mmm.containsKey(key)){
                            mmm.put(key,getTime(date));
                            columnInfos.put(key,getTime(date));
                        }else{
                            columnInfo.put(key,getTime(date));
                            columnInfos.put(key,getTime(date));
                        }
                    }
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("年","月","日","","","")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(calendar)
                .setRangDate(start,end)
                .build();
    }
    /**
     * Formats as yyyy-MM-dd with zero-padded month and day, the form stored for date fields.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return  format.format(date);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==80){
            if(resultCode==RESULT_OK){
                String id=data.getStringExtra("id");
                String name=data.getStringExtra("name");
                String coluName=data.getStringExtra("Unique");
                if(mmm.containsKey(coluName)){
                    mmm.put(coluName,id);
                    columnInfos.put(coluName,id);
                }else{
                    columnInfo.put(coluName,id);
                    columnInfos.put(coluName,id);
                }
                xialaliebiaos.get(coluName).setText(name);

            }
        }
    }
}
