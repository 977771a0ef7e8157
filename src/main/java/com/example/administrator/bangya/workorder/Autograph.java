/*
 * Shows a signature screen: the user either draws on a PaletteView or sees an existing signature
 * loaded from a URL. On submit, a worker thread renders the drawing to a JPEG on external storage,
 * and the OSS client from OssManager uploads that file asynchronously. Each stage reports back by
 * posting a number to m_handler. 1 starts the upload, 2 to 4 show an error toast and close the
 * progress dialog, and 5 returns the local path, remote URL and qianmingname to the caller. The
 * extras qianmingname, qianmingurl and imageurl decide which buttons and whether the palette start
 * enabled.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.example.administrator.bangya.autograph.PaletteView;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.OssManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Autograph extends BaseActivity {
    @Bind(R.id.goback)
    TextView goback;
    @Bind(R.id.chexiao)
    TextView chexiao;
    @Bind(R.id.chongzuo)
    TextView chongzuo;
    @Bind(R.id.palette)
    PaletteView palette;
    @Bind(R.id.tijiao)
    TextView tijiao;
    @Bind(R.id.nativ)
    RelativeLayout nativ;
    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.status_bar)
    RelativeLayout statusBar;
    private AlertDialog dialogupdata;
    private ImageView digimage2;
    private ProgressBar digpro2;
    private TextView jinxingzhong;
    private String qianmingname;
    private String fileName;
    private String imageurl;
    private String ossurl;
    private PutObjectRequest put;
    private OSS oss;
    private OSSAsyncTask task;
    private String qianmingurl;

    private String savedFile;
    /**
     * Created as a field while the activity is built on the main thread, so this Handler runs its
     * callback on the main looper. That is why the worker thread and upload callbacks post numbers
     * here instead of touching views or the dialog themselves.
     */
    Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what ==1){
                // savedFile and fileName were set by saveImage on the worker thread just before
                // message 1 was posted. The timestamped fileName becomes the object key of the
                // upload.
                sendFileHereToOss(new File(savedFile),fileName,false);

            }else if (msg.what == 2){
                Utils.showLongToast(MyApplication.getContext(), "保存失败");
                dialogupdata.dismiss();
            }else if (msg.what == 4){
                Utils.showLongToast(MyApplication.getContext(),"服务器异常");
                dialogupdata.dismiss();
            }else if (msg.what == 3){
                Utils.showLongToast(MyApplication.getContext(),"网络异常");
                dialogupdata.dismiss();
            }else if (msg.what == 5){
                Utils.showLongToast(MyApplication.getContext(),"上传成功");
                dialogupdata.dismiss();
                Intent i = new Intent();
                // The caller receives the local JPEG path, the remote URL built in onSuccess and
                // the unchanged qianmingname, with RESULT_OK.
                i.putExtra("savedFile",savedFile);
                i.putExtra("imageurl",ossurl);
                i.putExtra("qianmingname",qianmingname);
                setResult(RESULT_OK,i);
                finish();
            }
            return false;
        }

    });

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        System.out.println(".................." );
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_autograph);
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight(MyApplication.getContext(), statusBar);
        ActivityColleror2.addActivitymain(this);
        // A non-null bundle means the activity is being recreated, so the three values come from
        // onSaveInstanceState rather than the launching intent.
        if (bundle!=null){
            qianmingname = bundle.getString("qianmingname");
            qianmingurl = bundle.getString("qianmingurl");
            imageurl = bundle.getString("imageurl");
        }else {
            qianmingname = getIntent().getStringExtra("qianmingname");
            imageurl = getIntent().getStringExtra("imageurl");
            qianmingurl = getIntent().getStringExtra("qianmingurl");
        }
        // Three start states. If qianmingurl is set, that image is shown read-only with every
        // button and the palette disabled. Else, if imageurl is set, it is shown with the palette
        // off but chongzuo left enabled for redrawing. If neither is set, the palette is blank and
        // all three buttons wait for a first stroke.
        if (qianmingurl == null||qianmingurl.equals("")){
            if (imageurl == null||imageurl.equals("")){
                chexiao.setBackgroundResource(R.drawable.autograph_buttonhui);
                chexiao.setTextColor(Color.parseColor("#9d9e9f"));
                chongzuo.setBackgroundResource(R.drawable.autograph_buttonhui);
                chongzuo.setTextColor(Color.parseColor("#9d9e9f"));
                tijiao.setBackgroundResource(R.drawable.autograph_buttonhui);
                tijiao.setTextColor(Color.parseColor("#9d9e9f"));
                chexiao.setEnabled(false);
                tijiao.setEnabled(false);
                chongzuo.setEnabled(false);
            } else {
                Glide.with(Autograph.this).load(imageurl).into(image);
                chexiao.setBackgroundResource(R.drawable.autograph_buttonhui);
                chexiao.setTextColor(Color.parseColor("#9d9e9f"));
                tijiao.setBackgroundResource(R.drawable.autograph_buttonhui);
                tijiao.setTextColor(Color.parseColor("#9d9e9f"));
                chexiao.setEnabled(false);
                tijiao.setEnabled(false);
                palette.setEnabled(false);
            }
        }else {
            Glide.with(Autograph.this).load(qianmingurl).into(image);
            chexiao.setBackgroundResource(R.drawable.autograph_buttonhui);
            chexiao.setTextColor(Color.parseColor("#9d9e9f"));
            tijiao.setBackgroundResource(R.drawable.autograph_buttonhui);
            tijiao.setTextColor(Color.parseColor("#9d9e9f"));
            chongzuo.setBackgroundResource(R.drawable.autograph_buttonhui);
            chongzuo.setTextColor(Color.parseColor("#9d9e9f"));
            chexiao.setEnabled(false);
            tijiao.setEnabled(false);
            palette.setEnabled(false);
            chongzuo.setEnabled(false);
        }
        // Enablement follows palette.canUndo(). Submitting, undoing and chongzuo are all possible
        // only while at least one undoable stroke exists, and all three grey out again once undo
        // empties the history.
        palette.setCallback(new PaletteView.Callback() {
            @Override
            public void onUndoRedoStatusChanged() {
                if (palette.canUndo()) {
                    chexiao.setBackgroundResource(R.drawable.autograph_buttonback);
                    chexiao.setTextColor(Color.parseColor("#3c9efa"));
                    chongzuo.setBackgroundResource(R.drawable.autograph_buttonback);
                    chongzuo.setTextColor(Color.parseColor("#3c9efa"));
                    tijiao.setBackgroundResource(R.drawable.autograph_but_tow);
                    tijiao.setTextColor(Color.parseColor("#ffffff"));
                    chexiao.setEnabled(true);
                    chongzuo.setEnabled(true);
                    tijiao.setEnabled(true);
                } else {
                    chexiao.setBackgroundResource(R.drawable.autograph_buttonhui);
                    chexiao.setTextColor(Color.parseColor("#9d9e9f"));
                    chongzuo.setBackgroundResource(R.drawable.autograph_buttonhui);
                    chongzuo.setTextColor(Color.parseColor("#9d9e9f"));
                    tijiao.setBackgroundResource(R.drawable.autograph_buttonhui);
                    tijiao.setTextColor(Color.parseColor("#9d9e9f"));
                    chexiao.setEnabled(false);
                    chongzuo.setEnabled(false);
                    tijiao.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initView() {
    }

    @OnClick({R.id.chexiao, R.id.chongzuo, R.id.tijiao, R.id.goback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.chexiao:
                palette.undo();
                break;
            case R.id.chongzuo:
                // With no imageurl, chongzuo simply wipes the strokes. With one, it also hides the
                // preloaded image, unlocks the palette and greys the buttons until the next
                // stroke. The image stays hidden on later clicks.
                if (imageurl == null || imageurl.equals("")){
                    palette.clear();
                }else {
                    image.setVisibility(View.GONE);
                    palette.setEnabled(true);
                    chexiao.setBackgroundResource(R.drawable.autograph_buttonhui);
                    chexiao.setTextColor(Color.parseColor("#9d9e9f"));
                    chongzuo.setBackgroundResource(R.drawable.autograph_buttonhui);
                    chongzuo.setTextColor(Color.parseColor("#9d9e9f"));
                    tijiao.setBackgroundResource(R.drawable.autograph_buttonhui);
                    tijiao.setTextColor(Color.parseColor("#9d9e9f"));
                    chexiao.setEnabled(false);
                    chongzuo.setEnabled(false);
                    tijiao.setEnabled(false);
                    palette.clear();
                }
                break;
            case R.id.tijiao:
                // The progress dialog is shown on the main thread before the bitmap work starts.
                tintDialog("签名图片上传中");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap makes saveImage return null, which is reported as message
                        // 2, the same as a write failure.
                        Bitmap bitmap = palette.buildBitmap();
                        savedFile = saveImage(bitmap, 100);
                        if (savedFile!= null){
                            // The file is handed to the media scanner before the upload is
                            // triggered.
                            scanFile(Autograph.this, savedFile);
                            m_handler.sendEmptyMessage(1);
                        }else {
                            m_handler.sendEmptyMessage(2);
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * Writes the bitmap as a JPEG named by the current time in milliseconds into a folder under
     * the external storage root. The folder name is the logged-in username followed by "bangya".
     * Returns the absolute path, or null if the bitmap is null or writing throws.
     */
    private String saveImage(Bitmap bmp, int quality) {
        if (bmp == null) {
            return null;
        }
        String sdpath = Environment.getExternalStorageDirectory().getPath();
        String filepath = sdpath + "/"+LoginMessage.getInstance().username+"bangya";
        File file = new File(filepath);
        if (!file.exists()) {
            // mkdir creates only this last folder level, so the external storage root must already
            // exist.
            file.mkdir();
        }
        // Stored in a field because message 1 reuses it as the upload key.
        fileName = System.currentTimeMillis() + ".jpg";
        File fileImage = new File(filepath, fileName);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 40;
            bmp.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            // Quality steps down by 20 while the output exceeds 100 KB, so at most three encodings
            // run: 40, then 20, then 0. For example, a 150 KB result at 40 is retried at 20. If
            // that is still over 100 KB it is retried at 0, and the loop then stops whatever the
            // size.
            while (baos.toByteArray().length/1024 > 100 && options > 0){
                baos.reset();
                options = options-20;
                bmp.compress(Bitmap.CompressFormat.JPEG,options,baos);
            }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileImage);
            out.write(baos.toByteArray());
            out.flush();
            out.close();
            return fileImage.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Uploads the local file under the key pathString and reports through m_handler: 5 on success,
     * 3 for a client-side failure that is not a cancellation, 4 for a service error. A cancelled
     * request posts nothing. If both exceptions are present, both 3 and 4 are posted.
     */
    private void sendFileHereToOss(File saveFilePath,final String pathString,boolean isimage){
        String filepath = saveFilePath.getPath();
        oss = OssManager.getInstance(this).getOss();
        put = new PutObjectRequest("bangwo8", pathString, filepath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged; the dialog shows no percentage.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The public URL is a fixed host prefix plus the object key. It must be set before
                // message 5 is posted, because the handler reads ossurl then.
                ossurl = "https://oss.files-host.example/"+pathString;
                m_handler.sendEmptyMessage(5);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    if (!clientException.isCanceledException()) {
                        m_handler.sendEmptyMessage(3);
                    }
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    m_handler.sendEmptyMessage(4);
                }
            }
        });
    }

    /**
     * Broadcasts a media-scanner request for the new JPEG so the system media index picks it up.
     */
    private static void scanFile(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);

    }

    /**
     * 上传时的进度条
     */
    private void tintDialog(String name) {
        View view2 = LayoutInflater.from(Autograph.this).inflate(R.layout.login_dialog, null);
        dialogupdata = new AlertDialog.Builder(Autograph.this).setView(view2).show();
        Window window = dialogupdata.getWindow();
        Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog is sized to 30 percent of the screen width; a 1080 px wide display gives 324
        // px.
        attributes.width = (int) (defaultDisplay.getWidth() * 0.3);
        window.setAttributes(attributes);
        dialogupdata.setCanceledOnTouchOutside(false);
        dialogupdata.setCancelable(false);
        dialogupdata.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        jinxingzhong = (TextView) view2.findViewById(R.id.text2);
        digimage2 = (ImageView) view2.findViewById(R.id.imageto);
        digpro2 = (ProgressBar) view2.findViewById(R.id.reg_req_code_gif_view);
        jinxingzhong.setText(name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made by addActivitymain in onCreate.
        ActivityColleror2.removeActivitymain(Autograph.this);
        if (Utils.toast != null) {
            // Clears the shared toast reference held statically in Utils.
            Utils.toast = null;
        }
    }

    /**
     * Only the three launch values are saved, so onCreate can choose the same start state on
     * recreation; drawn strokes are not put in the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("qianmingname", qianmingname);
        outState.putString("qianmingurl", qianmingurl);
        outState.putString("imageurl", imageurl);
    }
}
