// Stand-in for the RqGame statistics server: takes the SDK's form POSTs at /api/v1 on loopback.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RqGameServer {
    private final HttpServer server;
    private final List<Map<String, String>> received = new ArrayList<>();
    private int lastPid = 0;

    /** Port 0 takes any free port. */
    public RqGameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1", this::handle);
        server.start();
    }

    /** The address to hand to RqGame.init. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The forms received so far with the given action, oldest first. */
    public synchronized List<Map<String, String>> received(String action) {
        List<Map<String, String>> forms = new ArrayList<>();
        for (Map<String, String> form : received) {
            if (action.equals(form.get("action"))) forms.add(form);
        }
        return forms;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        String reply;
        synchronized (this) {
            received.add(form);
            reply = "register".equals(form.get("action")) ? "{\"pid\":" + (++lastPid) + "}" : "{}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
