package com.aldaza.bangwoba.bean;

/**
 * One module permission of getServicersAuthorize.php: module name, code ("true" when allowed) and message.
 */
public class AuthorityItem {

    private String module;//权限模块
    private String code;//是否有权限
    private String msg;//提示

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
