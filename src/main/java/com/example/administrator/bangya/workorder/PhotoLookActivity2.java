/*
 * Shows one image file full screen in a zoomable PhotoView. onCreate decodes the file at the
 * intent's path, tags the view for a shared-element transition and closes with that transition on
 * tap; onDestroy recycles the bitmap.
 */
package com.example.administrator.bangya.workorder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.WindowManager;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.aldaza.bangwoba.utils.ActivityColleror2;

//点击看单张大的图片

public class PhotoLookActivity2 extends BaseActivity {
    private Bitmap bitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_photoview2);
        ActivityColleror2.addActivitymain(this);
        initStateBar();
        String pathurl = getIntent().getStringExtra("path");
        PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
        // A null bitmap simply leaves the view empty.
        bitmap = BitmapFactory.decodeFile(pathurl);
        photoView.setImageBitmap(bitmap);
        // Shared-element transitions pair views by this name, so the opening screen has to use the
        // name image too.
        ViewCompat.setTransitionName(photoView, "image");
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Lollipop a tap does nothing, and only the back key closes the screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                }
            }
        });

        super.onCreate(savedInstanceState);
    }

    private void initStateBar() {
        // Translucent status and navigation bars let the image draw beneath them; these flags
        // exist only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    @Override
    protected void initView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        // decodeFile returns null when the path can't be decoded
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
