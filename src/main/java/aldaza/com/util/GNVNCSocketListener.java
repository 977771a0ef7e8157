/*
 * Three callbacks that report a VNC connection, a disconnect and a close. OnVNCConnect carries the
 * socket id of the new connection.
 */
package aldaza.com.util;

/**
 * 会话面板通知其宿主（远程桌面界面）：对方接受服务后建立VNC连接、断开、关闭界面
 */
public interface GNVNCSocketListener {
	void OnVNCConnect(int socketId);

	void OnVNCDisconnect();

	void OnVNCClose();
}
