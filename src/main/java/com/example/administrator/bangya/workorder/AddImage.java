/*
 * Builds a bottom popup on first use and shows it anchored to a given view; the popup offers an
 * album picker and a camera screen for attachments. Each button checks runtime permissions through
 * granted(). It then either launches its target or asks the host Activity for the missing
 * permissions under its own request code. Either way the popup closes.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.administrator.bangya.R;
import com.aldaza.bangwoba.activity.CameraActivity;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

/**
 * 附件的“拍照/相册”弹窗（与 CreateWorkorder 中的弹窗相同）。
 * 缺少权限时申请：9 相机+存储，6 存储（相册），100 存储+录音+相机（CameraActivity），
 * 结果由宿主 Activity 的 onRequestPermissionsResult 处理。
 */
public class AddImage {
    /**
     * Request codes that reach the host Activity: 9 for camera plus storage, 6 for storage before
     * the album, and 0 as the album picker's request code.
     */
    private static final int TAKE_PICTURE_TO = 9;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    private static final int REQUEST_LIST_CODE = 0;
    private Activity activity;
    private PopupWindow pop;
    private LinearLayout ll_popup;
    private View view;

    public AddImage(Activity activity) {
        this.activity = activity;
    }

    //弹出选择框
    public void sdf(View anchor) {
        // The popup is built once and reused, so later calls only replay the slide-in animation
        // and show it again.
        if (pop == null) {
            initPhoto();
        }
        ll_popup.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.activity_translate_in));
        pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void initPhoto() {
        pop = new PopupWindow(activity);
        view = activity.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        pop.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        // bt3 is hidden and bt1 is shown, so capture from the popup goes through bt1 and
        // CameraActivity.
        bt3.setVisibility(View.GONE);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        bt2.setText("相册");
        Button cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_cameras);
        bt1.setVisibility(View.VISIBLE);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!granted(Manifest.permission.CAMERA) || !granted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, TAKE_PICTURE_TO);
                }
                dismiss();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On this branch only the permission request is sent. Opening the picker needs a
                // later tap, or handling of code 6 in the host.
                if (!granted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                } else {
                    // The album picker allows several images, does not restore earlier selections,
                    // and tints its status bar. It is started with request code 0.
                    ISListConfig config = new ISListConfig.Builder()
                            .multiSelect(true)
                            .rememberSelected(false)
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build();
                    ISNav.getInstance().toListActivity(activity, config, REQUEST_LIST_CODE);
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage, audio and camera are all required. If any one is missing, all three are
                // requested together under code 100, the same code used to start CameraActivity.
                if (granted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && granted(Manifest.permission.RECORD_AUDIO)
                        && granted(Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(activity, CameraActivity.class);
                    // Relative folder names for captured video and images are passed to
                    // CameraActivity as extras.
                    intent.putExtra("cameraVideoPath", "deskapp/work/video");
                    intent.putExtra("cameraImagePath", "deskapp/work/image");
                    activity.startActivityForResult(intent, 100);
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 100);
                }
                dismiss();
            }
        });
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Assumes initPhoto has run, since pop and ll_popup are null before that. Every caller here is
     * a listener created inside initPhoto.
     */
    private void dismiss() {
        pop.dismiss();
        ll_popup.clearAnimation();
    }
}
