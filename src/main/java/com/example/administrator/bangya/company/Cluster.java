/*
 * Describes a group of map items shown as one marker: its position, its items and how many there
 * are.
 */
package com.example.administrator.bangya.company;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/**
 * 聚合在一起的一组点。
 */
public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
