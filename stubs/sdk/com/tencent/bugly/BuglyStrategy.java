// Stand-in for Tencent Bugly (crashreport_upgrade; the served AAR's classes lack the stack map frames the
// JVM host verifies, and crash reports are sent nowhere here): start-up options.
package com.tencent.bugly;

public class BuglyStrategy {
    private String appChannel;

    public BuglyStrategy setAppChannel(String channel) {
        appChannel = channel;
        return this;
    }

    public String getAppChannel() {
        return appChannel;
    }
}
