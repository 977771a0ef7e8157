/*
 * A list item that only sets its item type to 112 when created.
 */
package com.aldaza.bangwoba.view;

import com.aldaza.bangwoba.callback.LuAdapterItem;

/**
 * LuAdapter 的底部加载条目（类型 112）
 */
public class LuFooter extends LuAdapterItem {
    public LuFooter() {
        setItemType(112);
    }
}
