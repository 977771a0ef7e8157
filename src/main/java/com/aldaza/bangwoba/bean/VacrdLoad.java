/*
 * An empty class with only the default constructor and no members.
 */
package com.aldaza.bangwoba.bean;

public class VacrdLoad {
}
