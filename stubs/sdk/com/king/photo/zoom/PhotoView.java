// Stand-in for the photo-picker demo classes in com.king.photo (served by no registry): a zoomable image
// view, the same as the chrisbanes PhotoView stand-in.
package com.king.photo.zoom;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends com.github.chrisbanes.photoview.PhotoView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
