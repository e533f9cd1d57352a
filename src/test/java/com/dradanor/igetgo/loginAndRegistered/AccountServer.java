package com.dradanor.igetgo.loginAndRegistered;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in account server for the tests (blackbox/v1/index.php): one POST form field "data" holds
 * {"command":X,"data":{...}}; the reply's first value is the status code. Accounts, reset codes,
 * backed-up records and photos live in memory. Set as the app's server through the system
 * property "igetgo.server" (RequestUrl.server).
 */
public class AccountServer {

    static class Account {
        String password, country, agreement;
        final JSONObject payload = new JSONObject();
        final Map<String, String> images = new HashMap<>();
    }

    final Map<String, Account> accounts = new HashMap<>();
    /** The "mail box": the reset code last sent to each address. */
    final Map<String, String> mailedCodes = new HashMap<>();
    private final HttpServer server;
    private final Random random = new Random();

    public AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/blackbox/v1/index.php", exchange -> {
            String body = read(exchange.getRequestBody());
            String reply;
            try {
                reply = handle(new JSONObject(formField(body, "data"))).toString();
            } catch (JSONException | RuntimeException e) {
                reply = "{\"status\":\"ERROR\"}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("igetgo.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        System.clearProperty("igetgo.server");
        server.stop(0);
    }

    public void addAccount(String username, String password) {
        Account account = new Account();
        account.password = password;
        accounts.put(username, account);
    }

    public JSONObject payload(String username) {
        return accounts.get(username).payload;
    }

    synchronized JSONObject handle(JSONObject request) throws JSONException {
        String command = request.getString("command");
        JSONObject data = request.optJSONObject("data");
        if (data == null) data = new JSONObject();
        String username = data.optString("username");
        String password = data.optString("password");
        Account account = accounts.get(username);
        switch (command) {
            case "validate_account":
                if (username.isEmpty() || password.isEmpty()) return status("VU005");
                if (account == null) return status("VU004");
                return status(account.password.equals(password) ? "VU001" : "VU003");
            case "create_account":
                if (!isEmail(username) || password.length() < 6 || data.optString("country").isEmpty()
                        || data.optString("agreement").isEmpty()) return status("CUA004");
                if (account != null) return status("CUA002");
                account = new Account();
                account.password = password;
                account.country = data.getString("country");
                account.agreement = data.getString("agreement");
                accounts.put(username, account);
                return status("CUA001");
            case "reset_password_request": {
                String email = data.optString("email");
                if (!isEmail(email)) return status("RUPR003");
                if (!accounts.containsKey(email)) return status("RUPR002");
                mailedCodes.put(email, String.valueOf(100000 + random.nextInt(900000)));
                return status("RUPR001");
            }
            case "reset_password": {
                String email = data.optString("email");
                String newPassword = data.optString("new_password");
                if (email.isEmpty() || newPassword.length() < 6) return status("RUP004");
                if (!accounts.containsKey(email)) return status("RUP003");
                if (!data.optString("code").equals(mailedCodes.get(email))) return status("RUP002");
                mailedCodes.remove(email);
                accounts.get(email).password = newPassword;
                return status("RUP001");
            }
            case "change_password":
                if (data.optString("new_password").length() < 6) return status("CUP004");
                if (account == null) return status("CUP003");
                if (!account.password.equals(password)) return status("CUP002");
                account.password = data.getString("new_password");
                return status("CUP001");
            case "store_data": {
                JSONObject payload = request.optJSONObject("payload");
                if (payload == null) return status("SD004");
                if (account == null) return status("SD003");
                if (!account.password.equals(password)) return status("SD002");
                // A backup adds the records the cloud does not hold yet; it never drops any.
                for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
                    String list = keys.next();
                    JSONArray stored = account.payload.optJSONArray(list);
                    if (stored == null) account.payload.put(list, stored = new JSONArray());
                    JSONArray records = payload.getJSONArray(list);
                    for (int i = 0; i < records.length(); i++) {
                        boolean held = false;
                        for (int j = 0; j < stored.length() && !held; j++) {
                            held = stored.get(j).toString().equals(records.get(i).toString());
                        }
                        if (!held) stored.put(records.get(i));
                    }
                }
                return status("SD001");
            }
            case "get_data":
                if (username.isEmpty()) return status("GD005");
                if (account == null) return status("GD003");
                if (!account.password.equals(password)) return status("GD002");
                if (account.payload.length() == 0) return status("GD004");
                return status("GD001").put("payload", account.payload);
            case "store_image": {
                String name = data.optString("image_name");
                if (account == null || !account.password.equals(password) || name.isEmpty()) return status("SI0004");
                if (account.images.containsKey(name)) return status("SI0003");
                try {
                    Base64.getMimeDecoder().decode(data.optString("image_data"));
                } catch (IllegalArgumentException e) {
                    return status("SI0002");
                }
                account.images.put(name, data.getString("image_data"));
                return status("SI0001");
            }
            case "get_image": {
                JSONObject reply;
                if (data.optString("image_name").isEmpty()) reply = status("GI005");
                else if (account == null) reply = status("GI004");
                else if (!account.password.equals(password)) reply = status("GI003");
                else if (!account.images.containsKey(data.getString("image_name"))) reply = status("GI002");
                else return status("GI001").put("payload", account.images.get(data.getString("image_name")));
                return reply.put("payload", "");
            }
            default:
                return status("ERROR");
        }
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static JSONObject status(String code) throws JSONException {
        return new JSONObject().put("status", code);
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "{}";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
