/*
 * Callbacks through which MouseView reports left and right taps, pointer drags, left-button
 * release and screen-edge crossings.
 */
package aldaza.remote;

import android.view.View;

public interface OnMouseBehaviorListener {
    // 左键点击事件
    void onMouseLeftTap(View view);
    void onMouseRightTap(View view);

    // 拖拽事件
    void onMouseDrag(View view);
    void onMouseLeftUp(View view);

    // 碰撞屏幕边界事件
    void onMouseReachOrLeaveEdge(int edgeDirectionX, int edgeDirectionY);
}
