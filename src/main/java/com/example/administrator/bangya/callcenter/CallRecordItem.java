/*
 * Declares an empty public class in this package, with no members.
 */
package com.example.administrator.bangya.callcenter;

public class CallRecordItem {
}
