/*
 * Stand-in for the tracking server's notification socket: one JSON document per line. A client
 * sends {"username","apikey","signature"} (signature = HMAC of username + apikey with the secret of
 * that user's last REST login), gets {"sts":1} or {"sts":0}, then the batch built from the cart
 * state and every notification posted to TrackingServer afterwards.
 */
package com.elritor.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class NotificationServer {
    private final TrackingServer tracking;
    private final ServerSocket serverSocket;
    private final List<Writer> clients = new CopyOnWriteArrayList<>();

    NotificationServer(TrackingServer tracking, int port) throws IOException {
        this.tracking = tracking;
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "notification-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    synchronized void broadcast(String line) {
        for (Writer client : clients) {
            if (!send(client, line)) {
                clients.remove(client);
            }
        }
    }

    int clientCount() {
        return clients.size();
    }

    void close() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread client = new Thread(() -> serve(socket), "notification-client");
                client.setDaemon(true);
                client.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            JsonObject login = new JsonParser().parse(reader.readLine()).getAsJsonObject();
            String username = login.get("username").getAsString();
            String apiKey = login.get("apikey").getAsString();
            String secret = tracking.secretOf(username);
            boolean accepted = secret != null && TrackingServer.sign(username + apiKey, secret).equals(login.get("signature").getAsString());
            send(writer, "{\"sts\":" + (accepted ? 1 : 0) + "}");
            if (!accepted) {
                socket.close();
                return;
            }
            synchronized (this) {
                send(writer, tracking.stateBatch());
                clients.add(writer);
            }
            // Anything more the client sends is ignored; the connection lives until either side closes it.
            while (reader.readLine() != null) {
            }
            clients.remove(writer);
            socket.close();
        } catch (Exception e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static boolean send(Writer writer, String line) {
        try {
            synchronized (writer) {
                writer.write(line + "\n");
                writer.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
