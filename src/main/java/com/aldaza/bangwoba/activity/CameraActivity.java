/*
 * Starts the system camera to take a photo or record a video into a timestamped file, then returns
 * that file's absolute path to the caller. onClick picks the capture action, directory extra and
 * file suffix. capture creates the file, wraps it in a FileProvider Uri and remembers it in
 * outputFile. onActivityResult reads outputFile back, so the two must run in that order on the
 * same instance.
 */
package com.aldaza.bangwoba.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.aldaza.bangwoba.R;

import java.io.File;

/**
 * 拍照或录像：由系统相机拍到 extras 指定的目录（cameraImagePath / cameraVideoPath，相对外部存储），
 * 拍照返回结果码 11 和 imagePath，录像返回 12 和 videoPath。
 */
public class CameraActivity extends ImBaseActivity implements View.OnClickListener {

    /**
     * Request codes. onActivityResult turns TAKE_PHOTO into result code 11, and any other request
     * code into 12.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int RECORD_VIDEO = 2;
    /**
     * capture sets this and onActivityResult reads it; it stays null until a capture is started.
     */
    private File outputFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        findViewById(R.id.camera_take_photo).setOnClickListener(this);
        findViewById(R.id.camera_record_video).setOnClickListener(this);
        findViewById(R.id.camera_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.camera_take_photo) {
            capture(MediaStore.ACTION_IMAGE_CAPTURE, "cameraImagePath", ".jpg", TAKE_PHOTO);
        } else if (id == R.id.camera_record_video) {
            capture(MediaStore.ACTION_VIDEO_CAPTURE, "cameraVideoPath", ".mp4", RECORD_VIDEO);
        } else {
            finish();
        }
    }

    private void capture(String action, String directoryExtra, String suffix, int requestCode) {
        // The extra holds a path relative to external storage, and mkdirs creates the directory if
        // it does not yet exist.
        File directory = new File(Environment.getExternalStorageDirectory(), getIntent().getStringExtra(directoryExtra));
        directory.mkdirs();
        // The current millisecond count names the file, so every capture gets a new file, e.g.
        // <millis>.jpg for a photo.
        outputFile = new File(directory, System.currentTimeMillis() + suffix);
        // The authority is the package name plus .imfileprovider; the camera app writes through
        // this content Uri rather than a file path.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".imfileprovider", outputFile);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app write access to the content Uri it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no installed app handles the action, only a toast appears and no capture starts.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, a missing file or a camera that wrote nothing returns early, with
        // no result set and the page left open.
        if (resultCode != RESULT_OK || outputFile == null || !outputFile.exists()) {
            return;
        }
        Intent result = new Intent();
        if (requestCode == TAKE_PHOTO) {
            result.putExtra("imagePath", outputFile.getAbsolutePath());
            setResult(11, result);
        } else {
            result.putExtra("videoPath", outputFile.getAbsolutePath());
            setResult(12, result);
        }
        finish();
    }
}
