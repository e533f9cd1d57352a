package serverstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for no server itself: what the stand-in servers of this package share. Each runs on
 * 127.0.0.1 on a free port, says its address, points the app's setting for it (a system property)
 * there until it stops, keeps every request it is asked in asked, and answers one request at a
 * time. An answer of null is 404; a Refusal is its code and text.
 */
public abstract class StandInServer {
    /** Each request as it came: "METHOD /path", then "?query" when it has one. */
    public final List<String> asked = new CopyOnWriteArrayList<>();
    public final String url;
    private final String setting;
    private final HttpServer server;

    protected static class Refusal extends Exception {
        final int code;

        Refusal(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    protected StandInServer(String setting) throws IOException {
        this.setting = setting;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            asked.add(exchange.getRequestMethod() + " " + uri.getPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            int code = 200;
            byte[] reply;
            try {
                synchronized (this) {
                    reply = answer(exchange, uri.getPath(), form(uri.getRawQuery()), exchange.getRequestBody().readAllBytes());
                }
                if (reply == null) {
                    code = 404;
                    reply = new byte[0];
                }
            } catch (Refusal refusal) {
                code = refusal.code;
                reply = refusal.getMessage().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                code = 500;
                reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty(setting, url);
        System.out.println(getClass().getSimpleName() + " at " + url + " (" + setting + ")");
    }

    public void stop() {
        System.clearProperty(setting);
        server.stop(0);
    }

    /** The reply's body to one request; its query and form fields come decoded. */
    protected abstract byte[] answer(HttpExchange exchange, String path, Map<String, String> query, byte[] body) throws Exception;

    /** "a=1&b=x%20y" as a map; null gives an empty one. */
    protected static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    protected static byte[] text(Object reply) {
        return String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
    }

    /** Great-circle distance in km. */
    protected static double kilometres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }
}
