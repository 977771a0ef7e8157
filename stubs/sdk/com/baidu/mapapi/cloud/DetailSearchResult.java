// Stand-in for the Baidu map SDK (BaiduLBS_Android): the answer of a cloud detail search (one place).
package com.baidu.mapapi.cloud;

public class DetailSearchResult extends BaseCloudSearchResult {
}
