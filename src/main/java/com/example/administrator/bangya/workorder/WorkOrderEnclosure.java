/*
 * Shows a work order's attachments in three tabs (documents, images, other) and lets the user add
 * files by uploading them through the OSS client. Attachments arrive as a JSON array in the
 * launching intent, are sorted by extension into public static lists, and are all kept in
 * enclosers, which goes back to the caller as the result on back. New files come either from a
 * multi-select image picker or from CameraActivity. Picked images are compressed and stamped on a
 * background thread, then uploaded one at a time. The camera returns a single image or video.
 * Upload callbacks report through uploadHandler on the main thread, which updates a modal status
 * dialog, refreshes the image or other tab from pathList and then clears pathList, while m_count
 * tracks the position in a multi-image batch.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderEnclosureAdapter;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder_nav_fragment.FileFragment;
import com.example.administrator.bangya.workorder_nav_fragment.ImageFragment;
import com.example.administrator.bangya.workorder_nav_fragment.OtherFragment;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.flyco.tablayout.SlidingTabLayout;
import com.aldaza.bangwoba.activity.CameraActivity;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FileUtil;
import com.aldaza.bangwoba.utils.OssManager;
import com.king.photo.util.ImageItem;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.Constant;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ImageUtil;
import com.yuyh.library.imgsel.ui.ImageUtilpint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The static lists below are shared by every instance and outlive it until onDestroy clears them.
 * showMessage is the GoBackinfo callback and drops entries from enclosers by name.
 */
public class WorkOrderEnclosure extends BaseActivity implements ImageFragment.GoBackinfo {

    /**
     * Permission request code 6. When its first result is granted, onRequestPermissionsResult
     * opens the multi-select image picker.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    /**
     * 相机回调
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 8;
    /**
     * Permission request code 9. onRequestPermissionsResult only shows a toast for it, when either
     * of the first two results is denied.
     */
    public static final int TAKE_PICTURE_TO = 9;
    /**
     * 文档类型存储区
     */
    public static List<WorkFIle> docx = new ArrayList<>();
    /**
     * pdf类型存储区
     */
    public static List<WorkFIle> pdf = new ArrayList<>();
    /**
     * ppt/pptx类型存储区
     */
    public static List<WorkFIle> pptx = new ArrayList<>();
    /**
     * excel类型存储区
     */
    public static List<WorkFIle> xlsx = new ArrayList<>();
    /**
     * 图片类型存储区
     */
    public static List<WorkFIle> workimage = new ArrayList<>();
    /**
     * 其他类型存储区
     */
    public static List<WorkFIle> qita = new ArrayList<>();
    private ImageFragment imageFragment;
    /**
     * 添加附件的按钮
     */
    private ImageView addimage;
    /**
     * 返回按钮
     */
    private View fanhui;
    /**
     * Read from the isread extra, which defaults to false. The add button is shown only when it is
     * true, and ImageFragment receives the same flag.
     */
    private boolean isread;
    /**
     * 显示类型的滑动标签
     */
    private SlidingTabLayout tablayout;
    /**
     * fragment用这里ViewPager显示
     */
    private ViewPager viewPager;
    /**
     * 负责添加图片或文档的类
     */
    private AddImage addImage;
    private View status_bar;


    /**
     * Last upload task, request and client. Each sendFileHereToOss call overwrites them.
     */
    private OSSAsyncTask task = null;
    private PutObjectRequest put;
    private OSS oss;

    /**
     * Request code for the picker. A RESULT_OK result carries the chosen local paths under the
     * result extra and starts the batch branch of onActivityResult.
     */
    private static final int REQUEST_LIST_CODE = 0;

    /**
     * 显示上传数据后服务器返回状态的dialog
     */
    private AlertDialog dialog;
    /**
     * Looked up again each time tintDialog inflates a new layout, so the handlers always update
     * the dialog shown most recently.
     */
    private ProgressBar digpro;
    private TextView statusText;
    private ImageView digimage;

    private OtherFragment otherFragment;

    public String SDPATH = Environment.getExternalStorageDirectory()+"/Photo_LJ";//相册文件路径

    /**
     * 待上传或刚上传完成的文件，上传结束后用来刷新Fragment
     */
    public static List<WorkFIle> pathList = new ArrayList<>();
    /**
     * One-based position of the file currently uploading in a batch, reset to 1 by the add button.
     * Each success or failure callback adds one, so m_count - 1 is the index of the next file.
     */
    private int m_count = 1;

    private List<Map<String,String>> lists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_main3);

        status_bar=findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(),status_bar);
        ActivityColleror2.addActivitymain(this);
        // The extras are read and the attachment lists filled before super.onCreate runs, so
        // columnName, isread and the lists are already set by then.
        Intent intent=getIntent();
        columnName=intent.getStringExtra("columnName");
        isread=intent.getBooleanExtra("isread",false);
        addImage=new AddImage(this);
        initData();
        super.onCreate(savedInstanceState);
    }

    private String columnName;

    /**
     * Parses the info extra, a JSON array of attachments. Each one is added to enclosers and to
     * exactly one type list, chosen by the text after the last dot, ignoring case. A null or empty
     * extra leaves the lists untouched. A JSON error is printed and stops the loop, keeping the
     * entries already added.
     */
    private void initData() {
        String info=getIntent().getStringExtra("info");
        if (info==null||info.equals("")){
            return;
        }
        try {
            JSONArray jsonArray =new JSONArray(info);
            for (int i=0;i<jsonArray.length();i++){
                WorkFIle workFIle= JsonUtil.parser(jsonArray.get(i).toString(),WorkFIle.class);
                enclosers.add(workFIle);
                String[] name=workFIle.name.split("\\.");
                // Example: Report.Final.PDF splits into Report, Final and PDF, so PDF sends it to
                // pdf. A name with no dot is its own extension and lands in qita unless it equals
                // one of the listed extensions.
                String zr=name[name.length-1];
                if (zr.equalsIgnoreCase("png")||zr.equalsIgnoreCase("jpg")||zr.equalsIgnoreCase("gif")||zr.equalsIgnoreCase("bmp")||zr.equalsIgnoreCase("jpeg")){
                    workimage.add(workFIle);
                }else if (zr.equalsIgnoreCase("docx")||zr.equalsIgnoreCase("doc")){
                    docx.add(workFIle);
                }else if (zr.equalsIgnoreCase("pdf")){
                    pdf.add(workFIle);
                }else if (zr.equalsIgnoreCase("pptx")||zr.equalsIgnoreCase("ppt")){
                    pptx.add(workFIle);
                }else if (zr.equalsIgnoreCase("xlsx")||zr.equalsIgnoreCase("xls")){
                    xlsx.add(workFIle);
                }else {
                    qita.add(workFIle);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        // Builds three tabs whose fragments array order must match the titles list: documents,
        // images, other.
        addimage = (ImageView) findViewById(R.id.addimage);
        addimage.setOnClickListener(onClick);
        tablayout = (SlidingTabLayout) findViewById(R.id.tice_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.enclosure_pager);
        List<String> titles = new ArrayList<>();
        titles.add("文档");
        titles.add("图片");
        titles.add("其他");
        fanhui = findViewById(R.id.fanhui);
        fileFragment = new FileFragment();
        imageFragment = new ImageFragment();
        otherFragment = new OtherFragment();
        Fragment[] fragments = {fileFragment, imageFragment, otherFragment};
        viewPager.setAdapter(new WorkOrderEnclosureAdapter(getSupportFragmentManager(), fragments, titles));
        tablayout.setViewPager(viewPager);
        // With three pages, a limit of 2 keeps all three pages attached whichever tab is selected,
        // so the tab fragments stay in place while another tab is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        fanhui.setOnClickListener(onClick);
        // The add button is hidden unless the isread extra was true.
        if (!isread) {
            addimage.setVisibility(View.GONE);
        }
        imageFragment.setread(isread);
    }

    /**
     * 返回时把附件列表作为结果带回上一页；添加按钮打开添加附件的选项
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns enclosers under info and columnName under name with RESULT_OK. The
            // Serializable cast holds because enclosers is created as an ArrayList. onKeyDown
            // sends the same result for the hardware back key.
            if (v.getId()==fanhui.getId()){
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putSerializable("info",(Serializable) enclosers);
                intent.putExtras(bundle);
                intent.putExtra("name",columnName);
                setResult(RESULT_OK,intent);
                finish();
            }else if (v.getId() == addimage.getId()) {
                // Starts a fresh batch count before AddImage takes over with the button.
                m_count = 1;
                addImage.sdf(addimage);
            }
        }
    };

    private static final int FILE_SELECT_CODE = 2;//具体文件标志
    private FileFragment fileFragment;
    /**
     * Every attachment to hand back: those parsed from the intent, plus each successful upload,
     * minus the names removed through showMessage.
     */
    public static List<WorkFIle> enclosers = new ArrayList<>();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Batch branch. pathList is emptied first, so only this batch is uploaded and later
        // refreshed into the image tab.
        if (requestCode == REQUEST_LIST_CODE && resultCode == RESULT_OK && data != null) {
            pathList.clear();
            final List<String> pathLists = data.getStringArrayListExtra("result");//返回的多张图片集合
            // Decoding, stamping and writing run off the main thread, and message 9 then passes
            // control back to uploadHandler. tintDialog below runs on the main thread before that
            // message can be handled, so statusText is already set when message 9 arrives.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pathLists.size(); i++) {
                        // A millisecond timestamp becomes the local file name, and later the
                        // storage object key.
                        String fileName = System.currentTimeMillis() + ".jpg";//获取系统当前时间(精确到毫秒)
                        // The image is scaled with bounds of 1200 by 1200. A null result stops the
                        // whole loop: later picks are skipped, but earlier ones still upload.
                        Bitmap bitmap = ImageUtil.ratio(pathLists.get(i), 1200, 1200);
                        if (bitmap == null) {
                            break;
                        }
                        Bitmap bitmap1 = ImageUtilpint.drawTextToRightBottom(WorkOrderEnclosure.this, bitmap, "图片来源于相册", 15, Color.WHITE, 5, 5);
                        File dir = new File(SDPATH);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        FileOutputStream outputStream = null;
                        try {
                            // Saved as JPEG at quality 100 under SDPATH. If writing fails, the
                            // bitmap is recycled and only this image is skipped, while finally
                            // still closes the stream.
                            outputStream = new FileOutputStream(new File(SDPATH, fileName));
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            bitmap1.recycle();
                            continue;
                        } catch (IOException e) {
                            e.printStackTrace();
                            bitmap1.recycle();
                            continue;
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // name keeps the picked file's own name for display, while uri points to
                        // the compressed copy whose file name becomes the object key in
                        // updataImage.
                        String[] name = pathLists.get(i).split("/");
                        WorkFIle workFIle = new WorkFIle();
                        workFIle.name = name[name.length - 1];
                        workFIle.uri = SDPATH +"/"+ fileName;
                        pathList.add(workFIle);
                        bitmap1.recycle();
                    }
                    uploadHandler.sendEmptyMessage(9);
                }
            }).start();
            // No file and form_pathlist false, so the dialog only shows the compressing text; the
            // upload starts from message 9.
            tintDialog("压缩图片中...", null, null, false);
        } else if (resultCode == 11) {//相机返回的图片
            String imagePath = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateTime = sdf.format(new Date(System.currentTimeMillis()));
            Bitmap bitmap1 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, dateTime, 15, Color.WHITE, 5, 15);
            Bitmap bitmap2 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap1, MyApplication.ADDRESS, 15, Color.WHITE, 5, 5);
            String[] strings = imagePath.split("/");
            String path = com.aldaza.bangwoba.utils.ImageUtil.saveBitmap2file(bitmap2, strings[strings.length - 1], 90);
            File file = new File(path);
            String fileSize = FileUtil.FormetFileSize(file.length());
            System.out.println("fileSize:" + fileSize);
            ImageItem item = new ImageItem();
            item.setBitmap(bitmap2);
            tintDialog("图片上传中...",file,strings[strings.length - 1],false);
        }else if (resultCode==12){//相机返回的视频
            String videoPath = data.getStringExtra("videoPath");
            String[] strings = videoPath.split("/");
            tintDialog("视频上传中...", new File(videoPath), strings[strings.length - 1], false);//提示文字,待上传的文件,文件名称,是否从pathList上传
        }
    }


    /**
     * 提示dialog
     */
    private void tintDialog(String str, File file, String name, boolean form_pathlist) {
        // Shows a new modal status dialog that neither an outside touch nor back can dismiss, then
        // may start an upload. A given file is sent alone under name, and form_pathlist with a
        // non-empty pathList starts the batch at index 0. Width example: a 1080 px display gives
        // (int)(1080 * 0.42) = 453 px.
        View view = LayoutInflater.from(WorkOrderEnclosure.this).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(WorkOrderEnclosure.this).setView(view).show();
        Window window = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.42); // 宽度设置为屏幕的0.42
        window.setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        statusText = (TextView) view.findViewById(R.id.text2);
        digimage = (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        statusText.setText(str);
        if (file != null) {
            // The upload starts only after the dialog views are bound, so its callbacks find
            // statusText set.
            sendFileHereToOss(file,name,false,name);
        }
        if (form_pathlist && pathList.size() > 0) {
            updataImage(0);
        }
    }


    /**
     * Uploads pathList entry i. The object key is the last path segment of its local file and the
     * display name is the entry's name. from_pathlist true makes the callbacks continue the batch.
     */
    private void updataImage(int i) {
        String uri=pathList.get(i).uri;
        File file = new File(uri);
        String[] name1 = uri.split("\\/");
        sendFileHereToOss(file, name1[name1.length - 1], true, pathList.get(i).name);
    }

    /**
     * 延迟一秒关闭状态dialog，what为2时同时结束页面
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        // Fed by sendEmptyMessageDelayed from shibai, chenggong and chenggong2. Returning false
        // lets the Handler's own handleMessage run as well.
        @Override
        public boolean handleMessage(Message msg) {
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
            } else if (dialog != null && msg.what == 2) {
                dialog.dismiss();
                Utils.finish(WorkOrderEnclosure.this);
            }
            return false;
        }
    });

    /**
     * Handles upload results on the main thread. Codes: 1 next batch file started, 2 single upload
     * done, 3 and 4 failure texts, 5 batch done, 6 batch file failed so move to the next, 7 final
     * failure, 8 video progress percent in baifen, 9 batch prepared, 10 template request failure
     * toast.
     */
    Handler uploadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {//这个是单张上传成功走的
                statusText.setText("上传图片" + m_count + "/" + pathList.size());
            } else if (msg.what == 2) {//这个是视频和文件上传成功走的
                chenggong("上传成功");
                // pathList holds the one entry added in onSuccess. A name containing .mp4
                // refreshes otherFragment; anything else refreshes imageFragment.
                if (pathList.get(0).name.contains(".mp4")){
                    otherFragment.ref(pathList);
                }else {
                    imageFragment.ref(pathList);
                }
                pathList.clear();
            } else if (msg.what == 3) {
                shibai("上传失败");
            } else if (msg.what == 4) {
                shibai("网络异常");
            } else if (msg.what == 5) {//这个是多图片上传成功走的
                chenggong("图片上传成功");
                imageFragment.ref(pathList);
                pathList.clear();
            } else if (msg.what == 6) {//上传图片时候失败了
                // By now m_count has moved past the failed file, so index m_count - 1 is the next
                // one. Example with 3 files: index 0 fails, m_count goes from 1 to 2, the text
                // shows 1/3 failed and index 1 uploads. The failed file is not retried.
                statusText.setText((m_count - 1) + "/" + pathList.size() + "上传失败");
                updataImage(m_count - 1);
            } else if (msg.what == 7) {//上传失败
                shibai("网络异常");
                // Files uploaded before the final failure are still refreshed into a tab, chosen
                // by the first entry's name.
                if (!pathList.isEmpty() && pathList.get(0).name.contains(".mp4")){
                    otherFragment.ref(pathList);
                }else if (!pathList.isEmpty()) {
                    imageFragment.ref(pathList);
                }
                pathList.clear();

            } else if (msg.what == 8) {//返回消息更新进度
                // baifen is filled by the progress callback, which sends it only for names
                // containing .mp4.
                int baifen = msg.getData().getInt("baifen");
                statusText.setText("视频上传中..." + baifen + "%");
            } else if (msg.what == 9) {
                statusText.setText("上传图片" + m_count + "/" + pathList.size());
                // An empty list means no picked image was decoded and saved.
                if (pathList.size() > 0) {
                    updataImage(0);
                } else {
                    shibai("无效的图片");
                }
            } else if (msg.what == 10) {
                Utils.showLongToast(MyApplication.getContext(), "请求客户模板失败");
            }
            return false;
        }
    });

    /**
     * 状态回调失败
     */
    private void shibai(String str) {
        // Swaps the spinner for the status image and closes the dialog one second later through
        // message 1. Unlike chenggong, it keeps the image's current drawable.
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        statusText.setText(str);
        m_handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 状态回调成功
     */
    private void chenggong(String str) {
        // Same flow as shibai, but sets the success icon first.
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        digimage.setImageResource(R.mipmap.chenggong);
        statusText.setText(str);
        m_handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 上传成功后显示
     */
    private void chenggong2(String str) {
        // Sends message 2, so after the delay the dialog closes and Utils.finish is called with
        // this activity.
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        statusText.setText(str);
        m_handler.sendEmptyMessageDelayed(2, 1000);
    }





    /**
     * Uploads one file to the fixed bucket, reading from the file's path, with name as the object
     * key. from_pathlist picks batch handling in the callbacks, and p_name becomes the display
     * name stored in the new WorkFIle.
     */
    private void sendFileHereToOss(File file,final String name,final boolean from_pathlist, final String p_name) {
        String uri=file.getPath();
        oss= OssManager.getInstance(this).getOss();
        // 构造上传请求
        put = new PutObjectRequest("upload-bucket",name, uri);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                   if (name.contains(".mp4")){
                       // Integer percentage computed in long before the cast. Example: 512 of 2048
                       // bytes gives 51200 / 2048 = 25.
                       int current = (int) (currentSize*100/totalSize);//当前上传占比
                       Message message=new Message();
                       message.what=8;
                       Bundle data=new Bundle();
                       data.putInt("baifen",current);
                       message.setData(data);
                       uploadHandler.sendMessage(message);
                   }
            }
        });

        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // This callback does not run on the main thread, so its work is posted to the
                // main thread through uploadHandler.
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                // Counted before the batch check below, which compares m_count - 1 with the batch
                // size.
                m_count++;

                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // Batch success: the file goes into enclosers with an address built from the
                // object key and the current time. Example with 3 files: after the third success
                // m_count is 4, and 4 - 1 equals 3, so message 5 ends the batch. Earlier successes
                // upload index m_count - 1, and message 1 shows the new position, such as 2/3.
                if (from_pathlist) {
                    WorkFIle workFIle = new WorkFIle();
                    workFIle.name = p_name;
                    workFIle.uri = "https://files.upload.example/"+name;
                    long times = System.currentTimeMillis();
                    SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = sdfs.format(new Date(times));
                    workFIle.datetime=date;
                    enclosers.add(workFIle);
                    if (m_count - 1 == pathList.size()) {
                        uploadHandler.sendEmptyMessage(5);
                    } else {
                        updataImage(m_count - 1);
                        uploadHandler.sendEmptyMessage(1);
                    }
                } else {
                    // Single upload success: the entry also goes into pathList, so message 2 can
                    // pick the tab to refresh from its name.
                    WorkFIle workFIle = new WorkFIle();
                    workFIle.name = p_name;
                    workFIle.uri =  "https://files.upload.example/"+name;
                    long times = System.currentTimeMillis();
                    SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = sdfs.format(new Date(times));
                    workFIle.datetime=date;
                    enclosers.add(workFIle);
                    pathList.add(workFIle);
                    uploadHandler.sendEmptyMessage(2);
                }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                m_count++;
                if (m_count - 1 == pathList.size()){
                    uploadHandler.sendEmptyMessage(7);
                    return;
                }
                if(clientExcepion != null) {
                    // 本地异常如网络异常等
                    if (!clientExcepion.isCanceledException()){
                        if (!from_pathlist) {
                            uploadHandler.sendEmptyMessage(7);
                        } else {
                            uploadHandler.sendEmptyMessage(6);
                        }
                    }
                    clientExcepion.printStackTrace();
                }
                // Service errors are logged and routed the same way. When both exceptions are
                // present and the client one is not a cancellation, two messages are sent.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    if (!from_pathlist) {
                        uploadHandler.sendEmptyMessage(7);
                    } else {
                        uploadHandler.sendEmptyMessage(6);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns the same result as the back view in onClick and consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putSerializable("info",(Serializable) enclosers);
            intent.putExtras(bundle);
            intent.putExtra("name",columnName);
            setResult(RESULT_OK,intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The static lists outlive the activity, so they are emptied here to keep the next opening
        // from starting with these attachments.
        super.onDestroy();
        workimage.clear();
        docx.clear();
        pdf.clear();
        pptx.clear();
        xlsx.clear();
        qita.clear();
        enclosers.clear();
        pathList.clear();
        ActivityColleror2.removeActivitymain(this);
    }


    @Override
    public void showMessage(WorkFIle workFIle) {
        // Removes every entry whose name equals the given file's name, so all duplicates by name
        // go. Iterator.remove avoids a ConcurrentModificationException during the loop.
        Iterator<WorkFIle> it=enclosers.iterator();
        while (it.hasNext()){
            WorkFIle wk=it.next();
            if (wk.name.equals(workFIle.name)){
                it.remove();
            }
        }

    }

    /**
     * 动态权限申请结果判断，作出进一步动作
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only shows a toast when either of the first two permissions is denied.
        if (requestCode == TAKE_PICTURE_TO) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                Utils.showShortToast(MyApplication.getContext(), "请开启权限");
            }
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE){
            // Constant.imagecount gets the current attachment count before the picker opens. The
            // picker's result returns under REQUEST_LIST_CODE.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Constant.imagecount=enclosers.size();
                ISListConfig config=new ISListConfig.Builder()
                        .multiSelect(true)//多选
                        /**是否记住上次选中记录, 仅当multiSelect为true的时候配置，默认为true*/
                        .rememberSelected(false)
                        /**配置导航条颜色*/
                        .statusBarColor(Color.parseColor("#3F51B5"))
                        .build();
                ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);
            }else{
                Utils.showShortToast(MyApplication.getContext(),"请开启权限");
            }
        }
        // Code 100 needs all three permissions granted. Then CameraActivity starts with the video
        // and image path extras, and result codes 11 and 12 are handled in onActivityResult.
        if (requestCode == 100 && grantResults.length >= 1) {
            int i = 0;
            if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                i++;
            }
            if (!(grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                i++;
            }
            if (!(grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                i++;
            }
            if (i == 0) {
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("cameraVideoPath", "bangya/work/video");
                intent.putExtra("cameraImagePath","bangya/work/image");
                startActivityForResult(intent, 100);
            } else {
                Toast.makeText(MyApplication.getContext(), "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
            }
        }
        // The superclass still receives every result after the checks above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
