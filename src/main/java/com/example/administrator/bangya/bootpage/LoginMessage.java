/*
 * Holds the current account's details in one shared instance, created on the first getInstance
 * call; callers read and write the public fields directly.
 */
package com.example.administrator.bangya.bootpage;

/**
 * 登录账号的信息（单例），由 GetNetWork.login、Login 和 Aoutlogin 填写。
 */
public class LoginMessage {
    private static LoginMessage instance;

    public String companyid;//登陆账号所属公司ID
    public String company_login_name;//公司登陆账号
    public String uid;//登陆账号所属用户ID
    public String username;
    public String company_name;
    public String real_name;
    public String number;//工号
    public String phone_num;
    public String moible;
    public String good_score;
    public String mid_score;
    public String bad_score;
    public String picture;
    public String picture_url;
    public String vip_grade;
    public String limit_connect;
    public String administrator;
    /**
     * pattern and secretStatus start as empty strings, while every other field stays null until
     * something fills it.
     */
    public String pattern = "";//界面模式
    public String secretStatus = "";//隐私模式

    /**
     * synchronized so that two first calls on different threads can't create two instances; the
     * fields themselves have no locking.
     */
    public static synchronized LoginMessage getInstance() {
        if (instance == null) {
            instance = new LoginMessage();
        }
        return instance;
    }
}
