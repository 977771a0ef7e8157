/*
 * Serializable name-and-path pair for a file, both plain strings.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 工单里已上传的图片：文件名和本地路径
 */
public class Workorder_Fileinfo implements Serializable {
    public String name;
    public String path;
}
