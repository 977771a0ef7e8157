/*
 * Declares the name string of one custom permission, MIPUSH_RECEIVE, for use from code.
 */
package com.example.administrator.bangya;

public final class Manifest {

    public static final class permission {

    	public static final String MIPUSH_RECEIVE = "com.example.administrator.bangya.permission.MIPUSH_RECEIVE";
    }
}
