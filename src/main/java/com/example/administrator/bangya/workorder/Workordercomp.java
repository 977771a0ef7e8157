/*
 * Event object that carries the chosen company's id and display name.
 */
package com.example.administrator.bangya.workorder;

/**
 * 选择公司后发出的事件（CompanyName/CompanyName2 发出，WorkorderAddCorporate 接收）
 */
public class Workordercomp {
    public String companyid;
    public String companyname;
}
