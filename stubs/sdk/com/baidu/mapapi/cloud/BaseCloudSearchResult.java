// Stand-in for the Baidu map SDK (BaiduLBS_Android): fields common to the cloud search results.
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCloudSearchResult {
    public int status = -1;
    public String message;
    /** The whole answer, for the fields a caller reads itself. */
    public JSONObject json;

    public void parseFromJSON(JSONObject object) throws JSONException {
        json = object;
        status = object.getInt("status");
        message = object.optString("message", null);
    }
}
