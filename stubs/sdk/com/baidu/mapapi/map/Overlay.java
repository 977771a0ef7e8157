// Stand-in for the Baidu map SDK (BaiduLBS_Android): something drawn on the map, removable again.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}
