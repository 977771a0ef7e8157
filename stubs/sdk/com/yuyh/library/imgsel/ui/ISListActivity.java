// Stand-in for yuyh's ImageSelector (served by no registry; the app's copy was modified): the picture
// list. It lists the device's pictures (MediaStore, newest first); a tap picks one (single select) or
// ticks it (multi select, up to the config's maximum less Constant.imagecount), and "确定" returns the
// chosen paths as the ArrayList<String> extra "result".
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.Constant;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * A plain list of file names with ticks stands in for the library's picture grid here, and there
 * is no folder choice, camera, crop or preview, which the library offers through its config.
 */
public class ISListActivity extends Activity {
    private final ArrayList<String> images = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private ISListConfig config;
    private Button confirm;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ISListConfig) getIntent().getSerializableExtra("config");
        if (config == null) {
            config = new ISListConfig.Builder().build();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(config.statusBarColor);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(config.statusBarColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextColor(Color.WHITE);
        title.setPadding(24, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        confirm = new Button(this);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        confirm.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
        bar.addView(confirm);
        root.addView(bar);

        queryImages();
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(images.get(position), convertView);
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(images.get(position));
            }
        });
        if (images.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有图片");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        setContentView(root);
        updateConfirm();
    }

    private int maxCount() {
        return Math.max(0, config.maxNum - Constant.imagecount);
    }

    private void pick(String path) {
        if (!config.multiSelect) {
            ArrayList<String> one = new ArrayList<String>();
            one.add(path);
            finishWith(one);
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount()) {
            selected.add(path);
        } else {
            Toast.makeText(this, "最多选择" + maxCount() + "张图片", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        confirm.setText("确定(" + selected.size() + "/" + maxCount() + ")");
        confirm.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("result", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private View row(String path, View convertView) {
        LinearLayout row;
        ImageView thumb;
        TextView name;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            thumb = (ImageView) row.getChildAt(0);
            name = (TextView) row.getChildAt(1);
        } else {
            int size = (int) (64 * getResources().getDisplayMetrics().density);
            row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            thumb = new ImageView(this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(thumb, new LinearLayout.LayoutParams(size, size));
            name = new TextView(this);
            name.setPadding(16, 0, 16, 0);
            row.addView(name);
        }
        ImageLoader loader = ISNav.getInstance().getImageLoader();
        if (loader != null) {
            loader.displayImage(this, path, thumb);
        }
        name.setText((selected.contains(path) ? "✔ " : "") + new File(path).getName());
        row.setBackgroundColor(selected.contains(path) ? Color.rgb(0xDD, 0xE8, 0xF8) : Color.TRANSPARENT);
        return row;
    }

    private void queryImages() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
        } catch (RuntimeException e) {
            // No media provider or no permission: the list stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
