package com.example.modlue.visittask_modlue.visittask.my;

/**
 * 服务单位的联系人：realName 为 GBK 的 Base64，cId 联系人 id，mobile 手机
 */
public class CompanyIds {
    public String realName;
    public String cId;
    public String mobile;
}
