/*
 * Holds the data for one row of the service record list; ServiceInfoFragment fills it from each
 * JSON record and the adapters read it on bind. A footer row uses only viewType and loadStatus,
 * while a content row uses the four strings.
 */
package com.example.administrator.bangya.callcenter;

public class ServiceInfoItem {
    /**
     * Read only for footer rows; what each code means depends on which adapter binds the row.
     */
    private int loadStatus;
    /**
     * 1 for a content row; 0, which is also the default, for the loading footer.
     */
    private int viewType;
    private String serviceName;
    private String serviceTime;
    private String callSummary;
    private String templateData;

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getCallSummary() {
        return callSummary;
    }

    public void setCallSummary(String callSummary) {
        this.callSummary = callSummary;
    }

    public String getTemplateData() {
        return templateData;
    }

    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }
}
