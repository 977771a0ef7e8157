package com.example.administrator.bangya.equest_network;

import com.example.administrator.bangya.address.Mobilecontactlist;
import com.example.administrator.bangya.visittask.User;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.customfields.AllInfo;
import com.example.modlue.visittask_modlue.visittask.my.MySOuyouINfo;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderJiLuinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录后取得的公司数据，全局共用
 */
public class CompanyService {
    /** 服务商客服列表 */
    public static List<User> service = new ArrayList<>();
    /** 上门任务的自定义字段 */
    public static AllInfo allInfo;
    /** 省市数据 */
    public static ProvinceAndCity provinceAndCity;
    /** 下拉类自定义字段的选项：字段名 → 选项 */
    public static Map<String, Map<String, String>> customfields = new HashMap<>();
    /** 功能开关（JSON） */
    public static String function;
    /** 我的信息 */
    public static MySOuyouINfo mySOuyouINfo;
    /** 手机通讯录 */
    public static List<Mobilecontactlist> colllist = new ArrayList<>();
    /** 工单记录 */
    public static List<WorkOrderJiLuinfo> worklist = new ArrayList<>();
}
