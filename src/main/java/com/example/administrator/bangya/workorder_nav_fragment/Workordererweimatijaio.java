package com.example.administrator.bangya.workorder_nav_fragment;

/**
 * 扫码查询工单的结果事件：filter 为查询条件，filtertitle 为标题
 */
public class Workordererweimatijaio {
    public String filter;
    public String filtertitle;

    public Workordererweimatijaio(String filter, String filtertitle) {
        this.filter = filter;
        this.filtertitle = filtertitle;
    }
}
