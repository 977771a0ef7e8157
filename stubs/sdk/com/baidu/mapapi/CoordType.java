// Stand-in for the Baidu map SDK (BaiduLBS_Android): coordinate systems.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
