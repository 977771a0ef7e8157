/*
 * Callbacks a file-transfer row uses to cancel or accept its entry.
 */
package aldaza.com.util;

/**
 * 文件传送行上的操作：取消、接收
 */
public interface GNTransFileMonitor {
	void OnCancelTrans(GNChatInfo info);

	void OnAcceptTrans(GNChatInfo info);
}
