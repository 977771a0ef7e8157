/*
 * One nearby company parsed from the server reply, shown as a list row and as a map marker.
 */
package com.example.administrator.bangya.company;

public class MarkerClusterList {
    public String companyId;
    public double mCurrentLon;
    public double mCurrentLat;
    public String name;
    public String distance;
    public String address;
    public String uid;
}
