/*
 * Plain holder for one contact's id, real name and phone number.
 */
package com.example.administrator.bangya.company;

/*官网公司联系人的bean*/
public class NewContacts {
    public String id;
    public String realName;
    public String phone;
}
