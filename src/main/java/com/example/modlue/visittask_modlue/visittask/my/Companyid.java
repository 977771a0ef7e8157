package com.example.modlue.visittask_modlue.visittask.my;

/**
 * 查询服务单位联系人时提交的公司 id：{"companyid":"42"}
 */
public class Companyid {
    public String companyid;
}
