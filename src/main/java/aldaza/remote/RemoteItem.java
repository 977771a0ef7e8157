/*
 * A plain holder for one recent-connection row, built empty and filled through its setters, with
 * no defaults or validation beyond Java's.
 */
package aldaza.remote;

/**
 * 最近连接记录的一行（bangya_remote_list）
 */
public class RemoteItem {
    private String loginUserJid;
    private String remoteId;
    private String userName;
    private long lastRemoteTime;

    /**
     * This is the only constructor, so callers must fill the record through the setters; until
     * then the strings are null and the time is zero.
     */
    public RemoteItem() {
    }

    public void setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLastRemoteTime(long lastRemoteTime) {
        this.lastRemoteTime = lastRemoteTime;
    }
}
