/*
 * Stand-in for the push server (a test/run helper, not part of the app). A plain TCP server on
 * 127.0.0.1 at the port its caller gives, speaking one JSON object per line: it answers login
 * (10001, or a refusal 90001 with retCd 4/5), heartbeat (20001) and check (30001), kicks clients
 * (90001), sends the push messages it is given, and records every request it receives.
 */
package com.snda.wifilocating.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushStubServer {

    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private int refusals;
    private int refusalCode;

    private PushStubServer(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        new Thread(this::accept, "push_stub").start();
    }

    public static PushStubServer start(int port) throws IOException {
        return new PushStubServer(port);
    }

    /** The next {@code count} logins are refused with {@code retCd}. */
    public synchronized void refuseLogins(int count, int retCd) {
        refusals = count;
        refusalCode = retCd;
    }

    /** Sends an END with {@code retCd} to every client. */
    public void kick(int retCd) {
        push("{\"cmd\":\"90001\",\"retCd\":" + retCd + "}");
    }

    /** Sends a message line to every client. */
    public void push(String message) {
        for (Socket client : clients) {
            send(client, message);
        }
    }

    /** Drops every client's connection. */
    public void drop() {
        for (Socket client : clients) {
            close(client);
        }
    }

    public int clients() {
        return clients.size();
    }

    /** The requests received with this cmd, in order. */
    public List<JSONObject> received(String cmd) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject json : received) {
            if (cmd.equals(json.optString("cmd"))) {
                list.add(json);
            }
        }
        return list;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        drop();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                new Thread(() -> serve(client), "push_stub_client").start();
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject request = new JSONObject(line.trim());
                String cmd = request.optString("cmd");
                System.out.println("push stand-in <- " + request);
                received.add(request);
                if ("10001".equals(cmd)) {
                    send(client, refuse() ? "{\"cmd\":\"90001\",\"retCd\":" + refusalCode + "}" : "{\"cmd\":\"10001\"}");
                } else if ("20001".equals(cmd) || "30001".equals(cmd)) {
                    send(client, "{\"cmd\":\"" + cmd + "\"}");
                }
            }
        } catch (IOException | JSONException ignored) {
        }
        close(client);
    }

    private synchronized boolean refuse() {
        return refusals > 0 && refusals-- > 0;
    }

    private void send(Socket client, String message) {
        try {
            OutputStream out = client.getOutputStream();
            synchronized (out) {
                out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            close(client);
        }
    }

    private void close(Socket client) {
        clients.remove(client);
        try {
            client.close();
        } catch (IOException ignored) {
        }
    }
}
