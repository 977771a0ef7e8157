// Stand-in for the Baidu map SDK (BaiduLBS_Android): the answer of a cloud search (list of places).
package com.baidu.mapapi.cloud;

public class CloudSearchResult extends BaseCloudSearchResult {
}
