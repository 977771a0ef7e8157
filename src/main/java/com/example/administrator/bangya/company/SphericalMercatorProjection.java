/*
 * Converts between latitude/longitude and x/y on a square world of side mWorldWidth using
 * spherical Mercator formulas, and toLatLng undoes toPoint.
 */
package com.example.administrator.bangya.company;

import com.baidu.mapapi.model.LatLng;

/**
 * 球形墨卡托投影
 * Coordinate transformation between lat/lon and x/y on a sphere (for spherical mercator projection)
 */
public class SphericalMercatorProjection {
    // circumference
    final double mWorldWidth;

    public SphericalMercatorProjection(double worldWidth) {
        mWorldWidth = worldWidth;
    }

    public Point toPoint(LatLng latlng) {

        double x = latlng.longitude / 360.0 + 0.5;
        double siny = Math.sin(Math.toRadians(latlng.latitude));
        // The equator gives y = 0.5, and northern latitudes give smaller y, so y grows southward.
        // For example, longitude 90 with width 256 gives x = 0.75 × 256 = 192.
        double y = 0.5 * Math.log( (1 + siny) / (1 - siny) ) / - (2 * Math.PI) + 0.5;

        return new Point(x * mWorldWidth, y * mWorldWidth);
    }

    public LatLng toLatLng(Point point) {
        double x = point.x / mWorldWidth - 0.5;
        double lng = x * 360.0;

        double y = 0.5 - point.y / mWorldWidth;
        double lat = 90.0 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new LatLng(lat, lng);
    }
}
