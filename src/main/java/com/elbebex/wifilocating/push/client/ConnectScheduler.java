/*
 * Runs PushClient's connect sequence one task at a time on a single-thread executor. Each
 * ConnectTask starts a step through PushClient (check, connect, login) and then blocks on that
 * step's lock. It resumes when a callback stores the result through setCheckResult,
 * setConnectResult or setLoginResult. reset() aborts the running task, discards queued ones, wakes
 * any waiter with false and swaps in a new executor. shutdown() stops the executor without
 * replacing it and clears the singleton, so the next getInstance() builds a new scheduler.
 */
package com.elbebex.wifilocating.push.client;

import com.elbebex.wifilocating.push.util.NetworkUtils;
import com.elbebex.wifilocating.push.util.PushLog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectScheduler {

    private static volatile ConnectScheduler instance;
    /**
     * Swapped in reset() and used in addConnectTask(), both under submitLock, so a submit cannot
     * land between shutdownNow() and the replacement.
     */
    private ExecutorService executor;
    private Object submitLock = new Object();
    /**
     * Each step has its own lock and flag: ConnectTask waits on the lock, and the matching setter
     * writes the flag and calls notifyAll under that same lock.
     */
    private Object checkLock = new Object();
    private Object connectLock = new Object();
    private Object loginLock = new Object();
    /**
     * All flags start false; a step counts as passed only when its setter stored true.
     */
    private boolean checkResult = false;
    private boolean connectResult = false;
    private boolean loginResult = false;

    private ConnectScheduler() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static final ConnectScheduler getInstance() {
        if (instance == null) {
            synchronized (ConnectScheduler.class) {
                if (instance == null) {
                    instance = new ConnectScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Tasks queue behind the single worker, so a second request runs only after the current
     * sequence ends or is aborted.
     */
    public final void addConnectTask(boolean reconnect) {
        synchronized (submitLock) {
            PushLog.debug("add connect task : " + reconnect);
            executor.submit(new ConnectTask(reconnect));
        }
    }

    public final void reset() {
        synchronized (submitLock) {
            // shutdownNow() interrupts the running ConnectTask, which returns from its wait on
            // InterruptedException, and hands back the queued tasks, which are thrown away.
            List<Runnable> tasks = executor.shutdownNow();
            if (tasks != null) {
                tasks.clear();
            }
            // Waking and clearing the flag happen inside one lock, so a task that wakes reads
            // false rather than a stale true.
            synchronized (checkLock) {
                checkLock.notifyAll();
                checkResult = false;
            }
            synchronized (connectLock) {
                connectLock.notifyAll();
                connectResult = false;
            }
            synchronized (loginLock) {
                loginLock.notifyAll();
                loginResult = false;
            }
            // The fresh executor lets addConnectTask() keep accepting work after a reset.
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public final void shutdown() {
        // Uses the same class lock that getInstance() takes when creating, so clearing instance
        // cannot interleave with building a new scheduler.
        synchronized (ConnectScheduler.class) {
            synchronized (submitLock) {
                List<Runnable> tasks = executor.shutdownNow();
                if (tasks != null) {
                    tasks.clear();
                }
            }
            instance = null;
        }
    }

    public final void setCheckResult(boolean result) {
        synchronized (checkLock) {
            checkResult = result;
            checkLock.notifyAll();
        }
    }

    public final void setConnectResult(boolean result) {
        synchronized (connectLock) {
            connectResult = result;
            connectLock.notifyAll();
        }
    }

    public final void setLoginResult(boolean result) {
        synchronized (loginLock) {
            loginResult = result;
            loginLock.notifyAll();
        }
    }

    /**
     * Used on socket close: every flag becomes false and any task waiting on a step is woken.
     */
    public final void clearResults() {
        setCheckResult(false);
        setConnectResult(false);
        setLoginResult(false);
    }

    /**
     * One pass of check, then connect, then login; the reconnect flag is only passed on to
     * PushClient.connect().
     */
    private final class ConnectTask implements Runnable {

        private boolean reconnect;

        private ConnectTask(boolean reconnect) {
            this.reconnect = reconnect;
        }

        @Override
        public final void run() {
            // With no network the task ends without starting any step.
            if (NetworkUtils.isNetworkAvailable(PushClient.getInstance().getContext())) {
                boolean login = PushClient.getInstance().isLoggedIn();
                PushLog.debug("isLogin : " + login);
                if (login) {
                    boolean started;
                    // The step is started while checkLock is held. A result set from another
                    // thread therefore blocks until wait() releases the lock, so its notify cannot
                    // arrive before the wait begins.
                    synchronized (checkLock) {
                        started = PushClient.getInstance().startCheck();
                        PushLog.debug("start check : " + started);
                        if (started) {
                            try {
                                checkLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        } else {
                            // A check that could not start (not connected or not logged in) is
                            // forced to false so the task falls through to connect.
                            checkResult = false;
                        }
                    }
                    PushLog.debug("check result : " + checkResult);
                    // A passing check ends the task without reconnecting.
                    if (checkResult) {
                        return;
                    }
                }
                // Reached when not logged in, or when the check failed or could not start.
                // Example: loggedIn is true and the check reports false, so the task runs
                // connect(reconnect), waits, then moves on to login.
                if (!login || !checkResult) {
                    boolean started;
                    synchronized (connectLock) {
                        started = PushClient.getInstance().connect(reconnect);
                        PushLog.debug("start connect : " + started);
                        if (started) {
                            try {
                                connectLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        } else {
                            connectResult = false;
                        }
                    }
                    PushLog.debug("connect result : " + connectResult);
                    // Login is tried only after the socket reported connected. startLogin() also
                    // needs PushClient.connected, which SocketListenerImpl sets before calling
                    // setConnectResult.
                    if (connectResult) {
                        synchronized (loginLock) {
                            started = PushClient.getInstance().startLogin();
                            PushLog.debug("start login : " + started);
                            if (started) {
                                try {
                                    loginLock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    return;
                                }
                            } else {
                                loginResult = false;
                            }
                        }
                        PushLog.debug("login result : " + loginResult);
                        if (loginResult) {
                            // login success, do nothing
                        }
                    }
                }
            }
        }

    }

}
