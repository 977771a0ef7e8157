/*
 * Lets the user fill in and submit a new work order. Template lists, with SharedPreferences copies
 * as a fallback, and template field definitions are fetched on background threads.
 * messageHandler's message codes carry the results to the main thread and chain the next step: 16
 * starts the field and macro requests, and 14 builds the ticket form. Widgets are created per
 * field in three sections, and their values reach formValues and the company and contact maps
 * through callbacks or through onActivityResult request codes. Attachments are uploaded to OSS via
 * tintDialog, updataImage and sendFileHereToOss, and newworkorder posts everything as one JSON
 * body.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderinfoRect;
import com.example.administrator.bangya.adapter.WorkorderFileRec;
import com.example.administrator.bangya.address.Corporateservice2;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.company.NnwWorkcontacts;
import com.example.administrator.bangya.company.TwoCCompany2;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.CommForm;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.GeograPost;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.administrator.bangya.custom_field_layout.SfevForm;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.ImageUtilpint;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.aldaza.bangwoba.activity.CameraActivity;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FileUtil;
import com.aldaza.bangwoba.utils.ImageUtil;
import com.aldaza.bangwoba.utils.OssManager;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.king.photo.util.Res;
import com.umeng.analytics.MobclickAgent;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.Constant;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the views wired in initView; onClick tells them apart by
 * view id. Field widgets are kept in maps keyed by columnName, so that results arriving later in
 * onActivityResult can be pushed back into the widget that started them.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the combined camera and storage permission request made by the hidden
     * camera button. onRequestPermissionsResult checks two grant results for it and then calls
     * takeCamera.
     */
    public static final int TAKE_PICTURE_TO = 9;
    /**
     * Request code used when storage permission is asked for before the gallery picker opens. Once
     * it is granted, onRequestPermissionsResult opens the picker with REQUEST_LIST_CODE.
     * onActivityResult also has a branch for this value that starts a batch upload of pathList.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    /**
     * Request code of the system camera intent started by takeCamera. Its result branch reads the
     * photo back through takePhotoFile and filePath.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 8;
    /**
     * Folder that receives gallery images after they are downscaled and stamped. The
     * REQUEST_LIST_CODE branch creates it with mkdir when it is missing and names each file by the
     * current time in milliseconds.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";
    private TextView corporatename;
    private TextView contatcsname;
    private EditText biaoti;
    private LinearLayout linearLayout;
    private LinearLayout corporatelayout;
    private LinearLayout contatcslayout;
    /**
     * Field definitions of the selected work-order template, one insertion-ordered map per field
     * with every JSON value turned into a string. initworkinfo fills it on a worker thread, and
     * createLayout reads it after message 14.
     */
    public List<Map<String, String>> list = new ArrayList<>();
    /**
     * Company field definitions parsed by customeritem; createLayout2 renders them when message 11
     * arrives.
     */
    public List<Map<String, String>> companylist = new ArrayList<>();
    /**
     * Contact field definitions parsed by customeritem in either user mode; createLayout3 renders
     * them when message 12 arrives.
     */
    public List<Map<String, String>> contacterlist = new ArrayList<>();
    private ImageView kefu;
    private TextView kefuname;
    private View addfujian;
    /**
     * OSS client and request of the most recent upload; each call to sendFileHereToOss replaces
     * both.
     */
    private OSS oss;
    private PutObjectRequest put;
    private ProgressBar progressBar;
    /**
     * Submit button. getworkhong hides it whenever the template has macros, which leaves the macro
     * list in recyclerView1 as the way to submit.
     */
    private Button tijiao;
    /**
     * Status text of the progress dialog shown last. tintDialog rebinds it, together with digimage
     * and digpro, for every new dialog, so the handlers, shibai and chenggong always update the
     * newest dialog and need tintDialog to have run at least once.
     */
    private TextView t2;
    private ImageView digimage;
    private ProgressBar digpro;
    private EditText miaoshu;
    /**
     * Bottom popup that offers the gallery or the in-app camera as attachment source. initPhoto
     * builds it once around the inflated view.
     */
    private PopupWindow pop;
    private View view;
    private Activity activity;
    private Workget workget;
    private LinearLayout ll_popup;

    /**
     * One-based position in the current upload batch. A click on the attachment button resets it
     * to 1, and every OSS success or failure increments it, so m_count - 1 is both the number of
     * finished uploads and the index of the next path in pathList. Example: with 3 paths, after
     * the second success m_count is 3 and updataImage(2) runs.
     */
    private int m_count = 1;
    /**
     * Paths of downscaled gallery images waiting to be uploaded in order. It is cleared when a new
     * picker result arrives and filled on a worker thread before message 9 starts the upload.
     */
    List<String> pathList = new ArrayList<>();

    private View status_bar;
    private LinearLayout ll_map;
    private TextView recyclerView;
    private ImageView copygive;
    private TextView textView4;
    private RecyclerView listview;
    private WorkorderFileRec workOrderFlieAdapter;
    private WorkOrderinfoRect wofr;
    private RecyclerView recyclerView1;
    private TextView worktemname;
    /**
     * Id of the chosen work-order template. It comes from the template marked isDefault "1", from
     * the first list entry when none is marked, or from chooser result 160. It is sent as
     * template_id when fields are loaded and as ticketTemplateId on submit.
     */
    private String id;
    /**
     * Id of the selected company, set only by request 40. The contact button parses it as an int,
     * so it must hold a decimal integer. While it is null, contact selection in user mode "0" is
     * refused with a toast.
     */
    private String companyid;
    private View worktenview;
    private View customtemp;
    private TextView customtempname;
    /**
     * Id of the chosen customer template. It defaults to the first entry of customer on message 18
     * and is replaced by request 170. It is sent as check_option and as customTemplateIdForclick.
     */
    private String customerId;
    /**
     * Id of the selected contact. Request 30 or an NnwWorkcontacts event sets it, and a company
     * change resets it to an empty string. A null or empty value keeps contacts out of the
     * submitted customInfo.
     */
    private String contatcsid;
    /**
     * One date picker shared by every date field of all three sections; timetags and laiyuan
     * decide which field receives a pick.
     */
    private TimePickerView pvTime;
    /**
     * columnName of the date field whose picker is open; onTimeSelect writes the chosen date only
     * to the field with this name.
     */
    private String timetags;
    /**
     * Section of the open date picker: "company", "contac", or an empty string for ticket fields.
     * Each date callback sets it together with pvTime.show(), so onTimeSelect never reads it
     * unset.
     */
    private String laiyuan;
    private View compaylayout;
    private View contatcs;
    /**
     * Progress dialog created by the latest tintDialog call; m_handler dismisses it after the
     * delay set by shibai, chenggong or chenggong2.
     */
    private AlertDialog dialog;
    /**
     * Path of the photo requested from the system camera. takeCamera sets it together with
     * takePhotoFile, and the REQUEST_CODE_TAKE_PHOTO branch reads both.
     */
    private String filePath;
    private File takePhotoFile;
    /**
     * Dropdown widgets of the ticket, company and contact sections keyed by columnName. The
     * request 80 result uses its laiyuan extra to pick one of these maps and set the chosen label
     * on the matching widget.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    private Map<String, Work_xiala> companyxialaliebiao = new HashMap<>();

    private Map<String, Work_xiala> contacxialaliebiao = new HashMap<>();

    /**
     * Location widgets keyed by columnName; the request 60 result looks them up by its
     * locationname extra.
     */
    private Map<String, LocationMap> locationMapMap = new HashMap<>();
    /**
     * Data table widgets of the ticket form keyed by columnName; the request 180 result updates
     * them.
     */
    private Map<String, Address_custom> address_custom = new HashMap<>();
    /**
     * Goods table widgets keyed by columnName; the request 190 result updates them.
     */
    private Map<String, CommForm> commFormmap = new HashMap<>();
    /**
     * Date widgets per section keyed by columnName; onTimeSelect searches the map that matches
     * laiyuan.
     */
    private Map<String, Drop_down_custom> dates = new HashMap<>();
    private Map<String, Drop_down_custom> companydates = new HashMap<>();
    private Map<String, Drop_down_custom> contacdates = new HashMap<>();
    /**
     * Ticket values keyed by columnName. Insertion order is kept, so the serialized JSON follows
     * the field order, and newworkorder adds subject, descript, ticketTemplateId and
     * servicerUserId at submit time. createLayout clears it, so values of a previous template do
     * not survive a template change.
     */
    private Map<String, Object> formValues = new LinkedHashMap<>();
    private String ticketTemplateName;
    /**
     * Uploaded files as maps with filename and fileurl, kept index-for-index in step with
     * WorkorderInfo_fragment.names. The grid's item click removes the same position from both, and
     * newworkorder serializes this list as filePaths.
     */
    private List<Map<String, String>> lists = new ArrayList<>();
    private OSSAsyncTask task;
    /**
     * Request codes for the gallery picker result and for a system file chooser result.
     */
    private static final int REQUEST_LIST_CODE = 0;
    private static final int FILE_SELECT_CODE = 2;
    /**
     * Signature, payment, cascade and advanced checkbox widgets keyed by columnName. Cascade and
     * advanced checkbox maps exist per section because company and contact fields can use those
     * types too, so results for requests 70, 140 and 150 reach the right widget.
     */
    private Map<String, Autograph_layout> qianminglibao = new HashMap<>();
    private Map<String, PlayMent> playMentMap = new HashMap<>();
    private Map<String, Cascade> cascadeMap = new HashMap<>();
    private Map<String, Cascade> contaccascadeMap = new HashMap<>();
    private Map<String, Cascade> companycascadeMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> companyCheckboxMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> contacCheckboxMap = new HashMap<>();
    /**
     * Work-order templates for the chooser. getWorkorderlist appends to it, and onClick passes the
     * whole list to ChoiceWorkTemp.
     */
    private List<WorkOrderMObanlist> temlist = new ArrayList<>();
    /**
     * Customer templates built from the key and value pairs of the customer template response,
     * with the key as id and the value as name.
     */
    private List<WorkOrderMObanlist> customer = new ArrayList<>();
    /**
     * Macros of the current template, filled by getworkhong. A click on an item in recyclerView1
     * submits the order with that macro's id.
     */
    private List<WorkOrder_macor> workhong = new ArrayList<>();
    private View viewpop;
    /**
     * companymap holds the values loaded for the selected company by initcompcostom plus user
     * edits, and it seeds createLayout2. companymaps holds the values of the fields actually
     * rendered plus edits and companyId, and newworkorder submits it. contactermap and
     * contactermaps play the same roles for contacts. Every widget callback writes to both maps of
     * its pair.
     */
    public Map<String, Object> companymap = new LinkedHashMap<>();
    public Map<String, Object> companymaps = new LinkedHashMap<>();
    public Map<String, Object> contactermap = new LinkedHashMap<>();
    public Map<String, Object> contactermaps = new LinkedHashMap<>();
    private View companynamelay;

    /**
     * Attachment-type fields of the ticket form keyed by columnName; the request 200 result writes
     * the chosen files into them.
     */
    private Map<String, Address_custom> address_customHashMap = new HashMap<>();
    /**
     * Popup shared by every address field of the company section. initMap builds it, and
     * createLayout2 hands it, together with ll_map and viewpop, to each GeograPost.
     */
    private PopupWindow mappop;


    /**
     * Everything here runs before super.onCreate, so the content view, the EventBus registration,
     * the time picker and the map popup already exist when the base class's onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //透明状态栏
        StatusBarUtil.transparencyBar(this);
        //更改状态栏图标以及文字颜色为暗色
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_create_workorder);

        // Unregistered again in onDestroy; onReceiveMessage receives contact selections through
        // it.
        EventBus.getDefault().register(this);
        ActivityColleror2.addActivitymain(this);
        activity = this;
        Res.init(this);
        initTimePicker();

        // The picker library draws its thumbnails through this loader, which here uses Glide to
        // load from the file path.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        initMap();
        super.onCreate(savedInstanceState);
    }


    /**
     * Binds the views and wires the click listeners and adapters. It then starts the customer
     * template list request and the work-order template list request, which run in parallel on
     * separate threads and continue through messageHandler.
     */
    @Override
    protected void initView() {
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        recyclerView = (TextView) findViewById(R.id.recyclerView);
        recyclerView.setOnClickListener(this);
        copygive = (ImageView) findViewById(R.id.copygive);
        copygive.setOnClickListener(this);
        textView4 = (TextView) findViewById(R.id.textView4);
        listview = (RecyclerView) findViewById(R.id.listview);
        compaylayout = findViewById(R.id.compaylayout);
        // Uploaded attachments are shown five per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        listview.setLayoutManager(gridLayoutManager);
        // With nested scrolling off, the grid scrolls with the surrounding page instead of on its
        // own.
        listview.setNestedScrollingEnabled(false);
        biaoti = (EditText) findViewById(R.id.biaotineinong);
        miaoshu = (EditText) findViewById(R.id.miaoshu);
        linearLayout = (LinearLayout) findViewById(R.id.workorderlayout);
        corporatelayout = (LinearLayout) findViewById(R.id.corporatelayout);
        contatcslayout = (LinearLayout) findViewById(R.id.contatcslayout);
        kefu = (ImageView) findViewById(R.id.kefu);
        kefuname = (TextView) findViewById(R.id.kefuname);
        tijiao = (Button) findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(this);
        worktemname = (TextView) findViewById(R.id.worktemname);
        customtempname = (TextView) findViewById(R.id.customtempname);
        worktenview = findViewById(R.id.worktenview);
        worktenview.setOnClickListener(this);
        customtemp = findViewById(R.id.customtemp);
        customtemp.setOnClickListener(this);


        // The adapter gets the static list WorkorderInfo_fragment.names, which outlives this
        // activity and is cleared in onDestroy.
        workOrderFlieAdapter = new WorkorderFileRec(getLayoutInflater(), WorkorderInfo_fragment.names, this);

        listview.setAdapter(workOrderFlieAdapter);
        workOrderFlieAdapter.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Removing the same position from names and from lists keeps the two aligned, and
                // filePaths in the submitted body depends on that.
                WorkorderInfo_fragment.names.remove(postion);
                lists.remove(postion);
                workOrderFlieAdapter.res(WorkorderInfo_fragment.names);
            }
        });
        kefuname.setOnClickListener(this);

        addfujian = findViewById(R.id.addfujian);
        kefu.setOnClickListener(this);
        addfujian.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.reg_req_code_gif_view);
        corporate = findViewById(R.id.corporate);
        corporate.setOnClickListener(this);
        contatcs = findViewById(R.id.contatcs);
        contatcs.setOnClickListener(this);
        corporatename = (TextView) findViewById(R.id.corporatename);
        contatcsname = (TextView) findViewById(R.id.contatcsname);
        companynamelay = findViewById(R.id.companynamelay);

        pop = new PopupWindow(this);
        view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);


        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        // Horizontal list of the template's macros, filled by getworkhong.
        recyclerView1.setLayoutManager(new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.HORIZONTAL, false));
        wofr = new WorkOrderinfoRect(getLayoutInflater());
        wofr.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Submitting through a macro passes its id as macro_id; the plain submit button
                // passes an empty string instead.
                newworkorder(workhong.get(pos).macor_id);
            }
        });
        recyclerView1.setAdapter(wofr);
        // User mode "1" has no company section. Message 21 repeats this check after
        // getcustomerlist has refreshed the mode from the server.
        if (LoginMessage.getInstance().pattern.equals("1")) {

            companynamelay.setVisibility(View.GONE);
        }

        // Both requests start at once. The work-order list leads through message 16 to the field
        // definitions and macros, and the customer list leads through message 18 to the customer
        // template fields.
        getcustomerlist();
        //获取工单目版列表
        getWorkorderlist();
        initPhoto();

    }

    private View goback;
    private View corporate;

    /**
     * Sets up the attachment popup. Only the gallery button and the in-app camera button are
     * visible. Touching the dimmed area, choosing a source or cancelling all dismiss the popup and
     * clear the slide-in animation that onClick started.
     */
    public void initPhoto() {
        pop.setWidth(ActionBar.LayoutParams.FILL_PARENT);
        pop.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        // The popup is given a background drawable so that, being focusable, it can be closed by
        // touches outside it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        // This button is hidden, so the system-camera path in its listener starts only if the
        // button is shown again.
        bt3.setVisibility(View.GONE);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        bt2.setText("相册");
        Button cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_cameras);
        bt1.setVisibility(View.VISIBLE);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(CreateWorkorder.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(CreateWorkorder.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    takeCamera();
                } else {
                    ActivityCompat.requestPermissions(CreateWorkorder.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, TAKE_PICTURE_TO);
                }
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without storage permission the picker is not opened. The permission result for
                // MY_PERMISSIONS_REQUEST_CALL_PHONE opens it once access is granted.
                if (ContextCompat.checkSelfPermission(CreateWorkorder.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CreateWorkorder.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                } else {
                    // Before the picker opens, the number of files already attached is handed to
                    // the picker library through its static Constant.imagecount.
                    Constant.imagecount = WorkorderInfo_fragment.names.size();
                    ISListConfig config = new ISListConfig.Builder()
                            // 是否多选
                            .multiSelect(true)
                            // 是否记住上次选中记录
                            .rememberSelected(false)
                            // 使用沉浸式状态栏
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build();

                    // 跳转到图片选择器
                    ISNav.getInstance().toListActivity(activity, config, REQUEST_LIST_CODE);

                }
                pop.dismiss();
                ll_popup.clearAnimation();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();


            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The in-app camera needs storage, audio and camera permissions; getPermissions
                // either opens CameraActivity directly or asks for them first.
                getPermissions();
                pop.dismiss();
                ll_popup.clearAnimation();


            }
        });


    }


    /**
     * Names the photo by the current time in milliseconds, asks the system camera to write
     * straight into that file, and waits for REQUEST_CODE_TAKE_PHOTO.
     */
    private void takeCamera() {
        filePath = getFilePath(System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoFile = new File(filePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takePhotoFile));
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * Returns the full path for fileName inside a fixed folder under external storage, and creates
     * the whole folder tree first when it does not exist.
     */
    private String getFilePath(String fileName) {
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(baseDir + "/" + "acmesoft" + "/" + "xmppIm" + "/allfiles");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + fileName;
    }


    /**
     * Fetches a passphrase first. Its callback then loads the field definitions of customer
     * template customerId on a new thread. On success the data goes to customeritem, which posts
     * 11 and 12 to redraw the company and contact sections; any failure posts 10.
     */
    private void getCustomTemp() {
        final ApplyPassphrasema passphrasema = new ApplyPassphrasema();
        passphrasema.apply(this);
        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String msg) {
                final String url = APIddress.GONGDAN + APIddress.GETCUSTOMERTEMPFIELD + "user_name=" + LoginMessage.getInstance().username +
                        "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" +
                        LoginMessage.getInstance().companyid + "&check_option=" + customerId;
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {

                                String result = RequsetManagerApp.getInstance().get(url);
                                // A null or empty reply, or the literal "100", counts as a failed
                                // request, the same convention the other requests in this class
                                // follow.
                                if (result == null || result.equals("") || result.equals("100")) {
                                    messageHandler.sendEmptyMessage(10);

                                } else {
                                    if (!result.equals("")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // code may arrive as a JSON number or as a string;
                                            // String.valueOf followed by parseInt accepts both, so
                                            // 0 and "0" both give 0.
                                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                                            if (code == 0) {
                                                customeritem(jsonObject.get("data").toString());
                                            } else {
                                                messageHandler.sendEmptyMessage(10);

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            messageHandler.sendEmptyMessage(10);

                                        }
                                    }
                                }
                            }
                        }
                ).start();
            }
        });
    }

    /**
     * Loads the work-order template list on a worker thread. With no usable reply it rebuilds the
     * list from the copy cached under "workmobanlist" and posts 16, or posts 17 when no copy
     * exists. With code 0 it parses the fresh list, posts 16 and refreshes the cache. In both
     * paths the template with isDefault "1" sets ticketTemplateName and id.
     */
    private void getWorkorderlist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getPass is called on the worker thread before the URL is built, as in the other
                // plain-thread requests of this class.
                RequsetManagerApp.getInstance().getPass();
                String data = APIddress.GONGDAN + APIddress.WORKORDERLIST + "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username;
                String result = RequsetManagerApp.getInstance().get(data);

                if (result == null || result.equals("") || result.equals("100")) {
                    SharedPreferences preferences = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                    String userName = preferences.getString("workmobanlist", "");
                    if (!userName.equals("")) {
                        try {
                            JSONArray jsonArray = new JSONArray(userName);
                            // Each entry adds one chooser item. When several entries have
                            // isDefault "1", the last one wins, because each later match
                            // overwrites id and ticketTemplateName.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                String state = jsonObject.get("isDefault").toString();
                                if (state != null) {
                                    if (state.equals("1")) {
                                        ticketTemplateName = jsonObject.get("ticketTemplateName").toString();
                                        id = jsonObject.get("__EAVRowId__").toString();
                                    }
                                }
                                WorkOrderMObanlist barAdapter = new WorkOrderMObanlist();
                                barAdapter.id = jsonObject.get("__EAVRowId__").toString();
                                barAdapter.name = jsonObject.get("ticketTemplateName").toString();
                                temlist.add(barAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        messageHandler.sendEmptyMessage(16);
                    } else {
                        messageHandler.sendEmptyMessage(17);

                    }

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            try {
                                JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjects = new JSONObject(jsonArray.get(i).toString());
                                    String state = jsonObjects.get("isDefault").toString();
                                    if (state != null) {
                                        if (state.equals("1")) {
                                            ticketTemplateName = jsonObjects.get("ticketTemplateName").toString();
                                            id = jsonObjects.get("__EAVRowId__").toString();
                                        }
                                    }
                                    WorkOrderMObanlist barAdapter = new WorkOrderMObanlist();
                                    barAdapter.id = jsonObjects.get("__EAVRowId__").toString();
                                    barAdapter.name = jsonObjects.get("ticketTemplateName").toString();
                                    temlist.add(barAdapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                messageHandler.sendEmptyMessage(17);

                            }
                            messageHandler.sendEmptyMessage(16);
                            SharedPreferences userInfo = getSharedPreferences("WorkOrderList2", MODE_PRIVATE);
                            SharedPreferences.Editor edit = userInfo.edit();
                            // The raw data array is cached so that the offline branch above can
                            // rebuild the list with the same parsing.
                            edit.putString("workmobanlist", jsonObject.get("data").toString());
                            edit.commit();
                        } else {
                            Utils.showLongToast(MyApplication.getContext(), jsonObject.get("message").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Loads the customer template list, a JSON object whose keys become ids and whose values
     * become names. The offline fallback picks its cache key by the current user mode:
     * "customerlist2b" for "0", "customerlist2c" otherwise. With a fresh reply, the server's
     * userMode overwrites LoginMessage.pattern, is saved as "pattern" in "userInfo", and decides
     * which cache key gets the data; message 21 then updates the company row.
     */
    private void getcustomerlist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String data = APIddress.GONGDAN + APIddress.GETCUSTTEMPLIST + "vendor_id=" + LoginMessage.getInstance().companyid +
                        "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username;
                String result = RequsetManagerApp.getInstance().get(data);
                if (result == null || result.equals("") || result.equals("100")) {
                    SharedPreferences preferences2 = getSharedPreferences("WorkOrderList2", Context.MODE_PRIVATE);
                    String userName2;
                    if (LoginMessage.getInstance().pattern.equals("0")) {
                        userName2 = preferences2.getString("customerlist2b", "");
                    } else {

                        userName2 = preferences2.getString("customerlist2c", "");
                    }
                    if (!userName2.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(userName2);
                            // Keys are read in the order the JSONObject iterator returns them, and
                            // that order decides which template message 18 picks as the default.
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                Object value = jsonObject.get(key);
                                WorkOrderMObanlist barAdapter = new WorkOrderMObanlist();
                                barAdapter.id = key;
                                barAdapter.name = value.toString();
                                customer.add(barAdapter);
                            }
                            messageHandler.sendEmptyMessage(18);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        messageHandler.sendEmptyMessage(19);

                    }


                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            try {
                                JSONObject jsonObject2 = new JSONObject(jsonObject.get("data").toString());
                                Iterator iterator = jsonObject2.keys();
                                while (iterator.hasNext()) {
                                    String key = (String) iterator.next();
                                    Object value = jsonObject2.get(key);
                                    WorkOrderMObanlist barAdapter = new WorkOrderMObanlist();
                                    barAdapter.id = key;
                                    barAdapter.name = value.toString();
                                    customer.add(barAdapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            messageHandler.sendEmptyMessage(18);
                            SharedPreferences userInfo = getSharedPreferences("WorkOrderList2", MODE_PRIVATE);
                            SharedPreferences userInfo2 = getSharedPreferences("userInfo", MODE_PRIVATE);
                            SharedPreferences.Editor edits = userInfo2.edit();
                            // Any userMode other than "0" is stored as "1".
                            String integer = jsonObject.get("userMode").toString();
                            if (integer.equals("0")) {
                                LoginMessage.getInstance().pattern = "0";
                                SharedPreferences.Editor edit = userInfo.edit();
                                edits.putString("pattern", "0");
                                edits.commit();
                                edit.putString("customerlist2b", jsonObject.get("data").toString());
                                edit.commit();
                                messageHandler.sendEmptyMessage(21);

                            } else {
                                LoginMessage.getInstance().pattern = "1";
                                edits.putString("pattern", "1");
                                edits.commit();
                                SharedPreferences.Editor edit2 = userInfo.edit();
                                edit2.putString("customerlist2c", jsonObject.get("data").toString());
                                edit2.commit();
                                messageHandler.sendEmptyMessage(21);

                            }
                        } else {
                            Utils.showLongToast(MyApplication.getContext(), jsonObject.get("message").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        messageHandler.sendEmptyMessage(20);

                    }
                }
            }
        }).start();
    }

    /**
     * Loads the field definitions of template id on a worker thread and passes data.templateInfo
     * to initworkinfo, which posts 14. Code 2 triggers a passphrase refresh whose callback calls
     * this method again. A missing reply posts 13. Any other code posts nothing, so progressBar
     * stays as it is.
     */
    private void getworkfile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String data = APIddress.GONGDAN + APIddress.NEWWORKORDER + "user_name=" + LoginMessage.getInstance().username + "&support_id=" +
                        LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid +
                        "&template_id=" + id;
                String result = RequsetManagerApp.getInstance().get(data);

                if (result == null || result.equals("") || result.equals("100")) {
                    messageHandler.sendEmptyMessage(13);
                } else {
                    if (!result.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                JSONObject jsonObject2 = new JSONObject(jsonObject.get("data").toString());
                                String data1 = jsonObject2.get("templateInfo").toString();
                                initworkinfo(data1);
                            } else if (code == 2) {
                                ApplyPassphrasema passphrasema = new ApplyPassphrasema();
                                passphrasema.apply(CreateWorkorder.this);
                                passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                                    @Override
                                    public void request(String msg) {
                                        getworkfile();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }
        }).start();

    }

    /**
     * 处理客户数据
     *
     * @param data
     */
    private void customeritem(String data) {
        // Turns a customer template reply into field definition lists. In user mode "1" the data
        // is a bare array of contact fields; otherwise it is an object with a "company" array and
        // a "contacter" array. Each field becomes an insertion-ordered map of string values. Both
        // lists are cleared first so a second template does not add to the first, and each parsed
        // section posts its redraw message.
        companylist.clear();
        contacterlist.clear();
        if (LoginMessage.getInstance().pattern.equals("1")) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    Iterator iterator = jsonObject.keys();
                    Map<String, String> hashMap = new LinkedHashMap<>();
                    String key = null;
                    while (iterator.hasNext()) {
                        key = (String) iterator.next();
                        Object value = jsonObject.get(key);
                        hashMap.put(key, value.toString());
                    }
                    contacterlist.add(hashMap);
                }
                messageHandler.sendEmptyMessage(12);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = new JSONArray(jsonObject.get("company").toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjects = new JSONObject(jsonArray.get(i).toString());
                    Iterator iterator = jsonObjects.keys();
                    Map<String, String> hashMap = new LinkedHashMap<>();
                    String key = null;
                    while (iterator.hasNext()) {
                        key = (String) iterator.next();
                        Object value = jsonObjects.get(key);
                        hashMap.put(key, value.toString());
                    }
                    companylist.add(hashMap);
                }
                messageHandler.sendEmptyMessage(11);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The contact array is parsed in its own try block, so a broken "company" array still
            // lets the contact fields render.
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = new JSONArray(jsonObject.get("contacter").toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjects = new JSONObject(jsonArray.get(i).toString());
                    Iterator iterator = jsonObjects.keys();
                    Map<String, String> hashMap = new LinkedHashMap<>();
                    String key = null;
                    while (iterator.hasNext()) {
                        key = (String) iterator.next();
                        Object value = jsonObjects.get(key);
                        hashMap.put(key, value.toString());
                    }
                    contacterlist.add(hashMap);
                }

                messageHandler.sendEmptyMessage(12);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 处理模板数据
     *
     * @param data
     */
    private void initworkinfo(String data) {

        // Rebuilds list from a templateInfo array, one map per field with every value converted by
        // toString, then posts 14 so that createLayout runs on the main thread. A JSON error
        // leaves list partly filled and posts nothing.
        list.clear();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                Iterator iterator = jsonObject.keys();
                Map<String, String> hashMap = new LinkedHashMap<>();
                String key = null;
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    {
                        Object value = jsonObject.get(key);
                        hashMap.put(key, value.toString());
                    }
                }
                list.add(hashMap);
            }
            messageHandler.sendEmptyMessage(14);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 处理客户及联系人数据
     *
     * @param json
     * @param laiyuan
     */
    private void initcompcostom(String json, String laiyuan) {
        // Loads the default values of the chosen company or contact into companymap or
        // contactermap. laiyuan "company" selects the company map, and any other value, such as
        // "ccUserId", selects the contact map. The target map is cleared first so that values of
        // the previous selection do not leak into the redraw that 11 or 12 triggers.
        if (laiyuan.equals("company")) {
            companymap.clear();
        } else {
            contactermap.clear();
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator iterator = jsonObject.keys();
            String key = null;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                // Nested arrays and objects are kept as their JSON text; createLayout2 and
                // createLayout3 parse that text again for checkbox, cascade and advanced checkbox
                // fields.
                String value = jsonObject.get(key).toString();
                // toString turns a JSON null into the text "null", so that text is mapped to an
                // empty string.
                if (value.equals("null")) {
                    value = "";
                }
                if (laiyuan.equals("company")) {
                    companymap.put(key, value);
                } else {
                    contactermap.put(key, value);
                }
            }


            if (laiyuan.equals("company")) {
                messageHandler.sendEmptyMessage(11);
            } else {
                messageHandler.sendEmptyMessage(12);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Built once; the same popup, its content view and the ll_map container are later passed to
     * every address field.
     */
    private void initMap() {
        mappop = new PopupWindow(MyApplication.getContext());
        viewpop = getLayoutInflater().inflate(R.layout.map_popupwindows, null);
        ll_map = (LinearLayout) viewpop.findViewById(R.id.ll_map);
    }

    /**
     * Fetches a passphrase, then loads on a new thread the default values of record uid for type
     * "company" or "ccUserId". Code 0 data goes to initcompcostom. Only a missing reply posts 15;
     * other codes and parse errors end without a message.
     */
    private void getComppromoren(String uid, String type) {
        final ApplyPassphrasema passphrasema = new ApplyPassphrasema();
        passphrasema.apply(this);
        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String msg) {
                final String url = APIddress.GONGDAN + APIddress.GETCOMPPROMOREN + "user_name=" + LoginMessage.getInstance().username + "&support_id="
                        + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid + "&uId=" + uid + "&type=" + type;
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {

                                String result = RequsetManagerApp.getInstance().get(url);
                                if (result == null || result.equals("") || result.equals("100")) {

                                    messageHandler.sendEmptyMessage(15);

                                } else {
                                    if (!result.equals("")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                                            if (code == 0) {
                                                initcompcostom(jsonObject.get("data").toString(), type);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        }
                                    }
                                }
                            }
                        }
                ).start();
            }
        });

    }

    /**
     * Renders the contact section from category into layout and seeds each field with its current
     * value from laiyuan, which is contactermap when message 12 calls it. Every rendered field
     * gets an entry in contactermaps, and the callbacks write user edits to both contactermap and
     * contactermaps. Types not listed in the switch are skipped.
     */
    private void createLayout3(List<Map<String, String>> category, LinearLayout layout, Map<String, Object> laiyuan) {

        //联系人模板
        layout.removeAllViews();

        // kk counts rendered fields. Only the dropdown case reads it, and adds its divider only
        // when it is not the first field.
        int kk = 0;
        Map<String, String> optiones;
        for (int i = 0; i < category.size(); i++) {
            Map<String, String> data = category.get(i);
            // The flag passed to widgets as isreadOnly starts true when the definition's readOnly
            // is "0"; in most cases a required value of "1" also forces it to true.
            boolean isreadOnly = data.get("readOnly").equals("0");
            switch (data.get("columnType")) {
                case "文本":
                    new Divder(MyApplication.getContext(), layout);
                    kk++;

                    String columnTitle = data.get("columnTitle");
                    String columnName = data.get("columnName");
                    String require = data.get("required");
                    boolean isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    // Values for this type must be strings; a missing value becomes an empty
                    // string.
                    String conten = (String) laiyuan.get(columnName);
                    if (conten == null) {
                        conten = "";
                    }
                    contactermaps.put(columnName, conten);
                    // The text-like cases differ only in the int argument and the two boolean
                    // arguments that follow it: text and multi-line text pass 1,false,false,
                    // number passes -1,true,false, and decimal and regular expression pass
                    // -1,false,true.
                    Text_custom text_custom = new Text_custom(MyApplication.getContext(), layout, columnTitle, conten, 1, false, false, columnName, isreadOnly, true, isrequire, "#333333");
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            contactermap.put(msg, laiyuan);
                            contactermaps.put(msg, laiyuan);

                        }
                    });
                    break;
                case "数字":
                    kk++;
                    new Divder(MyApplication.getContext(), layout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    String neir = (String) laiyuan.get(columnName);

                    if (neir == null) {
                        neir = "";
                    }
                    contactermaps.put(columnName, neir);
                    Text_custom text_customssss = new Text_custom(MyApplication.getContext(), layout, columnTitle, neir, -1, true, false,
                            columnName, isreadOnly, true, isrequire, "#333333");
                    text_customssss.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            contactermap.put(msg, laiyuan);
                            contactermaps.put(msg, laiyuan);
                        }
                    });
                    break;

                case "多行文本":
                    kk++;
                    new Divder(MyApplication.getContext(), layout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    String laiyuans = (String) laiyuan.get(columnName);
                    if (laiyuans == null) {
                        laiyuans = "";
                    }
                    contactermaps.put(columnName, laiyuans);
                    Text_custom duo = new Text_custom(MyApplication.getContext(), layout, columnTitle, laiyuans, 1, false, false,
                            columnName, isreadOnly, true, isrequire, "#333333");
                    duo.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            contactermap.put(msg, laiyuan);
                            contactermaps.put(msg, laiyuan);
                        }
                    });
                    break;

                case "小数":
                    kk++;
                    new Divder(MyApplication.getContext(), layout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    laiyuans = (String) laiyuan.get(columnName);
                    if (laiyuans == null) {
                        laiyuans = "";
                    }
                    contactermaps.put(columnName, laiyuans);
                    Text_custom xiaoshu = new Text_custom(MyApplication.getContext(), layout, columnTitle, laiyuans, -1, false, true,
                            columnName, isreadOnly, true, isrequire, "#333333");
                    xiaoshu.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            contactermap.put(msg, laiyuan);
                            contactermaps.put(msg, laiyuan);
                        }

                    });

                    break;
                case "下拉列表":
                    if (kk != 0) {
                        new Divder(MyApplication.getContext(), layout);
                    }
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    optiones = new LinkedHashMap<>();
                    String options = data.get("options");
                    require = data.get("required");
                    isrequire = false;
                    // Unlike the other cases, required is read here without a null check, so
                    // dropdown definitions must carry it.
                    if (require.equals("1")) {//是否必填
                        isrequire = true;
                        isreadOnly = true;
                    }
                    try {
                        // options is a JSON object, and optiones maps each JSON value to its JSON
                        // key, so a value shared by two keys keeps only the later key.
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        String key = null;
                        while (iterator.hasNext()) {
                            key = (String) iterator.next();
                            Object value = jsonObject.get(key);
                            optiones.put(value.toString(), key);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String s = (String) laiyuan.get(columnName);
                    if (s == null) {
                        s = "";
                    }
                    String banben = "";
                    // Finds the label for the stored value s by comparing s with the JSON keys of
                    // options. Example: options {"k1":"v1","k2":"v2"} and stored "k2" give banben
                    // "v2". A stored value that matches no key leaves the widget text empty.
                    for (String stri : optiones.keySet()) {
                        String stringReduceNull = optiones.get(stri);
                        if (stringReduceNull.equals(s)) {
                            banben = stri;
                        }

                    }
                    contactermaps.put(columnName, s);
                    Work_xiala work_xiala2;
                    // The "contac" tag comes back as the laiyuan extra of request 80, which routes
                    // the choice to contacxialaliebiao and the contact maps.
                    work_xiala2 = new Work_xiala(activity, layout, columnTitle, banben, columnName, isreadOnly, false, isrequire, "#333333", options, null, "contac");
                    contacxialaliebiao.put(columnName, work_xiala2);
                    break;
                case "复选框":
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            if (require.equals("1")) {
                                isreadOnly = true;
                                isrequire = true;
                            }
                        }
                    }
                    // A missing value or "[]" counts as unchecked; "1" or ["Y"] counts as checked;
                    // anything else counts as unchecked. Unchecked is stored as an empty string
                    // and checked as "1", the same mapping the callback applies to later clicks.
                    String ck = (String) laiyuan.get(columnName);
                    String ischecked = "0";
                    if (ck == null) {
                    } else if (ck.equals("[]")) {
                    } else {
                        if (ck.equals("1")) {
                            ischecked = "1";
                        } else if (ck.equals("[\"Y\"]")) {
                            ischecked = "1";
                        } else {
                            ischecked = "0";
                        }

                    }

                    contactermaps.put(columnName, ischecked.equals("0") ? "" : ischecked);
                    new Divder(MyApplication.getContext(), layout);
                    kk++;
                    new Checkbox(MyApplication.getContext(), layout, columnTitle, columnName, ischecked.equals("0") ? "0" : ischecked, isreadOnly, isrequire, getLayoutInflater(), "#333333").setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String msg, String name) {
                            String checked = "";
                            if (msg.equals("1")) {
                                checked = "1";
                            } else {
                                checked = "";
                            }
                            contactermap.put(name, checked);
                            contactermaps.put(name, checked);
                        }
                    });
                    break;
                case "日期":
                    new Divder(MyApplication.getContext(), layout);
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }

                    String thatTime = (String) laiyuan.get(columnName);
                    if (thatTime == null) {
                        thatTime = "";
                    }
                    contactermaps.put(columnName, thatTime);
                    // The widget is registered in contacdates so that onTimeSelect can find it by
                    // timetags once laiyuan is "contac".
                    Drop_down_custom view2 = new Drop_down_custom(MyApplication.getContext(), layout, columnTitle, thatTime, columnName, isreadOnly, false, isrequire, "#333333");
                    contacdates.put(columnName, view2);
                    view2.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String msg) {
                            timetags = msg;
                            pvTime.show();
                            CreateWorkorder.this.laiyuan = "contac";


                        }
                    });
                    break;
                case "评星":
                    kk++;
                    new Divder(MyApplication.getContext(), layout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    String extraData = data.get("extraData");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isrequire = require.equals("1") ? true : false;
                            isreadOnly = require.equals("1") ? true : false;
                        }
                    }
                    // extraData type 1 becomes 3 and type 2 becomes 5. Any other type is kept as
                    // parsed, and a missing extraData or type leaves 0.
                    int Xingtype = 0;
                    Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                    if (xingxing != null) {
                        if (xingxing.type != null) {
                            Xingtype = Integer.parseInt(xingxing.type);
                            if (Xingtype == 1) {
                                Xingtype = 3;
                            } else if (Xingtype == 2) {
                                Xingtype = 5;
                            }

                        }
                    }

                    // The current score must be an integer string. Empty or missing counts as "0",
                    // which is also the value contactermaps receives.
                    String zhiming = (String) laiyuan.get(columnName);
                    if (zhiming == null || zhiming.equals("")) {
                        zhiming = "0";
                    }

                    int mcurrentsorce = Integer.parseInt(zhiming);
                    contactermaps.put(columnName, zhiming);
                    WuXingCustom xingCustom = new WuXingCustom(MyApplication.getContext(), layout, columnTitle, columnName, "", isreadOnly, mcurrentsorce, Xingtype, getLayoutInflater(), isrequire, "#333333");
                    xingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String msg, int laiyuan) {
                            contactermap.put(msg, laiyuan + "");
                            contactermaps.put(msg, laiyuan + "");

                        }
                    });
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), layout);
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    String zhengze = (String) laiyuan.get(columnName);
                    if (zhengze == null) {
                        zhengze = "";
                    }
                    contactermaps.put(columnName, zhengze);
                    Text_custom nulll = new Text_custom(MyApplication.getContext(), layout, columnTitle, zhengze, -1, false, true,
                            columnName, isreadOnly, true, isrequire, "#333333");

                    nulll.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            contactermap.put(msg, laiyuan);
                            contactermaps.put(msg, laiyuan);
                        }
                    });

                    break;
                case "文本(电话类型)":
                    kk++;
                    new Divder(MyApplication.getContext(), layout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    String niron = (String) laiyuan.get(columnName);
                    if (niron == null) {
                        niron = "";
                    }
                    contactermaps.put(columnName, niron);
                    Phone_Call phone_call = new Phone_Call(MyApplication.getContext(), layout, columnTitle, niron, 1, false, false, columnName, isreadOnly, isrequire, "#333333", "", true, true);
                    phone_call.setReturninter(new Phone_Call.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan, boolean isContent) {
                            contactermap.put(msg, laiyuan);
                            contactermaps.put(msg, laiyuan);
                        }

                    });
                    break;
                case "高级复选框":
                    kk++;
                    new Divder(MyApplication.getContext(), layout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    // Builds the display summary from the stored JSON array of option keys. A
                    // stored value may be a string or another object, which is serialized first. A
                    // value that is not a JSON array makes the JSONArray constructor throw, and
                    // the caught exception leaves the summary empty.
                    optiones = new LinkedHashMap<>();
                    options = data.get("options");

                    if (options != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(options);
                            Iterator iterator = jsonObject.keys();
                            String key = null;
                            while (iterator.hasNext()) {
                                key = (String) iterator.next();
                                Object value = jsonObject.get(key);
                                optiones.put(value.toString(), key);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        options = "";
                    }
                    String laiyuanstr = "";
                    if (laiyuan.get(columnName) == null) {
                        laiyuanstr = "";
                    } else if (laiyuan.get(columnName) instanceof String) {
                        laiyuanstr = (String) laiyuan.get(columnName);
                    } else {
                        laiyuanstr = JsonUtil.objectToString(laiyuan.get(columnName));
                    }

                    StringBuffer buffer = new StringBuffer();
                    try {
                        JSONArray jsonArray = new JSONArray(laiyuanstr);
                        int k = 0;
                        for (int n = 0; n < jsonArray.length(); n++) {
                            // Each stored key that matches an option adds that option's value and
                            // a newline. From the fourth match on, "……" is added instead and the
                            // inner loop stops. Example: four matching keys give three value lines
                            // followed by "……".
                            for (String mm : optiones.keySet()) {
                                String stringReduceNull = optiones.get(mm);

                                if (stringReduceNull.equals(jsonArray.get(n).toString())) {
                                    k++;
                                    if (k > 3) {
                                        buffer.append("……");
                                        break;
                                    }
                                    buffer.append(mm);
                                    buffer.append("\n");
                                }


                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An empty stored value is submitted as an empty string; otherwise the JSON
                    // text is converted to a list so that it serializes as an array.
                    if (laiyuanstr == null || laiyuanstr.equals("")) {
                        contactermaps.put(columnName, "");
                    } else {
                        contactermaps.put(columnName, JsonUtil.parserToList(laiyuanstr));
                    }
                    AdvancedCheckbox view3 = new AdvancedCheckbox(activity, layout, columnTitle, isrequire, "#333333", getLayoutInflater(),
                            isreadOnly, buffer.toString(), columnName, null, options, JsonUtil.parserToList(laiyuanstr), "contac");
                    contacCheckboxMap.put(columnName, view3);
                    break;
                case "级联":
                    kk++;
                    new Divder(MyApplication.getContext(), layout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            if (require.equals("1")) {
                                isreadOnly = true;
                            }
                            isrequire = true;
                        }
                    }
                    // A cascade value is a JSON array of objects with an "opt" member, shown
                    // joined by "/". Example: [{"opt":"A"},{"opt":"B"}] shows "A/B". A missing
                    // value or an empty array ends up as an empty string.
                    String content = "";
                    if (laiyuan.get(columnName) == null) {
                        content = null;
                    } else if (laiyuan.get(columnName) instanceof String) {
                        content = (String) laiyuan.get(columnName);
                    } else {
                        content = JsonUtil.objectToString(laiyuan.get(columnName));
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    if (content != null) {


                        try {
                            JSONArray jsonArray = new JSONArray(content);
                            if (jsonArray.length() == 0) {
                                content = "";
                            }
                            for (int n = 0; n < jsonArray.length(); n++) {

                                stringBuffer.append(new JSONObject(jsonArray.get(n).toString()).get("opt").toString());
                                if (n != jsonArray.length() - 1) {
                                    stringBuffer.append("/");
                                }


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        content = "";
                    }


                    options = data.get("options");


                    if (content == null || content.equals("")) {
                        contactermaps.put(columnName, "");
                    } else {
                        contactermaps.put(columnName, JsonUtil.parserToList(content));

                    }
                    Cascade cascade = new Cascade(activity, layout, content, "#333333", getLayoutInflater(), null, isreadOnly, isrequire, columnTitle, options, stringBuffer.toString(), content, columnName, "contac");
                    contaccascadeMap.put(columnName, cascade);
                    break;
            }

        }
    }

    /**
     * Renders the company section the same way createLayout3 renders contacts. companymap is the
     * value source, companymaps is the submitted copy, and "company" is the tag that routes later
     * results. It also handles an address type that uses GeograPost with the shared map popup.
     */
    private void createLayout2(List<Map<String, String>> category, LinearLayout layout, Map<String, Object> laiyuan) {
        //公司模板
        layout.removeAllViews();

        int kk = 0;
        Map<String, String> optiones;
        for (int i = 0; i < category.size(); i++) {
            Map<String, String> data = category.get(i);
            boolean isreadOnly = data.get("readOnly").equals("0");

            switch (data.get("columnType")) {
                case "下拉列表":
                    if (kk != 0) {
                        new Divder(MyApplication.getContext(), layout);
                    }
                    kk++;
                    String columnTitle = data.get("columnTitle");
                    String columnName = data.get("columnName");
                    boolean isrequire = false;
                    String require = data.get("required");
                    // Here too required is read without a null check, so dropdown definitions must
                    // carry it.
                    if (require.equals("1")) {//是否必填
                        isrequire = true;
                        isreadOnly = true;
                    }
                    optiones = new LinkedHashMap<>();
                    String options = data.get("options");
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        String key = null;
                        //key为选项名字，value为选项的值
                        while (iterator.hasNext()) {
                            key = (String) iterator.next();
                            Object value = jsonObject.get(key);
                            optiones.put(value.toString(), key);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String s = (String) laiyuan.get(columnName);
                    if (s == null) {
                        s = "";
                    }
                    String banben = "";
                    // Same lookup as in the contact section: the stored value s is matched against
                    // the JSON keys, and the matching JSON value becomes the label.
                    for (String stri : optiones.keySet()) {
                        String stringReduceNull = optiones.get(stri);
                        if (stringReduceNull.equals(s)) {
                            banben = stri;
                        }

                    }
                    companymaps.put(columnName, s);
                    Work_xiala work_xiala2;
                    work_xiala2 = new Work_xiala(this, layout, columnTitle, banben, columnName, isreadOnly, false, isrequire, "#333333", options, null, "company");
                    companyxialaliebiao.put(columnName, work_xiala2);
                    break;

                case "多行文本":
                    new Divder(MyApplication.getContext(), layout);
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    String con = (String) laiyuan.get(columnName);
                    if (con == null) {
                        con = "";
                    }
                    companymaps.put(columnName, con);
                    Text_custom text_custom = new Text_custom(MyApplication.getContext(), layout, columnTitle, con, 1, false, false,
                            columnName, isreadOnly, true, isrequire, "#333333");
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            companymap.put(msg, laiyuan);
                            companymaps.put(msg, laiyuan);

                        }
                    });
                    break;
                case "文本":
                    kk++;
                    new Divder(MyApplication.getContext(), layout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    String laiyuans = (String) laiyuan.get(columnName);
                    if (laiyuans == null) {
                        laiyuans = "";
                    }
                    companymaps.put(columnName, laiyuans);

                    Text_custom text_customs = new Text_custom(MyApplication.getContext(), layout, columnTitle, laiyuans, 1, false, false,
                            columnName, isreadOnly, true, isrequire, "#333333");
                    text_customs.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            companymap.put(msg, laiyuan);
                            companymaps.put(msg, laiyuan);

                        }
                    });

                    break;
                case "数字":
                    kk++;
                    new Divder(MyApplication.getContext(), layout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    String neir = (String) laiyuan.get(columnName);

                    if (neir == null) {
                        neir = "";
                    }
                    companymaps.put(columnName, neir);
                    Text_custom text_customssss = new Text_custom(MyApplication.getContext(), layout, columnTitle, neir, -1, true, false,
                            columnName, isreadOnly, true, isrequire, "#333333");
                    text_customssss.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            companymap.put(msg, laiyuan);
                            companymaps.put(msg, laiyuan);
                        }

                    });

                    break;

                case "小数":
                    new Divder(MyApplication.getContext(), layout);
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    laiyuans = (String) laiyuan.get(columnName);
                    if (laiyuans == null) {
                        laiyuans = "";
                    }
                    companymaps.put(columnName, laiyuans);
                    Text_custom xiaoshu = new Text_custom(MyApplication.getContext(), layout, columnTitle, laiyuans, -1, false, true,
                            columnName, isreadOnly, true, isrequire, "#333333");
                    xiaoshu.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            companymap.put(msg, laiyuan);
                            companymaps.put(msg, laiyuan);
                        }

                    });
                    break;
                case "复选框":
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            if (require.equals("1")) {
                                isreadOnly = true;
                            }
                            isrequire = true;
                        }
                    }
                    // Same mapping as in the contact section: "1" or ["Y"] checks the box and
                    // anything else leaves it unchecked; here the checkbox receives ischecked
                    // unchanged.
                    String ck = (String) laiyuan.get(columnName);
                    String ischecked = "0";
                    if (ck == null) {
                    } else if (ck.equals("[]")) {
                    } else {
                        if (ck.equals("1")) {
                            ischecked = "1";
                        } else if (ck.equals("[\"Y\"]")) {
                            ischecked = "1";
                        } else {
                            ischecked = "0";
                        }

                    }

                    companymaps.put(columnName, ischecked.equals("0") ? "" : ischecked);
                    new Divder(MyApplication.getContext(), layout);
                    kk++;
                    new Checkbox(MyApplication.getContext(), layout, columnTitle, columnName, ischecked, isreadOnly, isrequire, getLayoutInflater(), "#333333").setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String msg, String name) {
                            String checked = "";
                            if (msg.equals("1")) {
                                checked = "1";
                            } else {
                                checked = "";
                            }

                            companymap.put(name, checked);
                            companymaps.put(name, checked);
                        }
                    });
                    break;
                case "日期":
                    new Divder(MyApplication.getContext(), layout);
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }

                    String companytime = (String) laiyuan.get(columnName);
                    if (companytime == null) {
                        companytime = "";
                    }

                    companymaps.put(columnName, companytime);
                    Drop_down_custom gongsi = new Drop_down_custom(MyApplication.getContext(), layout, columnTitle, companytime, columnName, isreadOnly, false, isrequire, "#333333");
                    companydates.put(columnName, gongsi);
                    gongsi.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String msg) {
                            timetags = msg;
                            pvTime.show();
                            // With laiyuan set to "company", onTimeSelect looks in companydates
                            // and writes to the company maps.
                            CreateWorkorder.this.laiyuan = "company";


                        }
                    });
                    break;
                case "多行文本(19)":
                    new Divder(MyApplication.getContext(), layout);
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    // This address type reads requiredForServicer instead of required, and neither
                    // value changes isreadOnly.
                    require = data.get("requiredForServicer");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    String dizhi = (String) laiyuan.get(columnName);
                    // The text "null" counts as empty here, in addition to a missing value.
                    if (dizhi == null || dizhi.equals("null")) {
                        dizhi = "";
                    }
                    // Address fields are not registered in any map and do not seed companymaps;
                    // values are added only by their callback.
                    GeograPost postLayout = new GeograPost(activity, layout, columnTitle, isrequire, "#333333", getLayoutInflater(), isreadOnly, dizhi, columnName, false);

                    postLayout.setview(mappop, ll_map, viewpop);
                    postLayout.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            companymap.put(msg, laiyuan);
                            companymaps.put(msg, laiyuan);

                        }
                    });

                    break;
                case "评星":
                    kk++;
                    new Divder(MyApplication.getContext(), layout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    String extraData = data.get("extraData");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    int Xingtype = 0;
                    // Same star mapping as the contact section: type 1 becomes 3 and type 2
                    // becomes 5.
                    Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                    if (xingxing != null) {
                        if (xingxing.type != null) {
                            Xingtype = Integer.parseInt(xingxing.type);
                            if (Xingtype == 1) {
                                Xingtype = 3;
                            } else if (Xingtype == 2) {
                                Xingtype = 5;
                            }

                        }
                    }

                    String zhiming = (String) laiyuan.get(columnName);
                    if (zhiming == null || zhiming.equals("")) {
                        zhiming = "0";
                    }

                    int mcurrentsorce = Integer.parseInt(zhiming);
                    companymaps.put(columnName, zhiming);
                    WuXingCustom xingCustom = new WuXingCustom(MyApplication.getContext(), layout, columnTitle, columnName, "", isreadOnly, mcurrentsorce, Xingtype, getLayoutInflater(), isrequire, "#333333");
                    xingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String msg, int laiyuan) {
                            companymap.put(msg, laiyuan + "");
                            companymaps.put(msg, laiyuan + "");

                        }
                    });


                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), layout);
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    String zhengze = (String) laiyuan.get(columnName);
                    if (zhengze == null) {
                        zhengze = "";
                    }
                    companymaps.put(columnName, zhengze);
                    Text_custom nulll = new Text_custom(MyApplication.getContext(), layout, columnTitle, zhengze, -1, false, true,
                            columnName, isreadOnly, true, isrequire, "#333333");

                    nulll.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            companymap.put(msg, laiyuan);
                            companymaps.put(msg, laiyuan);
                        }
                    });


                    break;
                case "高级复选框":
                    kk++;
                    new Divder(MyApplication.getContext(), layout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    optiones = new LinkedHashMap<>();
                    options = data.get("options");

                    if (options != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(options);
                            Iterator iterator = jsonObject.keys();
                            String key = null;
                            while (iterator.hasNext()) {
                                key = (String) iterator.next();
                                Object value = jsonObject.get(key);
                                optiones.put(value.toString(), key);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        options = "";
                    }
                    String laiyuanstr = "";
                    // Same summary as in the contact section: up to three matching option values,
                    // one per line, then "……".
                    if (laiyuan.get(columnName) != null) {
                        if (laiyuan.get(columnName) instanceof String) {
                            laiyuanstr = (String) laiyuan.get(columnName);
                        } else {
                            laiyuanstr = JsonUtil.objectToString(laiyuan.get(columnName));
                        }
                    } else {
                        laiyuanstr = "";
                    }


                    StringBuffer buffer = new StringBuffer();
                    try {
                        JSONArray jsonArray = new JSONArray(laiyuanstr);
                        int k = 0;
                        for (int n = 0; n < jsonArray.length(); n++) {
                            for (String mm : optiones.keySet()) {
                                String stringReduceNull = optiones.get(mm);

                                if (stringReduceNull.equals(jsonArray.get(n).toString())) {
                                    k++;
                                    if (k > 3) {
                                        buffer.append("……");
                                        break;
                                    }
                                    buffer.append(mm);
                                    buffer.append("\n");
                                }


                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (laiyuanstr == null || laiyuanstr.equals("")) {
                        companymaps.put(columnName, "");
                    } else {
                        companymaps.put(columnName, JsonUtil.parserToList(laiyuanstr));

                    }

                    AdvancedCheckbox view3 = new AdvancedCheckbox(activity, layout, columnTitle, isrequire, "#333333", getLayoutInflater(),
                            isreadOnly, buffer.toString(), columnName, null, options, JsonUtil.parserToList(laiyuanstr), "company");
                    companyCheckboxMap.put(columnName, view3);
                    break;
                case "级联":
                    kk++;
                    new Divder(MyApplication.getContext(), layout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            if (require.equals("1")) {
                                isreadOnly = true;
                            }
                            isrequire = true;
                        }
                    }
                    // Same cascade handling as in the contact section: the "opt" members are
                    // joined with "/", and a missing value or an empty array gives an empty
                    // string.
                    String content = "";
                    if (laiyuan.get(columnName) == null) {
                        content = null;
                    } else if (laiyuan.get(columnName) instanceof String) {
                        content = (String) laiyuan.get(columnName);
                    } else {
                        content = JsonUtil.objectToString(laiyuan.get(columnName));
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    if (content != null) {

                        try {
                            JSONArray jsonArray = new JSONArray(content);
                            if (jsonArray.length() == 0) {
                                content = "";
                            }
                            for (int n = 0; n < jsonArray.length(); n++) {

                                stringBuffer.append(new JSONObject(jsonArray.get(n).toString()).get("opt").toString());
                                if (n != jsonArray.length() - 1) {
                                    stringBuffer.append("/");
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        content = "";
                    }


                    options = data.get("options");

                    if (content == null || content.equals("")) {
                        companymaps.put(columnName, "");
                    } else {
                        companymaps.put(columnName, JsonUtil.parserToList(content));

                    }
                    Cascade cascade = new Cascade(activity, layout, content, "#333333", getLayoutInflater(), null, isreadOnly, isrequire, columnTitle, options, stringBuffer.toString(), content, columnName, "company");
                    companycascadeMap.put(columnName, cascade);
                    break;
            }

        }
    }

    /**
     * Rebuilds the ticket form from list after message 14, in list order. Most field types get a
     * starting entry in formValues, usually an empty string. Attachment, data table, goods table,
     * signature, payment, rating, SfevForm and SpareForm fields get none here. The widgets then
     * report edits through callbacks or through onActivityResult.
     */
    private void createLayout() {
        formValues.clear();
        linearLayout.removeAllViews();
        int kk = 0;
        Map<String, String> optiones;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> data = list.get(i);
            boolean isreadOnly = data.get("readOnly").equals("0");
            switch (data.get("columnType")) {
                case "下拉列表":
                    if (kk != 0) {
                        new Divder(CreateWorkorder.this, linearLayout);
                    }
                    kk++;
                    String columnTitle = data.get("columnTitle");
                    String columnName = data.get("columnName");
                    String require = data.get("required");
                    // This empty entry is replaced below by defaultOption, which is null when the
                    // definition has none.
                    formValues.put(columnName, "");
                    boolean isrequire = false;
                    if (require.equals("1")) {//是否必填
                        isrequire = true;
                        isreadOnly = true;
                    }
                    optiones = new LinkedHashMap<>();
                    String options = data.get("options");
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        String key = null;
                        //key为选项名字，value为选项的值
                        while (iterator.hasNext()) {
                            key = (String) iterator.next();
                            Object value = jsonObject.get(key);
                            optiones.put(value.toString(), key);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String aaa = "";
                    // defaultOption is matched against the JSON keys of options, and the matching
                    // JSON value is shown. With no match the widget starts empty while formValues
                    // still holds defaultOption.
                    String default_id = data.get("defaultOption");
                    if (default_id != null && !default_id.equals("")) {
                        for (String stri : optiones.keySet()) {

                            String stringReduceNull = optiones.get(stri);
                            if (stringReduceNull.equals(default_id)) {
                                aaa = stri;
                            }

                        }

                    }
                    formValues.put(columnName, default_id);
                    Work_xiala work_xiala2;
                    // The empty tag makes the request 80 result go to xialaliebiao and formValues.
                    work_xiala2 = new Work_xiala(CreateWorkorder.this, linearLayout, columnTitle, aaa, columnName, isreadOnly, false, isrequire, "#333333", options, null, "");
                    xialaliebiao.put(columnName, work_xiala2);
                    break;

                case "文本":
                    new Divder(CreateWorkorder.this, linearLayout);
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    formValues.put(columnName, "");
                    Text_custom text_customs = new Text_custom(CreateWorkorder.this, linearLayout, columnTitle, "", 1, false, false,
                            columnName, isreadOnly, true, isrequire, "#333333");
                    text_customs.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            formValues.put(msg, laiyuan);

                        }
                    });
                    break;

                case "多行文本":
                    new Divder(CreateWorkorder.this, linearLayout);
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    formValues.put(columnName, "");
                    Text_custom text_custom = new Text_custom(CreateWorkorder.this, linearLayout, columnTitle, "", 1, false, false,
                            columnName, isreadOnly, true, isrequire, "#333333");
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            formValues.put(msg, laiyuan);

                        }
                    });
                    break;
                case "数字":
                    new Divder(CreateWorkorder.this, linearLayout);
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    formValues.put(columnName, "");
                    Text_custom xiaoshu = new Text_custom(CreateWorkorder.this, linearLayout, columnTitle, "", -1, true, false,
                            columnName, isreadOnly, true, isrequire, "#333333");
                    xiaoshu.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            formValues.put(msg, laiyuan);
                        }

                    });

                    break;

                case "小数":
                    new Divder(CreateWorkorder.this, linearLayout);
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    formValues.put(columnName, "");
                    Text_custom shuzi = new Text_custom(CreateWorkorder.this, linearLayout, columnTitle, "", -1, false, true,
                            columnName, isreadOnly, true, isrequire, "#333333");
                    shuzi.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            formValues.put(msg, laiyuan);
                        }
                    });
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), linearLayout);
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    formValues.put(columnName, "");
                    new Text_custom(MyApplication.getContext(), linearLayout, columnTitle, "", -1, false, true,
                            columnName, isreadOnly, true, isrequire, "#333333").setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            formValues.put(msg, laiyuan);


                        }
                    });
                    break;
                case "复选框":
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    formValues.put(columnName, "");
                    new Divder(CreateWorkorder.this, linearLayout);
                    kk++;
                    // This callback stores the raw message it receives; the company and contact
                    // sections instead map it to "1" or an empty string.
                    new Checkbox(CreateWorkorder.this, linearLayout, columnTitle, columnName, "", isreadOnly, isrequire, getLayoutInflater(), "#333333").setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String msg, String name) {
                            formValues.put(name, msg);
                        }
                    });

                    break;
                case "日期":
                    new Divder(CreateWorkorder.this, linearLayout);
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }

                    formValues.put(columnName, "");
                    Drop_down_custom biao = new Drop_down_custom(CreateWorkorder.this, linearLayout, columnTitle, "", columnName, isreadOnly, false, isrequire, "#333333");
                    dates.put(columnName, biao);
                    biao.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String msg) {
                            timetags = msg;
                            pvTime.show();
                            // An empty laiyuan makes onTimeSelect use dates and formValues.
                            laiyuan = "";


                        }
                    });

                    break;
                case "附件":
                    new Divder(CreateWorkorder.this, linearLayout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    // Attachment fields get no formValues entry here; the request 200 result adds
                    // the chosen files.
                    Address_custom address_customs = new Address_custom(CreateWorkorder.this, linearLayout, columnTitle, "展开", columnName, isreadOnly, 1, getLayoutInflater(), "", false, "#333333");
                    address_customHashMap.put(columnName, address_customs);
                    break;
                case "地理位置":
                    new Divder(MyApplication.getContext(), linearLayout);
                    kk++;
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    // The location default is shown in the widget and used as the starting value;
                    // the request 60 result overwrites it.
                    String defaultValue = data.get("defaultValue");
                    if (defaultValue == null) {
                        defaultValue = "";
                    }
                    formValues.put(columnName, defaultValue);
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isrequire = require.equals("1") ? true : false;
                        }
                    }

                    LocationMap map = new LocationMap(activity, linearLayout, columnTitle, isrequire, "#333333", getLayoutInflater(), isreadOnly, defaultValue, columnName, null);
                    locationMapMap.put(columnName, map);
                    break;
                case "验证码":
                    kk++;
                    new Divder(CreateWorkorder.this, linearLayout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    formValues.put(columnName, "");
                    new Code(CreateWorkorder.this, linearLayout, columnTitle, columnName, isreadOnly, "", false, isrequire, "#333333").setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            formValues.put(msg, laiyuan);

                        }
                    });

                    break;
                case "数据表格":
                    kk++;
                    new Divder(CreateWorkorder.this, linearLayout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");

                    // The whole field definition is passed in the map's toString form,
                    // "{key=value, ...}", not as JSON.
                    String tableData = list.get(i).toString();
                    Address_custom address_custom2 = new Address_custom(CreateWorkorder.this, linearLayout, columnTitle, tableData, columnName, isreadOnly, 2, getLayoutInflater(), "", false, "#333333");
                    this.address_custom.put(columnName, address_custom2);

                    break;
                case "文本(电话类型)":
                    kk++;
                    new Divder(CreateWorkorder.this, linearLayout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isrequire = require.equals("1") ? true : false;
                        }
                    }

                    formValues.put(columnName, "");
                    Text_custom phone_text = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle, "", 1, false, false, columnName, isreadOnly, true, isrequire, "#333333");
                    phone_text.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String msg, String laiyuan) {
                            formValues.put(msg, laiyuan);
                        }

                    });
                    break;
                case "商品表":
                    new Divder(CreateWorkorder.this, linearLayout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    String copmobj = list.get(i).toString();
                    // Like the data table, the goods table receives the definition map's toString
                    // form; the request 190 result later stores its rows.
                    CommForm commFormlist = new CommForm(CreateWorkorder.this, linearLayout, columnTitle, copmobj, columnName, true, 2, getLayoutInflater(), "", "2", true, false, "#333333", isreadOnly);
                    commFormmap.put(columnName, commFormlist);
                    break;
                case "签名":
                    kk++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    // Signature fields get no formValues entry until request 140 returns the
                    // uploaded image URL.
                    Autograph_layout autograph_layout = new Autograph_layout(activity, linearLayout, "#333333", getLayoutInflater(), null, columnTitle, isreadOnly, columnName, isrequire, "");
                    qianminglibao.put(columnName, autograph_layout);
                    break;
                case "支付":
                    kk++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    WorkPlay playdata = new WorkPlay();
                    // The payment callback stores the WorkPlay object itself, and it is serialized
                    // with the rest of formValues on submit.
                    PlayMent playMent = new PlayMent(getLayoutInflater(), activity, "#333333", linearLayout, null, columnTitle, columnName, isrequire, isreadOnly, "", "", "", playdata);
                    playMentMap.put(columnName, playMent);
                    playMent.setReturninter(new PlayMent.Returninter() {
                        @Override
                        public void ret(String name, String label, WorkPlay data) {
                            formValues.put(name, data);
                        }
                    });

                    break;
                case "级联":
                    kk++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            if (require.equals("1")) {
                                isreadOnly = true;
                            }
                            isrequire = true;
                        }
                    }
                    options = data.get("options");
                    formValues.put(columnName, "");
                    // The empty tag makes the request 150 result go to cascadeMap and formValues.
                    Cascade cascade = new Cascade(activity, linearLayout, "", "#333333", getLayoutInflater(), null, isreadOnly, isrequire, columnTitle, options, "", "", columnName, "");
                    cascadeMap.put(columnName, cascade);
                    break;
                case "高级复选框":
                    kk++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    optiones = new LinkedHashMap<>();
                    options = data.get("options");

                    if (options != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(options);
                            Iterator iterator = jsonObject.keys();
                            String key = null;
                            while (iterator.hasNext()) {
                                key = (String) iterator.next();
                                Object value = jsonObject.get(key);
                                optiones.put(value.toString(), key);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        options = "";
                    }

                    formValues.put(columnName, "");
                    // Starts with no selection; request 70 with an empty laiyuan later fills
                    // formValues and this widget.
                    AdvancedCheckbox view3 = new AdvancedCheckbox(activity, linearLayout, columnTitle, isrequire, "#333333", getLayoutInflater(),
                            isreadOnly, "", columnName, null, options, null, "");
                    advancedCheckboxMap.put(columnName, view3);
                    break;
                case "评星":
                    kk++;
                    new Divder(CreateWorkorder.this, linearLayout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    String extraData = data.get("extraData");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isreadOnly = true;
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    int Xingtype = 0;
                    Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                    if (xingxing != null) {
                        if (xingxing.type != null) {
                            Xingtype = Integer.parseInt(xingxing.type);
                            if (Xingtype == 1) {
                                Xingtype = 3;
                            } else if (Xingtype == 2) {
                                Xingtype = 5;
                            }

                        }
                    }
                    new WuXingCustom(CreateWorkorder.this, linearLayout, columnTitle, columnName, "", isreadOnly, 0, Xingtype, getLayoutInflater(), isrequire, "#333333").setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String msg, int laiyuan) {
                        }
                    });

                    break;
                case "满意度评价表":
                    kk++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    tableData = data.get("tableData");
                    SfevForm form = new SfevForm(activity, getLayoutInflater(), columnTitle, linearLayout, tableData, "", false);
                    break;
                case "资产表":
                    kk++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    columnTitle = data.get("columnTitle");
                    columnName = data.get("columnName");
                    require = data.get("required");
                    isrequire = false;
                    if (require != null) {
                        if (require.equals("1")) {
                            isrequire = require.equals("1") ? true : false;
                        }
                    }
                    SpareForm spareForm = new SpareForm(activity, linearLayout, columnTitle, isrequire, "#333333", getLayoutInflater(), false, "", columnName, null, "", "", "", "");


                    break;
            }


        }
    }

    /**
     * Dispatches clicks by view id. Child screens are opened with fixed request codes that
     * onActivityResult handles: 25 for the service person, 20 for recipients, 160 for the
     * work-order template, 170 for the customer template, 40 for the company and 30 for the
     * contact.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.addfujian) {
            // A new attachment batch starts, so the batch position goes back to 1.
            m_count = 1;/////上传图片的监听
            ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
            // The popup is anchored to the back button's window and shown at the bottom, and the
            // soft keyboard is hidden so it does not cover the popup.
            pop.showAtLocation(goback, Gravity.BOTTOM, 0, 0);

            InputMethodManager imm2 = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm2.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);

        } else if (view.getId() == R.id.kefu) {

            Utils.start_Activity2(this, Workservice.class, 25);
        } else if (view.getId() == R.id.kefuname) {

            Utils.start_Activity2(this, Workservice.class, 25);
        } else if (view.getId() == R.id.goback) {
            finish();
            overridePendingTransition(R.anim.budong, R.anim.push_right_out);
        } else if (view.getId() == R.id.tijiao) {

            newworkorder("");

        } else if (view.getId() == R.id.copygive) {
            Intent intent = new Intent();
            intent.setClass(this, Give.class);
            startActivityForResult(intent, 20);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (view.getId() == R.id.worktenview) {
            Intent intent = new Intent();
            intent.setClass(this, ChoiceWorkTemp.class);
            intent.putExtra("list", (Serializable) temlist);
            startActivityForResult(intent, 160);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (view.getId() == R.id.customtemp) {
            Intent intent = new Intent();
            intent.setClass(this, CustomerTemp.class);
            intent.putExtra("customer", (Serializable) customer);
            startActivityForResult(intent, 170);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        } else if (view.getId() == R.id.corporate) {
            Intent intent = new Intent();
            intent.setClass(this, CompanyName2.class);
            intent.putExtra("orderid", 4);
            startActivityForResult(intent, 40);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (view.getId() == R.id.contatcs) {

            // In user mode "1" contacts are picked without a company. In other modes a company
            // must be chosen first, and its id is passed both as an int and as a string.
            if (LoginMessage.getInstance().pattern.equals("1")) {
                Intent intent3 = new Intent();
                intent3.setClass(this, TwoCCompany2.class);
                intent3.putExtra("work", "work");
                startActivityForResult(intent3, 30);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                if (companyid != null) {
                    int i = Integer.parseInt(companyid);
                    Intent intent3 = new Intent();
                    intent3.setClass(this, Corporateservice2.class);
                    intent3.putExtra("orderid", i);
                    intent3.putExtra("laiyuan", 3);
                    intent3.putExtra("uId", companyid);
                    intent3.putExtra("companyName", corporatename.getText());
                    startActivityForResult(intent3, 30);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Utils.showShortToast(MyApplication.getContext(), "请先选择公司");
                }
            }


        } else if (view.getId() == R.id.recyclerView) {
            // The recipient text and the copygive icon both open Give with request 20.
            Intent intent = new Intent();
            intent.setClass(this, Give.class);
            startActivityForResult(intent, 20);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }


    }

    /**
     * Handles the results of every child screen, picker and camera flow. The first chain mostly
     * matches on request code, but the branches for result codes 11 and 12 catch any request code
     * not taken above them; that is how results started with request code 100 arrive. The second
     * chain, for request codes 70 to 200, is checked independently of the first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 25) {
            // Workservice passes its choice back through static fields, which onDestroy resets.
            if (Workservice.isser) {
                kefu.setVisibility(View.GONE);
                kefuname.setText(Workservice.sername);
            }
        } else if (requestCode == FILE_SELECT_CODE) {//系统文件选择器
            if (data != null) {
                String path = FileUtil.getImagePathFromUriAfter19(this, data.getData());
                // The file name is the part after the last "/" of the path, and the extension is
                // the part after the last "."; the extension test ignores case. Example:
                // "/a/b/photo.JPG" gives name "photo.JPG" and extension "JPG", so it is handled as
                // an image.
                final String[] split2 = path.split("\\/");
                String name = split2[split2.length - 1];
                final String[] newname1 = path.split("\\.");
                String newname = newname1[newname1.length - 1];
                final File audioFile;
                if (newname.equalsIgnoreCase("png") || newname.equalsIgnoreCase("jpeg") || newname.equalsIgnoreCase("jpg")
                        || newname.equalsIgnoreCase("bmp") || newname.equalsIgnoreCase("gif")) {
                    //image
                    final String[] split4 = path.split("\\/");
                    String imagename = split4[split4.length - 1];
                    // Images are scaled to fit 1200 by 1200, stamped in the bottom-right corner,
                    // saved to a new file and uploaded as a single file. Other files are uploaded
                    // unchanged.
                    Bitmap ratio = ImageUtil.ratio(path, 1200f, 1200f);
                    Bitmap bitmap = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), ratio, "图片来源于相册", 15, Color.WHITE, 5, 5);
                    String fileimagepath = ImageUtil.saveBitmap2file(bitmap, imagename);
                    audioFile = new File(fileimagepath);
                    FileUtil.FormetFileSize(audioFile.length());
                    tintDialog("图片上传中...", audioFile, name, false);
                    ImageItem item = new ImageItem();
                    item.setBitmap(bitmap);
                    item.setImagePath(fileimagepath);
                    Bimp.tempSelectBitmap.add(item);

                } else {
                    audioFile = new File(path);
                    FileUtil.FormetFileSize(audioFile.length());
                    tintDialog("文件上传中...", audioFile, name, false);
                }
            }

        } else if (requestCode == 30 && resultCode == RESULT_OK) {//联系人
            String s1 = data.getStringExtra("contatcsid");
            // Defaults are reloaded only when a different contact is chosen; picking the same
            // contact again keeps the edited values.
            if (contatcsid == null || !contatcsid.equals(s1)) {
                contatcsid = s1;
                String s2 = data.getStringExtra("contatcsname");
                contatcsname.setText(s2);
                getComppromoren(contatcsid, "ccUserId");
            }

        } else if (requestCode == 40 && resultCode == RESULT_OK) {//公司
            String s1 = data.getStringExtra("companyid");
            // A new company clears the contact: contactermap is emptied, contatcsid becomes an
            // empty string, and message 12 redraws the contact section without values.
            if (companyid == null || !companyid.equals(s1)) {
                companyid = s1;
                String s2 = data.getStringExtra("companyname");
                corporatename.setText(s2);
                getComppromoren(companyid, "company");
                contactermap.clear();
                contatcsname.setText("");
                contatcsid = "";

                messageHandler.sendEmptyMessage(12);

            }

        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {  //用相机拍摄的
            // A zero-length file means the camera wrote no photo, for example after the user
            // cancelled.
            if (takePhotoFile.length() == 0) {
                return;
            }
            Bitmap ratio = ImageUtil.ratio(filePath, 1200f, 1200f);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(new java.util.Date(System.currentTimeMillis()));
            // The capture time and MyApplication.ADDRESS are drawn as two lines in the
            // bottom-right corner, with the time at offset 20 above the address at offset 5.
            Bitmap changetime = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), ratio, date, 15, Color.WHITE, 5, 20);
            Bitmap bitmap2 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), changetime, MyApplication.ADDRESS, 15, Color.WHITE, 5, 5);
            final String[] split3 = filePath.split("/");
            String timeName = split3[split3.length - 1];
            String fileimagepath = ImageUtil.saveBitmap2file(bitmap2, timeName);
            final File result = new File(fileimagepath);
            FileUtil.FormetFileSize(result.length());
            tintDialog("图片上传中...", result, timeName, false);

            ImageItem takePhoto = new ImageItem();
            takePhoto.setBitmap(bitmap2);


        } else if (requestCode == 20) {//接收人
            if (Give.beens.size() == 0) {
                copygive.setVisibility(View.VISIBLE);
                recyclerView.setText("");
            } else {
                copygive.setVisibility(View.GONE);
                // Recipient names are joined with " 、" between them; for example A, B and C give
                // "A 、B 、C". With no recipients, copygive is shown again and the text is cleared.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < Give.beens.size(); i++) {
                    if (i < Give.beens.size() - 1) {
                        stringBuffer.append(Give.beens.get(i).name);
                        stringBuffer.append(" 、");
                    } else {
                        stringBuffer.append(Give.beens.get(i).name);
                    }
                }
                recyclerView.setText(stringBuffer.toString());
            }


        } else if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // Opens a dialog showing the batch counter and, through tintDialog's type flag, starts
            // uploading pathList from index 0 when the list is not empty.
            tintDialog("上传图片" + m_count + "/" + Bimp.tempSelectBitmaps.size(), null, null, true);
        } else if (requestCode == REQUEST_LIST_CODE && resultCode == RESULT_OK && data != null) {//选择照片
            // Each picked image is scaled, stamped, written as a quality-100 JPEG into SDPATH on a
            // worker thread and collected in pathList; message 9 then starts uploading at index 0.
            // Images that cannot be decoded are skipped, so pathList can be shorter than the
            // selection.
            pathList.clear();
            final List<String> pathLists = data.getStringArrayListExtra("result");
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < pathLists.size(); i++) {
                                String fileimagepath = System.currentTimeMillis() + ".jpg";
                                Bitmap bitmap1 = com.yuyh.library.imgsel.ui.ImageUtil.ratio(pathLists.get(i), 1200f, 1200f);

                                if (bitmap1 != null) {
                                    Bitmap bitmap = com.yuyh.library.imgsel.ui.ImageUtilpint.drawTextToRightBottom(activity, bitmap1, "图片来源于相册", 15, Color.WHITE, 5, 5);

                                    File file = new File(SDPATH);
                                    if (!file.exists()) {
                                        file.mkdir();
                                    }
                                    FileOutputStream fos = null;
                                    try {
                                        fos = new FileOutputStream(new File(SDPATH, fileimagepath));
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                        fos.flush();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (fos != null) {
                                            try {
                                                fos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    pathList.add(SDPATH + "/" + fileimagepath);
                                    // The bitmap is recycled right after it has been written to
                                    // the file.
                                    bitmap.recycle();

                                }
                            }
                            messageHandler.sendEmptyMessage(9);

                        }
                    }
            ).start();
            // This dialog appears at once on the main thread while the worker compresses; message
            // 9 later replaces its text with the upload counter.
            tintDialog("压缩图片中...", null, null, false);

        } else if (resultCode == 11) {//相机拍摄的图片
            // The image is decoded without downscaling, stamped with the time at offset 15 and the
            // address at offset 5, saved at quality 90 and uploaded as one file.
            String imagePath = data.getStringExtra("imagePath");

            Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(new java.util.Date(System.currentTimeMillis()));
            Bitmap changetime = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap1, date, 15, Color.WHITE, 5, 15);
            Bitmap bitmap2 = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), changetime, MyApplication.ADDRESS, 15, Color.WHITE, 5, 5);
            final String[] split3 = imagePath.split("/");
            String timeName = split3[split3.length - 1];
            String fileimagepath = ImageUtil.saveBitmap2file(bitmap2, timeName, 90);
            final File result = new File(fileimagepath);
            String s = FileUtil.FormetFileSize(result.length());
            System.out.println("fileSize:" + s);
            ImageItem takePhoto = new ImageItem();
            takePhoto.setBitmap(bitmap2);
            tintDialog("图片上传中...", result, timeName, false);

        } else if (resultCode == 12) {//app内部视频
            // Videos are uploaded unchanged; when the file name contains ".mp4", sendFileHereToOss
            // reports progress as a percentage through message 8.
            String path = data.getStringExtra("videoPath");
            final String[] newname2 = path.split("/");
            String videoname = newname2[newname2.length - 1];
            tintDialog("视频上传中...", new File(path), videoname, false);

        } else if (requestCode == 60 && resultCode == RESULT_OK) {//定位地图
            // The tetuen extra tells whether a location was chosen; when it is false, the field is
            // cleared in both the widget and formValues.
            if (data.getBooleanExtra("tetuen", false)) {
                String locationname = data.getStringExtra("locationname");
                LocationMap locationMap = locationMapMap.get(locationname);
                locationMap.setText(data.getStringExtra("LatLng"));
                formValues.put(locationname, data.getStringExtra("LatLng"));
            } else {
                String locationname = data.getStringExtra("locationname");
                LocationMap locationMap = locationMapMap.get(locationname);
                locationMap.setText("");
                formValues.put(locationname, "");
            }
        }
        // The laiyuan extra echoes the tag the widget was created with: "company", "contac", or
        // anything else for the ticket form. The chosen values are stored as a list in the maps of
        // that section and shown with the summary text.
        if (requestCode == 70) {//高级复选框
            if (resultCode == RESULT_OK) {
                ArrayList<String> datas = data.getStringArrayListExtra("value");
                String content = data.getStringExtra("string");
                String name = data.getStringExtra("advancedname");
                String laiyuan = data.getStringExtra("laiyuan");

                if (laiyuan.equals("company")) {
                    companymap.put(name, datas);
                    companymaps.put(name, datas);
                    companyCheckboxMap.get(name).setTextname(content, datas);

                } else if (laiyuan.equals("contac")) {
                    contactermap.put(name, datas);
                    contactermaps.put(name, datas);
                    contacCheckboxMap.get(name).setTextname(content, datas);
                } else {
                    formValues.put(name, datas);
                    advancedCheckboxMap.get(name).setTextname(content, datas);

                }

            }
        } else if (requestCode == 80) {//下拉列表
            if (resultCode == RESULT_OK) {
                // The Unique extra carries the columnName; id is stored as the value and name is
                // shown as the label.
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                String terminator = data.getStringExtra("Unique");
                String laiyuan = data.getStringExtra("laiyuan");

                if (laiyuan.equals("company")) {//公司
                    companymap.put(terminator, id);
                    companymaps.put(terminator, id);
                    companyxialaliebiao.get(terminator).setText(name);
                } else if (laiyuan.equals("contac")) {//联系人
                    contactermap.put(terminator, id);
                    contactermaps.put(terminator, id);
                    contacxialaliebiao.get(terminator).setText(name);

                } else {
                    formValues.put(terminator, id);
                    xialaliebiao.get(terminator).setText(name);
                }

            }
        } else if (requestCode == 140) {//电子签名
            if (resultCode == RESULT_OK) {
                // savedFile is shown in the signature widget, while imageurl is what gets
                // submitted.
                String result3 = data.getStringExtra("savedFile");
                String imageurl = data.getStringExtra("imageurl");
                String qianmingname = data.getStringExtra("qianmingname");
                formValues.put(qianmingname, imageurl);
                qianminglibao.get(qianmingname).setUrl(result3);
            }
        } else if (requestCode == 150 && resultCode == RESULT_OK && data.hasExtra("zhifu")) {//收款（PlayMentwork 也用 150）
            playMentMap.get(data.getStringExtra("name")).setview(data.getStringExtra("money"));
        } else if (requestCode == 150) {//级联
            if (resultCode == RESULT_OK) {
                // The map of the returned SerializableList becomes the stored value, its JSON text
                // is handed to the widget through setString, and the string extra is displayed.
                SerializableList serializable = (SerializableList) data.getSerializableExtra("info");
                String name = data.getStringExtra("name");
                String string = data.getStringExtra("string");
                String laiyuan = data.getStringExtra("laiyuan");


                if (laiyuan.equals("contac")) {
                    Cascade cascades = contaccascadeMap.get(name);
                    cascades.setTextView(string);
                    cascades.setString(JsonUtil.objectToString(serializable.getMap()));
                    contactermap.put(name, serializable.getMap());
                    contactermaps.put(name, serializable.getMap());
                } else if (laiyuan.equals("company")) {
                    Cascade cascades = companycascadeMap.get(name);
                    cascades.setTextView(string);
                    cascades.setString(JsonUtil.objectToString(serializable.getMap()));
                    companymap.put(name, serializable.getMap());
                    companymaps.put(name, serializable.getMap());
                } else {
                    Cascade cascades = cascadeMap.get(name);
                    cascades.setTextView(string);
                    cascades.setString(JsonUtil.objectToString(serializable.getMap()));
                    formValues.put(name, serializable.getMap());
                }

            }
        } else if (requestCode == 160) {//选择工单模板
            if (resultCode == RESULT_OK) {
                // A new template reloads both the fields and the macros; progressBar stays visible
                // until message 13 or 14 arrives.
                id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                worktemname.setText(name);

                progressBar.setVisibility(View.VISIBLE);
                getworkfile();
                getworkhong(id);//根据模板id获取工单宏

            }
        } else if (requestCode == 170) {//选择客户模板
            if (resultCode == RESULT_OK) {
                // A new customer template reloads the company and contact field definitions;
                // values already loaded into companymap and contactermap seed the redraw.
                customerId = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                customtempname.setText(name);
                getCustomTemp();
            }
        } else if (requestCode == 180) {//表格数据
            if (resultCode == RESULT_OK) {
                // The table rows are stored in formValues as received.
                List<Map<String, String>> list = (List<Map<String, String>>) data.getSerializableExtra("list");
                String values = data.getStringExtra("name");
                address_custom.get(values).setlist(list);
                formValues.put(values, list);
            }

        } else if (requestCode == 190) {//商品表
            if (resultCode == RESULT_OK) {
                List<Map<String, String>> list = (List<Map<String, String>>) data.getSerializableExtra("list");
                String values = data.getStringExtra("name");
                commFormmap.get(values).setlist(list);
                formValues.put(values, list);
            }

        } else if (requestCode == 200 && data != null) {//富文本附件
            // The attachment list is stored as objects in formValues and shown through its JSON
            // text.
            List<Workorder_Fileinfo> purType = (List<Workorder_Fileinfo>) data.getSerializableExtra("info");
            String values = data.getStringExtra("name");
            formValues.put(values, purType);
            address_customHashMap.get(values).setformlayout(JsonUtil.objectToString(purType));

        }


    }

    // 权限申请结果处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results arrive in the order requested. For TAKE_PICTURE_TO that is camera first
        // and storage second, and both are needed.
        if (requestCode == TAKE_PICTURE_TO) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                takeCamera();
            } else {
                Utils.showShortToast(MyApplication.getContext(), "请开启权限");
            }
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Same picker setup as the gallery button in initPhoto, now that storage access is
                // granted.
                Constant.imagecount = WorkorderInfo_fragment.names.size();
                ISListConfig config = new ISListConfig.Builder()
                        // 是否多选
                        .multiSelect(true)
                        // 是否记住上次选中记录
                        .rememberSelected(false)
                        // 使用沉浸式状态栏
                        .statusBarColor(Color.parseColor("#3F51B5"))
                        .build();

                // 跳转到图片选择器
                ISNav.getInstance().toListActivity(activity, config, REQUEST_LIST_CODE);
            } else {
                Utils.showShortToast(MyApplication.getContext(), "请开启权限");
            }
        } else if (requestCode == GET_PERMISSION_REQUEST) {

            // For the in-app camera request, the three results follow the order used in
            // getPermissions: storage, audio, camera. size counts denials, and CameraActivity
            // opens only while it stays 0.
            int size = 0;
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                //读写内存权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;
                if (!writeGranted) {
                    size++;
                }
                //录音权限
                int recordPermissionResult = grantResults[1];
                boolean recordPermissionGranted = recordPermissionResult == PackageManager.PERMISSION_GRANTED;
                if (!recordPermissionGranted) {
                    size++;
                }
                //相机权限
                int cameraPermissionResult = grantResults[2];
                boolean cameraPermissionGranted = cameraPermissionResult == PackageManager.PERMISSION_GRANTED;
                if (!cameraPermissionGranted) {
                    size++;
                }
                if (size == 0) {
                    Intent intent = new Intent(this, CameraActivity.class);
                    //视频的保存地址
                    intent.putExtra("cameraVideoPath", "deskapp/work/video");
                    //图片的保存地址
                    intent.putExtra("cameraImagePath", "deskapp/work/image");
                    startActivityForResult(intent, 100);

                } else {
                    Toast.makeText(this, "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
                }
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Must match the request code literal that getPermissions uses.
     */
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码
    /**
     * Bound to the main thread's looper, because the activity, and with it this field, is created
     * on the main thread. Worker threads and OSS callbacks send it numeric codes, and the branches
     * below update the UI and start follow-up requests.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            // Sent after a batch image succeeds and the next one has started; the counter then
            // shows the next position out of pathList.size().
            if (message.what == 1) {
                t2.setText("上传图片" + m_count + "/" + pathList.size());
            } else if (message.what == 2) {
                // A single-file upload finished. The grid receives the updated names list, and
                // hiding and reshowing listview around notifyDataSetChanged makes it lay out
                // again.
                chenggong("上传成功");
                workOrderFlieAdapter.add(WorkorderInfo_fragment.names);
                listview.setVisibility(View.GONE);
                workOrderFlieAdapter.notifyDataSetChanged();
                listview.setVisibility(View.VISIBLE);
            } else if (message.what == 3) {
                shibai("上传失败");
            } else if (message.what == 4) {
                shibai("网络异常");
            } else if (message.what == 5) {
                chenggong("图片上传成功");
                // The batch is finished. Calling run() on fileRefreshThread executes its Runnable
                // right here on the main thread; no new thread is started.
                fileRefreshThread.run();
            } else if (message.what == 6) {
                // A batch image failed. The position has already moved past it, so
                // updataImage(m_count - 1) continues with the next path.
                t2.setText(m_count + "/" + pathList.size() + "上传失败");
                updataImage(m_count - 1);
            } else if (message.what == 7) {
                // Failure of the last batch image or of a single file; the grid is still refreshed
                // with the files that succeeded.
                shibai("网络异常");
                fileRefreshThread.run();
            } else if (message.what == 8) {
                // The percentage computed in the progress callback of sendFileHereToOss.
                int anInt = message.getData().getInt("baifen");
                t2.setText("视频上传中..." + anInt + "%");
            } else if (message.what == 9) {
                // Compression finished; an empty pathList means that no picked image could be
                // decoded.
                t2.setText("上传图片" + m_count + "/" + pathList.size());
                if (pathList.size() > 0) {
                    updataImage(0);
                } else {
                    shibai("无效的图片");
                }
            } else if (message.what == 10) {
                Utils.showLongToast(MyApplication.getContext(), "请求客户模板失败");
            } else if (message.what == 11) {
                //company

                createLayout2(companylist, corporatelayout, companymap);
            } else if (message.what == 12) {
                //contac
                createLayout3(contacterlist, contatcslayout, contactermap);

            } else if (message.what == 13) {
                Utils.showLongToast(MyApplication.getContext(), "请求工单模板失败");
                progressBar.setVisibility(View.GONE);
            } else if (message.what == 14) {
                progressBar.setVisibility(View.GONE);
                createLayout();
            } else if (message.what == 15) {
                Utils.showLongToast(MyApplication.getContext(), "请求默认信息失败");

            } else if (message.what == 16) {
                // Without a default template the first list entry is used; with an empty list, id
                // is left unchanged. Fields and macros are then requested for id in either case.
                if (ticketTemplateName == null) {
                    if (temlist.size() > 0) {
                        worktemname.setText(temlist.get(0).name);
                        id = temlist.get(0).id;
                    }
                } else {
                    worktemname.setText(ticketTemplateName);
                }

                getworkfile();
                getworkhong(id);


            } else if (message.what == 17) {
                Utils.showLongToast(MyApplication.getContext(), "请求工单模板列表失败");
                progressBar.setVisibility(View.GONE);
            } else if (message.what == 18) {
                // The first customer template becomes the default. With none, the customer section
                // is hidden, but getCustomTemp still runs with customerId unchanged.
                if (customer.size() > 0) {
                    customtempname.setText(customer.get(0).name);
                    customerId = customer.get(0).id;
                } else {
                    compaylayout.setVisibility(View.GONE);
                }
                getCustomTemp();
            } else if (message.what == 19) {
                Utils.showLongToast(MyApplication.getContext(), "请求客户模板列表失败");
            } else if (message.what == 20) {
                Utils.showLongToast(MyApplication.getContext(), "服务器错误,请求客户模板列表失败");
            } else if (message.what == 21) {
                // Applies the user mode that getcustomerlist has just stored.
                if (LoginMessage.getInstance().pattern.equals("1")) {
                    companynamelay.setVisibility(View.GONE);
                } else {
                    companynamelay.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }
    });
    /**
     * Pushes the current names list into the attachment grid. messageHandler calls its run()
     * directly, so the Runnable executes on the main thread without the Thread being started.
     */
    Thread fileRefreshThread = new Thread(new Runnable() {
        @Override
        public void run() {
            workOrderFlieAdapter.add(WorkorderInfo_fragment.names);
            workOrderFlieAdapter.notifyDataSetChanged();

        }
    });

    /**
     * Closes the progress dialog after the delay set by shibai, chenggong or chenggong2. Code 2,
     * sent by chenggong2 after a successful submission, also finishes the activity.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (dialog != null && message.what == 1) {
                dialog.dismiss();
            } else if (dialog != null && message.what == 2) {
                dialog.dismiss();
                Utils.finish(CreateWorkorder.this);//结束activity
            }
            return false;
        }
    });

    /**
     * Uploads one file to OSS under the object key timeName. isType true marks an image of the
     * pathList batch; false marks a single file. Progress is reported only for names containing
     * ".mp4". Results reach the UI through messageHandler.
     */
    private void sendFileHereToOss(File audioFile, String timeName, final boolean isType) {
        final String name = timeName;
        String path = audioFile.getPath();

        oss = OssManager.getInstance(this).getOss();
        put = new PutObjectRequest("example-bucket", timeName, path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                if (name.contains(".mp4")) {
                    // Whole percent of bytes sent; for example 3,000,000 of 12,000,000 bytes gives
                    // 25.
                    int progress = (int) (currentSize * 100 / totalSize);
                    Message message = new Message();
                    message.what = 8;
                    Bundle bundle = new Bundle();
                    bundle.putInt("baifen", progress);
                    message.setData(bundle);
                    messageHandler.sendMessage(message);
                }
            }
        });
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // This callback does not run on the main thread, so its work is posted to the
                // main thread through messageHandler.
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                // Advances the batch position. In batch mode, every image is done once m_count - 1
                // equals pathList.size(), and 5 is sent; otherwise the next path starts and 1
                // updates the counter. Example: with 3 paths, after the third success m_count is 4
                // and 4 - 1 equals 3.
                m_count++;
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                if (isType) {
                    Workorder_Fileinfo barAdapter = new Workorder_Fileinfo();
                    barAdapter.name = name;
                    barAdapter.path = path;
                    WorkorderInfo_fragment.names.add(barAdapter);

                    Map<String, String> ass = new HashMap<>();
                    ass.put("filename", name);
                    // fileurl gets the same object key as filename.
                    ass.put("fileurl", name);
                    lists.add(ass);
                    if (m_count - 1 == pathList.size()) {
                        messageHandler.sendEmptyMessage(5);
                    } else {
                        updataImage(m_count - 1);
                        messageHandler.sendEmptyMessage(1);
                    }
                } else {
                    Workorder_Fileinfo barAdapter = new Workorder_Fileinfo();
                    barAdapter.name = name;
                    barAdapter.path = path;
                    WorkorderInfo_fragment.names.add(barAdapter);
                    messageHandler.sendEmptyMessage(2);
                    Map<String, String> ass = new HashMap<>();
                    ass.put("filename", name);
                    ass.put("fileurl", name);
                    lists.add(ass);
                }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Failures also advance the position, so the batch goes on. At the last position 7
                // is sent whatever the cause. Otherwise a cancelled request sends nothing, and
                // other client or service errors send 6 for a batch image or 7 for a single file.
                m_count++;
                if (m_count - 1 == pathList.size()) {
                    messageHandler.sendEmptyMessage(7);
                } else {
                    // Request exception
                    if (clientExcepion != null) {
                        if (clientExcepion.isCanceledException() == false) {
                            if (!isType) {
                                messageHandler.sendEmptyMessage(7);
                            } else {
                                messageHandler.sendEmptyMessage(6);
                            }

                        }
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        // Service exception
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                        if (!isType) {
                            messageHandler.sendEmptyMessage(7);
                        } else {
                            messageHandler.sendEmptyMessage(6);
                        }
                    }
                }
            }
        });
    }

    /**
     * Configures the shared year-month-day picker within the range below. The chosen date,
     * formatted by getTime, goes to the widget and maps of the section named by laiyuan and to the
     * field named by timetags.
     */
    private void initTimePicker() {

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Splitting this text on "-" gives the parts "2000", "12" and "12 00:00:00". The first
        // part is the year, the second minus one is the zero-based month, and the first two
        // characters of the third are the day.
        String nowtime = "2000-12-12 00:00:00";
        String[] strs = nowtime.split("\\-");
        //起始年
        startDate.set(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]) - 1, Integer.parseInt(strs[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        //终止年
        endDate.set(2100, 11, 28);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Looping over the keys and comparing each with timetags finds the matching
                // widget; when none matches, nothing changes.
                if (laiyuan.equals("company")) {
                    for (String s : companydates.keySet()) {
                        if (timetags.equals(s)) {
                            companydates.get(s).setText(getTime(date));
                            companymap.put(s, getTime(date));
                            companymaps.put(s, getTime(date));
                        }
                    }

                } else if (laiyuan.equals("contac")) {
                    for (String s : contacdates.keySet()) {
                        if (timetags.equals(s)) {
                            contacdates.get(s).setText(getTime(date));
                            contactermap.put(s, getTime(date));
                            contactermaps.put(s, getTime(date));
                        }
                    }
                } else {
                    for (String s : dates.keySet()) {
                        if (timetags.equals(s)) {
                            dates.get(s).setText(getTime(date));
                            formValues.put(s, getTime(date));
                        }
                    }
                }

            }

        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    /**
     * Formats a picked date with the pattern yyyy-MM-dd, so the time of day is dropped.
     */
    private String getTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Fetches a passphrase, then loads the macros of template id through Workget, using the static
     * WorkOrderInfo_company.tid. The reply is a text protocol rather than plain JSON. On success
     * the parsed macros replace workhong, and the number of macros decides whether the submit
     * button or the macro list is shown.
     */
    public void getworkhong(final String id) {
        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
        passphrasema.apply(MyApplication.getContext());
        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String msg) {
                final String url = APIddress.GONGDAN + APIddress.WORKORDERHONG + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid + "&tId=" + WorkOrderInfo_company.tid + "&ticketTemplateId=" + id + "&SupportID=" + LoginMessage.getInstance().uid;
                Workget workRequest = new Workget();
                workRequest.get(url);
                workRequest.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @Override
                    public void shuju(String msg) {

                        // A reply without "APIResult;" counts as a failure, like "100" or an empty
                        // reply.
                        if (msg.equals("100") || msg.equals("") || !msg.contains("APIResult;")) {
                            Utils.showShortToast(MyApplication.getContext(), "获取工单宏失败");
                        } else {
                            workhong.clear();
                            // Only the part after the last "APIResult;" is kept and prefixed
                            // again, and its second ";"-separated field is the result code.
                            // Example: "xAPIResult;00;[...]z" becomes "APIResult;00;[...]z" with
                            // code "00".
                            String[] split = msg.split("APIResult;");
                            msg = "APIResult;" + split[split.length - 1];
                            String[] temp2 = msg.split("\\;");
                            String actionResult = temp2[1];
                            if (actionResult.equals("00")) {
                                // 13 is the length of "APIResult;00;"; the substring skips it and
                                // also drops the final character, which leaves the JSON array.
                                String neirong = msg.substring(13, msg.length() - 1);
                                try {
                                    JSONArray jsonArray = new JSONArray(neirong);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        WorkOrder_macor macor = JsonUtil.parser(jsonArray.get(i).toString(), WorkOrder_macor.class);
                                        workhong.add(macor);
                                    }
                                    wofr.ref(workhong, true);
                                    // With no macros the plain submit button is shown; with macros
                                    // it is hidden, and each macro item submits the order.
                                    if (workhong.size() == 0) {
                                        recyclerView1.setVisibility(View.GONE);
                                        tijiao.setVisibility(View.VISIBLE);
                                    } else {
                                        recyclerView1.setVisibility(View.VISIBLE);
                                        tijiao.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } else {
                                // For a failure code, the third field of the reply is shown when
                                // present.
                                Utils.showShortToast(MyApplication.getContext(), temp2.length > 2 ? temp2[2] : "获取工单宏失败");
                            }


                        }
                    }
                });
            }
        });

    }

    /**
     * Builds and posts the new order as {"customInfo":...,"ticketInfo":...}. ticketInfo is
     * formValues with filePaths, copyGroup and copyList spliced in. customInfo carries the
     * customer template id plus the company and contact values. A passphrase is fetched before the
     * POST, which runs in an AsyncTask.
     */
    private void newworkorder(final String macoid) {
        // The dialog has to exist before the title check, because shibai writes into it.
        tintDialog("提交中...", null, null, false);
        // These four entries are written on every attempt and overwrite the values of the previous
        // attempt.
        formValues.put("subject", biaoti.getText().toString());
        formValues.put("descript", miaoshu.getText().toString());
        formValues.put("ticketTemplateId", id);
        formValues.put("servicerUserId", Workservice.serid);
        String filePaths = JsonUtil.objectToString(lists);
        if (biaoti.getText().toString().equals("")) {
            shibai("标题不能为空");
            return;
        }

        String substring = JsonUtil.objectToString(formValues);
        // Dropping the closing brace lets more members be appended as raw JSON text. Example:
        // {"subject":"A"} becomes {"subject":"A", and appending
        // ,"filePaths":[...],"copyGroup":[...],"copyList":[...]} closes it again.
        String new_substring = substring.substring(0, substring.length() - 1);//去掉末尾的"}"以便继续拼接
        //接受人，非接受人
        StringBuilder stringBuilder2 = new StringBuilder("[");
        StringBuilder stringBuilder = new StringBuilder("[");
        if (Give.beens != null) {
            for (int i = 0; i < Give.beens.size(); i++) {
                // Recipients whose cont is "1" go to copyGroup and all others to copyList, each id
                // in quotes.
                if (Give.beens.get(i).cont.equals("1")) {
                    stringBuilder.append("\"" + Give.beens.get(i).id + "\"");//给予人
                    stringBuilder.append(",");
                } else {
                    stringBuilder2.append("\"" + Give.beens.get(i).id + "\"");//非给予人
                    stringBuilder2.append(",");
                }
            }
        }
        // The trailing comma is cut off before "]" is added. Example: ids 7 and 9 build ["7","9",
        // which becomes ["7","9"]; with no ids, "[" becomes [].
        String shousj = stringBuilder.toString().length() > 1 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "[";//删除以后面的，
        String consj = stringBuilder2.toString().length() > 1 ? stringBuilder2.substring(0, stringBuilder2.length() - 1) : "[";//删除以后面的，
        shousj = shousj + "]";
        consj = consj + "]";

        String substring1 = new_substring + ",\"filePaths\":" + filePaths + ",\"copyGroup\":" + shousj + ",\"copyList\":" + consj + "}";
        System.out.print(substring1);
        Map<String, Object> workmap = new HashMap<>();
        // companyId and contactId are added to the submitted copies on every attempt, even when
        // they are null.
        companymaps.put("companyId", companyid);
        contactermaps.put("contactId", contatcsid);
        if (customerId == null) {
            customerId = "";
        }
        workmap.put("customTemplateIdForclick", customerId);
        // In user mode "1" only contacts are sent, and only once a contact is chosen. In other
        // modes the company is sent once chosen, and contacts are sent only together with a
        // company.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            if (!(contatcsid == null || contatcsid.equals(""))) {
                workmap.put("contacts", contactermaps);
            }
        } else {
            if (!(companyid == null || companyid.equals(""))) {
                workmap.put("company", companymaps);
                if (!(contatcsid == null || contatcsid.equals(""))) {
                    workmap.put("contacts", contactermaps);
                }
            }
        }
        String customInfo = JsonUtil.objectToString(workmap);
        // customInfo is serialized as JSON, while ticketInfo is inserted as the text already
        // built.
        customInfo = "{\"customInfo\":" + customInfo + ",\"ticketInfo\":" + substring1 + "}";

        final String contont = customInfo;
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(this);
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String Msg) {
                // macro_id is empty for the plain submit button and holds a macro's id when the
                // order is submitted from the macro list.
                final String url = APIddress.GONGDAN + APIddress.NEWWORKORDERSUBMIT + "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&user_name=" +
                        LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_mode=" + LoginMessage.getInstance().pattern + "&macro_id=" + macoid;
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        return InternetHelper.requestDataByPost(url,
                                contont);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        // An empty reply is reported as a network error. Code 0 shows the success
                        // image, and chenggong2 finishes the activity after one second. Any other
                        // code shows the server's message.
                        if (result.equals("")) {
                            shibai("网络异常");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                                if (code == 0) {
                                    digimage.setImageResource(R.mipmap.chenggong);
                                    chenggong2(jsonObject.getString("data"));

                                } else {
                                    shibai(jsonObject.getString("message"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                shibai("服务器错误");

                            }
                        }

                    }
                }.execute("");


            }
        });

    }


    /**
     * Opens a new non-cancelable progress dialog and rebinds t2, digimage and digpro to it. With a
     * file it starts a single upload; with type true it starts the pathList batch at index 0 when
     * the list is not empty. Callers that only need a message pass null and false.
     */
    private void tintDialog(String text, final File audioFile, String name, boolean type) {
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(this)
                .setView(dialog_view)
                .show();
        Window window = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // The dialog is 42 percent of the screen width, cast to int; for example, a width of 1080
        // gives 453.
        p.width = (int) (d.getWidth() * 0.42);
        window.setAttributes(p); // 设置生效
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);


        t2 = (TextView) dialog_view.findViewById(R.id.text2);
        digimage = (ImageView) dialog_view.findViewById(R.id.imageto);
        digpro = (ProgressBar) dialog_view.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(text);
        if (audioFile != null) {
            sendFileHereToOss(audioFile, name, false);
        }
        if (type) {
            if (pathList.size() > 0) {
                updataImage(0);
            }

        }
    }

    /**
     * Uploads pathList entry i as a batch image, with the last path segment as the object key; i
     * must be a valid index.
     */
    private void updataImage(int i) {
        String path = pathList.get(i);
        final File audioFile = new File(path);
        final String[] split = path.split("\\/");
        String imagename = split[split.length - 1];
        sendFileHereToOss(audioFile, imagename, true);
    }

    /**
     * Shows the status icon instead of the spinner, sets the given text, and closes the dialog one
     * second later while the activity stays open.
     */
    private void shibai(String failure) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(failure);
        m_handler.sendEmptyMessageDelayed(1, 1000);

    }

    /**
     * Like shibai, except that m_handler code 2 also finishes the activity after the dialog
     * closes; it is called after a successful submission.
     */
    private void chenggong2(String message) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(message);
        m_handler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * From Build.VERSION_CODES.M on, storage, audio and camera must all be granted at run time
     * before CameraActivity opens; otherwise they are requested with code 100. On older versions
     * CameraActivity opens directly, and in both cases it is started with request code 100.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, CameraActivity.class);
                //视频的保存地址
                intent.putExtra("cameraVideoPath", "deskapp/work/video");
                //图片的保存地址
                intent.putExtra("cameraImagePath", "deskapp/work/image");
                startActivityForResult(intent, 100);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                        100);
            }
        } else {

            Intent intent = new Intent(this, CameraActivity.class);
            //视频的保存地址
            intent.putExtra("cameraVideoPath", "deskapp/work/video");
            //图片的保存地址
            intent.putExtra("cameraImagePath", "deskapp/work/image");
            startActivityForResult(intent, 100);

        }
    }

    /**
     * Shows the success image with the given text and closes the dialog one second later without
     * leaving the screen.
     */
    private void chenggong(String message) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        digimage.setImageResource(R.mipmap.chenggong);
        t2.setText(message);
        m_handler.sendEmptyMessageDelayed(1, 1000);

    }

    /**
     * A contact chosen on another screen, delivered on the main thread. It is handled like the
     * request 30 result: defaults are reloaded only for a different contact.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NnwWorkcontacts event) {
        String s1 = event.id;
        if (contatcsid == null || !contatcsid.equals(s1)) {
            contatcsid = s1;
            String s2 = event.realName;
            contatcsname.setText(s2);
            getComppromoren(contatcsid, "ccUserId");
        }
    }

    /**
     * Clears the static state shared with Workservice, Give and WorkorderInfo_fragment so that the
     * next work order starts empty, and unregisters from EventBus to balance the registration in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityColleror2.removeActivitymain(this);
        Workservice.serid = null;
        Workservice.sername = null;
        Workservice.isser = false;
        if (Give.beens != null) {
            Give.beens.clear();
        }
        if (workget != null) {
            workget.enc();
        }
        WorkorderInfo_fragment.names.clear();
        EventBus.getDefault().unregister(this);
        if (Utils.toast != null) {
            Utils.toast = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent page start and page end are paired by the same page name in onResume and
        // onPause.
        MobclickAgent.onPageStart("新建工单页面");
        //友盟统计
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("新建工单页面");
        //友盟统计
        MobclickAgent.onPause(this);

    }

    /**
     * 判断是否需要隐藏软键盘
     *
     * @param v
     * @param event
     * @return
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true when the touch falls outside the focused EditText's bounds in the window.
        // Touches inside keep the keyboard, and views that are not EditText never hide it. Points
        // on the edges count as outside because all comparisons are strict.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     *
     * @param context
     * @param view
     * @return isHidden
     */
    public static Boolean hideInputMethod(Context context, View view) {
        // Returns whether the keyboard was actually hidden, or false when the input method service
        // is unavailable.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }


    /**
     * On every touch-down outside the focused text field the keyboard is hidden, and when hiding
     * succeeds the touch is consumed instead of reaching the tapped view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                if (hideInputMethod(this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
