/*
 * Holds one contact entry. Its fields are public and are read directly by the sorting and
 * filtering code.
 */
package com.example.administrator.bangya.FuzzyQueryContacts;

/**
 * 手机联系人一行：姓名、号码、分组首字母（A-Z 或 #）。
 */
public class SortModel {
    public String name;
    public String number;
    public String sortLetters;

    public SortModel(String name, String number, String sortLetters) {
        this.name = name;
        this.number = number;
        this.sortLetters = sortLetters;
    }
}
