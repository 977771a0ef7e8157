package com.example.administrator.bangya.company;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图上可聚合的一个点。
 */
public interface ClusterItem {
    /**
     * 点的位置
     */
    LatLng getPosition();

    /**
     * 点单独显示时的标记图片
     */
    BitmapDescriptor getBitmapDescriptor();
}
