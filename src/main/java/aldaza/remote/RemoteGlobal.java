/*
 * Static fields shared across the app: the selected remote, the login ID that keys the history
 * table, and flags.
 */
package aldaza.remote;

public class RemoteGlobal {
    public static String remoteName = "";
    public static String remoteId = "";
    // 记录登录用户ID 在数据库中的唯一标记
    public static String loginUserJid = "";

    public static boolean isclick;

    public static String pattern = "";
}
