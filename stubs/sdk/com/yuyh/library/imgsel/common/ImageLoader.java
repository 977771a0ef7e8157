// Stand-in for yuyh's ImageSelector (served by no registry; the app's copy was modified): loads a
// picture into a thumbnail.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
