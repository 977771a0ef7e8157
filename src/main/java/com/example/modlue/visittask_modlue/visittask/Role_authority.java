package com.example.modlue.visittask_modlue.visittask;

/**
 * 登录时取得的角色权限（单例）。
 * role 为 "1" 的是有角色的账号（admin 为 "1" 时是管理员或主账号），为 "0" 时按各项权限码判断；
 * 各项权限为 "1" 时有该权限。未取得或清空后全部为 "0"：没有角色，也没有任何权限。
 */
public class Role_authority {
    private static Role_authority instance;

    public String role = "0";
    public String admin = "0";
    public String wholeInfo = "0";//完整信息
    public String addCustomer = "0";//新建客户
    public String lookApwesonInfo = "0";//查看个人信息
    public String lookGroup = "0";//查看群组客户
    public String editWholeInfo = "0";//编辑完整客户
    public String editAperson = "0";//编辑个人信息
    public String editGroup = "0";//编辑群组客户

    public static synchronized Role_authority getInstance() {
        if (instance == null) {
            instance = new Role_authority();
        }
        return instance;
    }

    /**
     * 换成 other 的权限；other 为 null 时清空权限（注销时）
     */
    public void into(Role_authority other) {
        Role_authority r = other == null ? new Role_authority() : other;
        role = r.role;
        admin = r.admin;
        wholeInfo = r.wholeInfo;
        addCustomer = r.addCustomer;
        lookApwesonInfo = r.lookApwesonInfo;
        lookGroup = r.lookGroup;
        editWholeInfo = r.editWholeInfo;
        editAperson = r.editAperson;
        editGroup = r.editGroup;
    }
}
