/*
 * One entry in a transfer list: whether transfer to it is enabled, a receive count held as a
 * string, two names and a group.
 */
package com.aldaza.bangwoba.bean;

public class TransferServiceInfo {
    /**
     * Defaults to false, so an entry whose flag was never set reads as not transferable.
     */
    private boolean enableTransfer;
    /**
     * The count is held as text, so it must be parsed before any arithmetic, and sorting it as
     * text puts "10" before "9".
     */
    private String receiveCount;
    private String servicePpName;
    private String serviceRealName;
    private String serviceGroup;


    public boolean isEnableTransfer() {
        return enableTransfer;
    }

    public void setEnableTransfer(boolean enableTransfer) {
        this.enableTransfer = enableTransfer;
    }

    public String getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(String receiveCount) {
        this.receiveCount = receiveCount;
    }

    public String getServicePpName() {
        return servicePpName;
    }

    public void setServicePpName(String servicePpName) {
        this.servicePpName = servicePpName;
    }

    public String getServiceRealName() {
        return serviceRealName;
    }

    public void setServiceRealName(String serviceRealName) {
        this.serviceRealName = serviceRealName;
    }

    public String getServiceGroup() {
        return serviceGroup;
    }

    public void setServiceGroup(String serviceGroup) {
        this.serviceGroup = serviceGroup;
    }
}
