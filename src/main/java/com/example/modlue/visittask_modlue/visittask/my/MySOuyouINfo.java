package com.example.modlue.visittask_modlue.visittask.my;

/**
 * 我的信息：{"servicerInfo":{...},"companyInfo":{...}}
 */
public class MySOuyouINfo {
    public ServicerInfo servicerInfo;
    public CompanyInfo companyInfo;

    public static class ServicerInfo {
        public String servicerName;
        public String passportName;
    }
}
