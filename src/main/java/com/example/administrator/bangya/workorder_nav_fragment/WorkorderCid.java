/*
 * Declares an empty class with no fields or methods.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

public class WorkorderCid {
}
