// Stand-in for the Baidu map SDK (BaiduLBS_Android): the answer of a cloud reverse geocoding.
package com.baidu.mapapi.cloud;

public class CloudRgcResult extends BaseCloudSearchResult {
}
