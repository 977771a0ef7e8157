/*
 * A list item that only sets its item type to 111 when created.
 */
package com.aldaza.bangwoba.view;

import com.aldaza.bangwoba.callback.LuAdapterItem;

/**
 * LuAdapter 的头部条目（类型 111）
 */
public class LuHeader extends LuAdapterItem {
    public LuHeader() {
        setItemType(111);
    }
}
