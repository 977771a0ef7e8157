// Stand-in for the Baidu map SDK (BaiduLBS_Android): where the map looks (centre, zoom, tilt).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Builder starts at zoom 12 and clamps zoom to 3–21, so zoom(25) gives 21; the constructor, which
 * BaiduMap calls directly, clamps nothing.
 */
public final class MapStatus {
    public final float zoom;
    public final LatLng target;
    public final float overlook;

    MapStatus(float zoom, LatLng target, float overlook) {
        this.zoom = zoom;
        this.target = target;
        this.overlook = overlook;
    }

    public static final class Builder {
        private float zoom = 12f;
        private LatLng target;
        private float overlook;

        public Builder() {
        }

        public Builder zoom(float zoom) {
            this.zoom = Math.max(3f, Math.min(21f, zoom));
            return this;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(zoom, target, overlook);
        }
    }
}
