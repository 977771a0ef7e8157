/*
 * Describes one transfer outcome and its target: a result flag and message, the target's jid and
 * names, remarks, branch and sync status, all held as strings.
 */
package com.aldaza.bangwoba.bean;

/**
 * 转接消息
 */
public class TransferInfo {
    /**
     * Stored as text, so callers compare it against "0" and "1" rather than ints; any other text,
     * or null when unset, matches neither.
     */
    private String transferResult; //是否错误 0 错误 1 成功
    private String transferReply;  //提示内容
    /**
     * Target jid as a string; nothing here checks its form.
     */
    private String transferServiceJid;//转接人员jid
    private String transferServiceName;//转接人员名称
    /**
     * Shares its description with transferServiceName, but the two are separate fields and nothing
     * here copies one into the other.
     */
    private String transferUserName;//转接人员名称
    private String transferRemarks;//转接说明
    private String transferCompany;//分公司
    /**
     * Sync status as free text; no values are listed for it.
     */
    private String transferSynStatus;//同步状态
    public String getTransferResult() {
        return transferResult;
    }

    public void setTransferResult(String transferResult) {
        this.transferResult = transferResult;
    }

    public String getTransferReply() {
        return transferReply;
    }

    public void setTransferReply(String transferReply) {
        this.transferReply = transferReply;
    }

    public String getTransferServiceJid() {
        return transferServiceJid;
    }

    public void setTransferServiceJid(String transferServiceJid) {
        this.transferServiceJid = transferServiceJid;
    }

    public String getTransferServiceName() {
        return transferServiceName;
    }

    public void setTransferServiceName(String transferServiceName) {
        this.transferServiceName = transferServiceName;
    }

    public String getTransferUserName() {
        return transferUserName;
    }

    public void setTransferUserName(String transferUserName) {
        this.transferUserName = transferUserName;
    }

    public String getTransferRemarks() {
        return transferRemarks;
    }

    public void setTransferRemarks(String transferRemarks) {
        this.transferRemarks = transferRemarks;
    }

    public String getTransferCompany() {
        return transferCompany;
    }

    public void setTransferCompany(String transferCompany) {
        this.transferCompany = transferCompany;
    }

    public String getTransferSynStatus() {
        return transferSynStatus;
    }

    public void setTransferSynStatus(String transferSynStatus) {
        this.transferSynStatus = transferSynStatus;
    }
}
