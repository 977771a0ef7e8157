package com.example.modlue.visittask_modlue.visittask.my;

/**
 * 我的公司信息
 */
public class CompanyInfo {
    public String companyName;
    public String passportName;
    public String VendorID;
    public String address;
    public String business;
    public String introduction;
    public String companyLogo;
}
