package com.example.modlue.visittask_modlue.visittask.company_issue_serviceben;

import java.io.Serializable;
import java.util.List;

/**
 * 省市数据（登录时获取）：{"provinces":[{pId,pName,citys:[{cId,cName}]}]}
 */
public class ProvinceAndCity implements Serializable {
    private List<ProvinceInfo> provinces;

    public List<ProvinceInfo> getProvinces() {
        return provinces;
    }
}
