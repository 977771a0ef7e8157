package com.example.modlue.visittask_modlue.visittask;

/**
 * 待上传的一条定位信息
 */
public class PostGpsinfo {
}
