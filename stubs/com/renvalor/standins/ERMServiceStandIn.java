/*
 * Stand-in for the ERM web service, a server that can't be had here: an HTTP server on this
 * machine's loopback address, on a free port, that keeps user passwords. A form POST of user,
 * oldPassword and newPassword changes the password when the old one matches (200), else it is
 * refused with a message (403).
 */
package com.renvalor.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ERMServiceStandIn {

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ERMServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void setPassword(String user, String password) {
        passwords.put(user, password);
    }

    public String getPassword(String user) {
        return passwords.get(user);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String user = form.get("user");
        boolean changed = user != null && form.get("newPassword") != null
                && passwords.replace(user, String.valueOf(form.get("oldPassword")), form.get("newPassword"));
        byte[] answer = (changed ? "OK" : "The current password is wrong").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(changed ? 200 : 403, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }
}
