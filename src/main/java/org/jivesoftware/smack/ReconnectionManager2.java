/*
 * Keeps one manager per connection and drives re-login from connection events. A listener added in
 * the constructor tracks whether the connection was closed on purpose (done). On an error close
 * other than conflict, that listener calls reconnect if reconnection is enabled. reconnect starts
 * at most one daemon thread that waits, connects and logs in, repeating until the connection is
 * authenticated, closed normally, or reconnection is disabled. Reconnection stays off until
 * enableAutomaticReconnection is called.
 */
package org.jivesoftware.smack;

import com.aldaza.bangwoba.manager.RequestManager;

import org.jivesoftware.smack.XMPPException.StreamErrorException;
import org.jivesoftware.smack.packet.StreamError;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 聊天连接的自动重连（项目自己的代码）。与 Smack 的 ReconnectionManager 一样在连接异常断开后按策略重连，
 * 不同的是聊天账号的密码是一次性密码：设置了 setBangwo8Fields 时，每次重新登录前先向服务器取新的密码；
 * 没有设置时用上次的账号密码登录。被其它设备顶下线（conflict）时不重连。
 */
public final class ReconnectionManager2 {

    /**
     * Weak keys let an entry go once its connection is otherwise unreachable; each manager holds
     * the connection only through a WeakReference. All access goes through the synchronized
     * getInstanceFor.
     */
    private static final Map<AbstractXMPPConnection, ReconnectionManager2> INSTANCES = new WeakHashMap<>();

    public enum ReconnectionPolicy {
        RANDOM_INCREASING_DELAY,
        FIXED_DELAY,
    }

    private final WeakReference<AbstractXMPPConnection> weakRefConnection;
    private volatile String userName;
    private volatile String passWord;
    private volatile String serviceId;
    private volatile String agentId;
    private ReconnectionPolicy reconnectionPolicy = ReconnectionPolicy.RANDOM_INCREASING_DELAY;
    /**
     * Seconds between attempts, used only under FIXED_DELAY.
     */
    private int fixedDelay = 15;
    private boolean automaticReconnectEnabled;
    /**
     * True after a normal close, false after authentication or an error close; volatile because
     * the reconnect thread reads it.
     */
    private volatile boolean done;
    private Thread reconnectionThread;

    /**
     * Class-level lock, so two callers cannot create two managers for one connection.
     */
    public static synchronized ReconnectionManager2 getInstanceFor(AbstractXMPPConnection connection) {
        ReconnectionManager2 manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new ReconnectionManager2(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    private ReconnectionManager2(AbstractXMPPConnection connection) {
        weakRefConnection = new WeakReference<>(connection);
        connection.addConnectionListener(new AbstractConnectionListener() {
            @Override
            public void authenticated(XMPPConnection connection, boolean resumed) {
                done = false;
            }

            @Override
            public void connectionClosed() {
                done = true;
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                // An error close clears done, so a reconnect loop may run even after an earlier
                // normal close.
                done = false;
                if (e instanceof StreamErrorException
                        && ((StreamErrorException) e).getStreamError().getCondition() == StreamError.Condition.conflict) {
                    return;
                }
                if (isAutomaticReconnectEnabled()) {
                    reconnect();
                }
            }
        });
    }

    /**
     * 重新登录用的账号、vendor 密码、客服 id 和公司 id（取一次性密码用）
     */
    public synchronized void setBangwo8Fields(String userName, String passWord, String serviceId, String agentId) {
        this.userName = userName;
        this.passWord = passWord;
        this.serviceId = serviceId;
        this.agentId = agentId;
    }

    public synchronized void enableAutomaticReconnection() {
        automaticReconnectEnabled = true;
    }

    public synchronized boolean isAutomaticReconnectEnabled() {
        return automaticReconnectEnabled;
    }

    public void setReconnectionPolicy(ReconnectionPolicy reconnectionPolicy) {
        this.reconnectionPolicy = reconnectionPolicy;
    }

    /**
     * 固定重连间隔（秒）
     */
    public void setFixedDelay(int fixedDelay) {
        this.fixedDelay = fixedDelay;
    }

    public synchronized boolean isReconnectionThreadAlive() {
        return reconnectionThread != null && reconnectionThread.isAlive();
    }

    private boolean isReconnectionPossible(XMPPConnection connection) {
        return !done && !connection.isAuthenticated() && isAutomaticReconnectEnabled();
    }

    /**
     * Without FIXED_DELAY the steps are fixed: attempts 0–7 wait 10 s, attempts 8–13 wait 60 s,
     * and from 14 on each wait is 300 s.
     */
    private int timeDelay(int attempts) {
        if (reconnectionPolicy == ReconnectionPolicy.FIXED_DELAY) {
            return fixedDelay;
        }
        if (attempts > 13) {
            return 300;
        }
        return attempts > 7 ? 60 : 10;
    }

    /**
     * Shares its lock with isReconnectionThreadAlive, so the check and the thread start cannot
     * interleave.
     */
    private synchronized void reconnect() {
        final AbstractXMPPConnection connection = weakRefConnection.get();
        // Does nothing if the connection has been collected or a reconnect thread is still
        // running.
        if (connection == null || isReconnectionThreadAlive()) {
            return;
        }
        reconnectionThread = new Thread("ReconnectionManager2") {
            @Override
            public void run() {
                int attempts = 0;
                while (isReconnectionPossible(connection)) {
                    // The attempt count grows on every pass, failed or not, so waits lengthen over
                    // time.
                    int remainingSeconds = timeDelay(attempts++);
                    try {
                        // Sleeps in one-second steps, so a normal close or a login from elsewhere
                        // ends the wait within about a second.
                        while (remainingSeconds > 0 && isReconnectionPossible(connection)) {
                            Thread.sleep(1000);
                            remainingSeconds--;
                        }
                        if (!isReconnectionPossible(connection)) {
                            return;
                        }
                        // Connects only if needed, then logs in only if not yet authenticated, so
                        // a pass where connect succeeded but login failed resumes at login.
                        if (!connection.isConnected()) {
                            connection.connect();
                        }
                        if (!connection.isAuthenticated()) {
                            login(connection);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread; any other exception is printed and the
                        // loop retries after the next delay.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Daemon, so a pending reconnect does not keep the JVM alive.
        reconnectionThread.setDaemon(true);
        reconnectionThread.start();
    }

    private void login(AbstractXMPPConnection connection) throws Exception {
        // Without stored fields, falls back to the connection's own no-argument login.
        if (userName == null) {
            connection.login();
            return;
        }
        // A fresh one-time password is fetched on every attempt.
        String otp = RequestManager.getInstance().getOtpPasswordFromPhPServer(userName, passWord, agentId, serviceId);
        // A null password skips login; the connection stays unauthenticated and the loop tries
        // again.
        if (otp != null) {
            connection.login(userName, otp);
        }
    }
}
