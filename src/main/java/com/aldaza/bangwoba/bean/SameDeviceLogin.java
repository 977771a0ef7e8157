/*
 * Empty class; only its type carries meaning when an instance is passed around.
 */
package com.aldaza.bangwoba.bean;

public class SameDeviceLogin {
}
