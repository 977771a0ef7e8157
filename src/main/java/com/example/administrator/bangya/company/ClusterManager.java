/*
 * Groups map items into markers by the current zoom and keeps the map's markers in step with those
 * groups. cluster projects every item and buckets it by grid cell. It then removes all previously
 * added markers and adds one marker per cell, remembering which group each marker stands for. When
 * registered as the map's status-change and marker-click listener, a finished zoom change re-runs
 * cluster, and a marker tap goes to either the single-item listener or the group listener. Items
 * only accumulate: addItems appends and regroups, and nothing removes them.
 */
package com.example.administrator.bangya.company;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 把地图上的点按当前缩放级别聚合：投影到墨卡托平面后，落在同一格（约 100 像素）里的点合成一个标记，
 * 单个点用它自己的图片，多个点显示个数。缩放结束后重新聚合；点标记时回调对应的监听。
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    private static final double GRID_SIZE = 100;

    private final Context context;
    private final BaiduMap map;
    /**
     * Every item ever added; each cluster call regroups all of them from scratch.
     */
    private final List<T> items = new ArrayList<>();
    /**
     * Maps each marker this manager put on the map to its group. It is used both to clear old
     * markers and to find the group behind a tap.
     */
    private final Map<Marker, StaticCluster<T>> markers = new HashMap<>();
    /**
     * Zoom level of the last grouping, or -1 before the first one.
     */
    private float zoom = -1;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, BaiduMap map) {
        this.context = context;
        this.map = map;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        this.clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        this.clusterItemClickListener = listener;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
        cluster();
    }

    /**
     * 按当前缩放级别重新聚合并重画标记
     */
    public void cluster() {
        zoom = map.getMapStatus().zoom;
        // The scale given to the projection doubles with each zoom level. The 100-unit cells
        // therefore cover half the ground distance after zooming in one level, and groups split
        // apart.
        SphericalMercatorProjection projection = new SphericalMercatorProjection(256 * Math.pow(2, zoom));
        Map<String, StaticCluster<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            Point p = projection.toPoint(item.getPosition());
            // The key is built from the floored cell indices. A point at (250, 730) gets "2:7",
            // and every point with x in 200–300 and y in 700–800 joins it. LinkedHashMap keeps
            // cells in the order their first item appeared, so markers are added in item order.
            String key = (long) Math.floor(p.x / GRID_SIZE) + ":" + (long) Math.floor(p.y / GRID_SIZE);
            StaticCluster<T> cluster = cells.get(key);
            if (cluster == null) {
                cluster = new StaticCluster<>();
                cells.put(key, cluster);
            }
            cluster.items.add(item);
        }
        // All old markers are removed before new ones are added, including markers for cells that
        // didn't change.
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        for (StaticCluster<T> cluster : cells.values()) {
            // A single-item cell shows the item's own image; a larger cell shows a count badge
            // from countIcon.
            BitmapDescriptor icon = cluster.getSize() == 1
                    ? cluster.items.get(0).getBitmapDescriptor() : countIcon(cluster.getSize());
            Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(cluster.getPosition()).icon(icon));
            markers.put(marker, cluster);
        }
    }

    private BitmapDescriptor countIcon(int size) {
        TextView view = new TextView(context);
        view.setText(String.valueOf(size));
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.parseColor("#3c9efa"));
        // Padding is in pixels, so the badge doesn't scale with screen density.
        view.setPadding(16, 8, 16, 8);
        return BitmapDescriptorFactory.fromView(view);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Only a zoom change regroups; panning keeps the current markers because the cells depend
        // on zoom alone.
        if (mapStatus.zoom != zoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        StaticCluster<T> cluster = markers.get(marker);
        // A marker this manager didn't add returns false, so the map's other handling still sees
        // the tap. A missing matching listener also returns false.
        if (cluster == null) {
            return false;
        }
        if (cluster.getSize() == 1) {
            return clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(cluster.items.get(0));
        }
        return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /**
     * 一格里的点；位置取它们的平均经纬度
     */
    static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        final List<T> items = new ArrayList<>();

        @Override
        public LatLng getPosition() {
            double lat = 0;
            double lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            // Takes the plain average of latitudes and longitudes. Every group built by cluster
            // has at least one item, so the division is never by zero.
            return new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
