package com.example.modlue.visittask_modlue.visittask;

/**
 * 自定义菜单的一项（应用页的图标）：标题、网页地址、图标地址
 */
public class applist {
    public String title;
    public String url;
    public String icon;
}
