package com.aldaza.bangwoba.bean;

/**
 * Nick name and avatar URL read from a vCard.
 */
public class VCardInfo {

    private String nickName;//昵称
    private String headUrl;//头像地址

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
