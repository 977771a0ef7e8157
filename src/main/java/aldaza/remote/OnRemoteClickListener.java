/*
 * A single callback that receives the tapped recent-connection record as a RemoteItem.
 */
package aldaza.remote;

public interface OnRemoteClickListener {
    // 点击最近连接
    void onItemClick(RemoteItem remoteItem);
}
