// Stand-in for the photo-picker demo classes in com.king.photo (served by no registry): the lists of
// chosen pictures that the screens share.
package com.king.photo.util;

import java.util.ArrayList;

public class Bimp {
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
    public static ArrayList<ImageItem> tempSelectBitmaps = new ArrayList<ImageItem>();
}
