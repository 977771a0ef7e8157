/*
 * Holds the id and real name of a contact created from within a work order.
 */
package com.example.administrator.bangya.company;

/*工单里新建的联系人（创建联系人接口返回的数据）*/
public class NnwWorkcontacts {
    public String id;
    public String realName;
}
