/*
 * Adds no behaviour to RecyclerDivider2: the constructor passes the context, orientation, divider
 * height and colour straight through.
 */
package aldaza.remote;

import android.content.Context;

import com.aldaza.bangwoba.view.RecyclerDivider2;

/**
 * RecyclerView 分割线，同 RecyclerDivider2
 */
public class RecyclerDivider3 extends RecyclerDivider2 {
    public RecyclerDivider3(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(context, orientation, dividerHeight, dividerColor);
    }
}
