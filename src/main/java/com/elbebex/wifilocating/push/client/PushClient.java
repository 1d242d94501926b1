/*
 * Singleton push client that owns the socket connection, one task object per message type and a
 * handler thread for delayed connects. init() must run first: it supplies the context and listener
 * and initialises every task, and connect() returns false while the context is null.
 * ConnectScheduler drives connect(), startCheck() and startLogin(). Socket events return through
 * SocketListenerImpl, which records the connected state, wakes the scheduler and passes incoming
 * text to the dispatcher. reset() tears the connection and tasks down between attempts; destroy()
 * releases everything and clears the singleton.
 */
package com.elbebex.wifilocating.push.client;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elbebex.wifilocating.push.config.AccountInfo;
import com.elbebex.wifilocating.push.config.PushConfig;
import com.elbebex.wifilocating.push.core.socket.SocketConnection;
import com.elbebex.wifilocating.push.util.NetworkUtils;
import com.elbebex.wifilocating.push.util.PushLog;
import com.elbebex.wifilocating.push.listener.PushCallback;
import com.elbebex.wifilocating.push.listener.PushListener;
import com.elbebex.wifilocating.push.listener.SocketListener;
import com.elbebex.wifilocating.push.task.AlarmTask;
import com.elbebex.wifilocating.push.task.CheckTask;
import com.elbebex.wifilocating.push.task.HeartbeatTask;
import com.elbebex.wifilocating.push.task.LoginAckTask;
import com.elbebex.wifilocating.push.task.LoginTask;
import com.elbebex.wifilocating.push.task.MessageTask;
import com.elbebex.wifilocating.push.task.MessageType;
import com.elbebex.wifilocating.push.task.ProbeTask;
import com.elbebex.wifilocating.push.task.PushMessageTask;
import com.elbebex.wifilocating.push.task.ResponseTask;
import com.elbebex.wifilocating.push.task.SyncTask;
import com.elbebex.wifilocating.push.task.SyncTaskImpl;
import com.elbebex.wifilocating.push.task.Task;
import com.elbebex.wifilocating.push.task.TaskExecutor;
import com.elbebex.wifilocating.push.task.TimedTask;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class PushClient {

    private static volatile PushClient instance;
    /**
     * Set by reset() and cleared only when connect() succeeds. While it is true, a socket close
     * does not start a reconnect, so closes caused by teardown stay quiet.
     */
    private boolean stopping = false;
    /**
     * Mirrors the socket state reported through SocketListenerImpl; startCheck() and startLogin()
     * refuse to start without it.
     */
    private boolean connected = false;
    /**
     * Set by ClientCallback on login success and cleared by reset().
     */
    boolean loggedIn = false;
    Context context;
    PushListener listener;
    /**
     * Consecutive login failures, counted and zeroed by ClientCallback.
     */
    int failCount;
    /**
     * One callback instance is shared by every task below, so all results funnel into
     * ClientCallback.
     */
    private PushCallback callback = new ClientCallback(this);
    AlarmTask heartbeat = new HeartbeatTask(callback);
    private TimedTask login = new LoginTask(callback);
    private MessageTask message = new PushMessageTask(callback);
    private ProbeTask check = new CheckTask(callback);
    private ResponseTask end = new LoginAckTask(callback);
    private SyncTask sync = new SyncTaskImpl(callback);
    private TaskExecutor dispatcher = new TaskExecutor();
    private SocketConnection connection = new SocketConnection();
    private Charset charset = Charset.forName("UTF-8");
    private SocketListener socketListener = new SocketListenerImpl();
    private HandlerThread handlerThread = new HandlerThread("push_handler_thread");
    private Handler handler;

    private PushClient() {
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // getLooper() returns null if the thread is not alive; the handler then uses the main
        // looper so delayed connects are still delivered.
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        handler = new Handler(looper, new ReconnectHandler(this));
    }

    public static PushClient getInstance() {
        if (instance == null) {
            synchronized (PushClient.class) {
                if (instance == null) {
                    instance = new PushClient();
                }
            }
        }
        return instance;
    }

    public final void init(Context context, PushListener listener) {
        // The application context is kept rather than the caller's, so a short-lived component
        // passed in is not retained.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.heartbeat.init(this.context);
        this.login.init(this.context);
        this.message.init(this.context);
        this.check.init(this.context);
        this.end.init(this.context);
        this.sync.init(this.context);
    }

    protected final boolean connect(boolean reconnect) {
        if (context != null) {
            // Teardown comes first: the old socket and tasks are stopped and stopping becomes
            // true, so the old socket's close does not trigger another reconnect.
            reset();
            if (NetworkUtils.isNetworkAvailable(context)) {
                boolean connected = connection.connect(reconnect);
                // stopping is cleared only on success. A false return leaves it true, and
                // ConnectTask records the connect step as failed without waiting.
                if (connected) {
                    stopping = false;
                }
                return connected;
            }
        }
        return false;
    }

    /**
     * Starts the check task only on a connected, logged-in client; false tells ConnectTask not to
     * wait for a result.
     */
    protected final boolean startCheck() {
        if (this.connected && this.loggedIn && check != null) {
            check.start();
            return true;
        }
        return false;
    }

    /**
     * Login needs only a connected socket; false tells ConnectTask not to wait.
     */
    protected final boolean startLogin() {
        if (this.connected && login != null) {
            login.start();
            return true;
        }
        return false;
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Always queues with reconnect true; doConnect() lets the caller choose the flag.
     */
    public static void requestConnect() {
        ConnectScheduler.getInstance().addConnectTask(true);
    }

    public static void doConnect(boolean reconnect) {
        ConnectScheduler.getInstance().addConnectTask(reconnect);
    }

    /**
     * Tears the client down, then queues a connect only if the network is up; with no network
     * nothing is queued.
     */
    public final void scheduleConnect(boolean immediate) {
        reset();
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (!immediate) {
                // In this branch obj is always false, which ReconnectHandler passes on as
                // doConnect(false). The new message is not queued yet, so removeMessages(1) drops
                // only an earlier pending one, keeping at most one delayed connect. Example:
                // Math.random() = 0.5 gives 2000 + 9000 = 11000 ms.
                Message msg = handler.obtainMessage(1);
                msg.obj = immediate;
                handler.removeMessages(1);
                // delayed connect after a random 2 to 20 seconds
                int delay = 2000 + (int) (Math.random() * 18000);
                handler.sendMessageDelayed(msg, delay);
            } else {
                ConnectScheduler.getInstance().addConnectTask(immediate);
            }
        }
    }

    /**
     * Immediate variant: resets, then queues a connect task with reconnect true and no delay.
     */
    public final void reconnect() {
        scheduleConnect(true);
    }

    /**
     * Any exception ends the teardown quietly, so callers such as connect() and scheduleConnect()
     * carry on regardless.
     */
    public final void reset() {
        try {
            stopping = true;
            connected = false;
            loggedIn = false;
            connection.close();
            heartbeat.stop();
            check.stop();
            login.stop();
            message.stop();
            dispatcher.restart();
        } catch (Exception e) {
        }
    }

    public final JSONObject buildRequest(MessageType messageType) {
        JSONObject json = null;
        // For LOGIN the account fields come first; cmd is added for every type. An exception is
        // swallowed and the object returns with only the keys put before it, e.g. without cmd if
        // reading account info fails.
        try {
            json = new JSONObject();
            if (messageType == MessageType.LOGIN) {
                AccountInfo authData = PushConfig.getInstance().getAccountInfo();
                json.put("dhid", authData.dhid);
                json.put("verCode", authData.verCode);
                json.put("chanId", authData.chanId);
                json.put("token", (authData.token == null) ? "" : authData.token);
                json.put("extra", buildExtras(authData));
            }
            json.put("cmd", messageType.getCode());
        } catch (Exception e) {
        }
        return json;
    }

    private JSONObject buildExtras(AccountInfo authData) {
        // Null IMEI and MAC are sent as empty strings. An exception returns the object with the
        // keys put so far.
        JSONObject retData = new JSONObject();
        try {
            retData.put("appId", authData.appId);
            retData.put("lang", NetworkUtils.getLanguage());
            retData.put("verName", authData.verName);
            retData.put("origChanId", authData.origChanId);
            String imei = NetworkUtils.getImei(context);
            retData.put("imei", (imei == null) ? "" : imei);
            String mac = NetworkUtils.getMacAddress(context);
            retData.put("mac", (mac == null) ? "" : mac);
            retData.put("uhid", authData.uhid);
            String netModel = NetworkUtils.getNetworkModel(context);
            retData.put("netModel", netModel);
            // Only for network model "w" are the current Wi-Fi SSID and BSSID read and formatted.
            // Missing connection info or a null value is sent as an empty string, and every other
            // model sends both keys empty.
            if ("w".equals(netModel)) {
                String ssid = null;
                String bssid = null;
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    ssid = NetworkUtils.formatSsid(wifiInfo.getSSID());
                    bssid = NetworkUtils.formatBssid(wifiInfo.getBSSID());
                }
                if (ssid == null) {
                    ssid = "";
                }
                if (bssid == null) {
                    bssid = "";
                }
                retData.put("capBssid", bssid);
                retData.put("capSsid", ssid);
            } else {
                retData.put("capBssid", "");
                retData.put("capSsid", "");
            }
            retData.put("ts", String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
        }
        return retData;
    }

    public final Context getContext() {
        return context;
    }

    public final SocketConnection getConnection() {
        return connection;
    }

    public final Charset getCharset() {
        return charset;
    }

    /**
     * Unknown types return null, as does every type after destroy() has nulled the fields.
     */
    public final Task getTask(MessageType messageType) {
        if (messageType == MessageType.LOGIN) {
            return login;
        } else if (messageType == MessageType.HEARTBEAT) {
            return heartbeat;
        } else if (messageType == MessageType.MESSAGE) {
            return message;
        } else if (messageType == MessageType.CHECK) {
            return check;
        } else if (messageType == MessageType.END) {
            return end;
        } else if (messageType == MessageType.SYNC) {
            return sync;
        }
        return null;
    }

    public final SocketListener getSocketListener() {
        return socketListener;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final void destroy() {
        // finalize() calls this again on a client destroyed earlier. By then a newer client and
        // scheduler may be live, and they must be left alone.
        if (instance != this) {
            return;
        }
        // The scheduler goes first: queued connect tasks are dropped and a running one is
        // interrupted before the client is torn down.
        ConnectScheduler.getInstance().shutdown();
        reset();
        // Each task is stopped again after reset() and then nulled; end and sync are stopped only
        // here.
        if (heartbeat != null) {
            heartbeat.stop();
            heartbeat = null;
        }
        if (login != null) {
            login.stop();
            login = null;
        }
        if (message != null) {
            message.stop();
            message = null;
        }
        if (check != null) {
            check.stop();
            check = null;
        }
        if (end != null) {
            end.stop();
            end = null;
        }
        if (sync != null) {
            sync.stop();
            sync = null;
        }
        if (dispatcher != null) {
            dispatcher.shutdown();
            dispatcher = null;
        }
        socketListener = null;
        listener = null;
        try {
            // Quitting the handler thread discards any pending delayed connect; exceptions are
            // ignored.
            handlerThread.quit();
            handlerThread = null;
        } catch (Exception e) {
        }
        if (connection != null) {
            connection.close();
            connection = null;
        }
        context = null;
        // The next getInstance() builds a new client. This object's tasks and connection are null
        // afterwards.
        instance = null;
        failCount = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    /**
     * Turns socket events into client state, scheduler wake-ups and dispatcher work.
     */
    private final class SocketListenerImpl implements SocketListener {

        private SocketListenerImpl() {
        }

        @Override
        public final void onStateChanged(boolean connected) {
            // The flag is stored before the scheduler is woken, so a ConnectTask resuming after
            // setConnectResult(true) finds startLogin() allowed.
            PushClient.this.connected = connected;
            ConnectScheduler.getInstance().setConnectResult(connected);
        }

        @Override
        public final void onMessage(String message) {
            // Incoming text is handed to the dispatcher rather than handled on this call.
            dispatcher.submit(message);
        }

        @Override
        public final void onSocketClosed() {
            PushLog.info("onSocketClosed : " + stopping);
            // Any step waiting in ConnectTask is woken with false before deciding whether to
            // reconnect.
            ConnectScheduler.getInstance().clearResults();
            if (!stopping) {
                reconnect();
            }
        }

    }

}
