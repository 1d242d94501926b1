package com.elbebex.wifilocating.push.core.socket;

import com.elbebex.wifilocating.push.client.PushClient;
import com.elbebex.wifilocating.push.config.PushConfig;
import com.elbebex.wifilocating.push.listener.SocketListener;
import com.elbebex.wifilocating.push.util.PushLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * The TCP connection to the push server (host and port from PushConfig): one JSON object per line each way.
 * Connecting and reading run on their own thread, which reports to the client's SocketListener.
 */
public class SocketConnection {
    private Socket socket;
    private OutputStream output;
    private SocketListener listener;

    /** Starts connecting and returns at once; the outcome comes through onStateChanged. */
    public boolean connect(boolean reconnect) {
        final Socket current = new Socket();
        synchronized (this) {
            socket = current;
            output = null;
            listener = PushClient.getInstance().getSocketListener();
        }
        final SocketListener events = listener;
        final PushConfig config = PushConfig.getInstance();
        final Charset charset = PushClient.getInstance().getCharset();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean connected = false;
                try {
                    current.connect(new InetSocketAddress(config.host, config.port), 20000);
                    synchronized (SocketConnection.this) {
                        connected = socket == current;
                        output = connected ? current.getOutputStream() : null;
                    }
                    if (connected) {
                        events.onStateChanged(true);
                        BufferedReader input = new BufferedReader(new InputStreamReader(current.getInputStream(), charset));
                        String line;
                        while ((line = input.readLine()) != null) {
                            events.onMessage(line);
                        }
                    }
                } catch (IOException e) {
                    PushLog.info("socket : " + e);
                }
                synchronized (SocketConnection.this) {
                    // a socket closed or replaced meanwhile reports nothing more
                    connected = connected || socket != current;
                }
                if (!connected) {
                    // a connect that never succeeded is retried after the client's delay
                    events.onStateChanged(false);
                    PushClient.getInstance().scheduleConnect(false);
                } else {
                    close(current);
                }
            }
        }, "push_socket").start();
        return true;
    }

    public void close() {
        close(null);
    }

    /** Closes the given socket (any when null) if it is still the current one, and reports it closed. */
    private void close(Socket which) {
        Socket closing;
        SocketListener events;
        synchronized (this) {
            if (socket == null || (which != null && socket != which)) {
                return;
            }
            closing = socket;
            events = listener;
            socket = null;
            output = null;
        }
        try {
            closing.close();
        } catch (IOException ignored) {
        }
        if (events != null) {
            events.onSocketClosed();
        }
    }

    public void send(JSONObject json) throws IOException {
        OutputStream out;
        synchronized (this) {
            out = output;
        }
        if (out == null) {
            throw new IOException("not connected");
        }
        synchronized (out) {
            out.write((json.toString() + "\n").getBytes(PushClient.getInstance().getCharset()));
            out.flush();
        }
    }
}
