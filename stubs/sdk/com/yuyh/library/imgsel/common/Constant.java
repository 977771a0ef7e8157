// Stand-in for yuyh's ImageSelector (served by no registry; the app's copy was modified): shared values.
package com.yuyh.library.imgsel.common;

public class Constant {
    /** Pictures already attached before the picker opens; they count against its maximum. */
    public static int imagecount = 0;
}
