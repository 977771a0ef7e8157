package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 工单附件：文件名、地址、上传时间
 */
public class WorkFIle implements Serializable {
    public String name;
    public String uri;
    public String datetime;
}
