package com.example.modlue.visittask_modlue.visittask.visittask_ban;

/**
 * 新建客户公司的返回：companyName 为 URL 编码的公司名，uId 为公司 id
 */
public class NewCompanyInfo {
    public String companyName;
    public String uId;
}
