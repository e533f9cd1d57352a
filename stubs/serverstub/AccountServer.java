package serverstub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the account and cloud-backup server (blackbox/v1/index.php; the setting
 * "igetgo.server", RequestUrl.server): one POST form field "data" holds {"command":X,"data":{...}};
 * the reply's first value is the status code the app's screens switch on. It keeps accounts and
 * their passwords, the reset code it last mailed to each address, the backed-up records and the
 * uploaded pictures.
 */
public class AccountServer extends StandInServer {

    public static class Account {
        public String password, country, agreement;
        final JSONObject payload = new JSONObject();
        final Map<String, String> images = new HashMap<>();
    }

    public final Map<String, Account> accounts = new HashMap<>();
    /** The "mail box": the reset code last sent to each address. */
    public final Map<String, String> mailedCodes = new HashMap<>();
    private final Random random = new Random();

    public AccountServer() throws IOException {
        super("igetgo.server");
    }

    @Override
    protected byte[] answer(HttpExchange exchange, String path, Map<String, String> query, byte[] body) {
        if (!path.equals("/blackbox/v1/index.php")) return null;
        String reply;
        try {
            String data = form(new String(body, StandardCharsets.UTF_8)).get("data");
            reply = handle(new JSONObject(data == null ? "{}" : data)).toString();
        } catch (JSONException | RuntimeException e) {
            reply = "{\"status\":\"ERROR\"}";
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        return text(reply);
    }

    public synchronized void addAccount(String username, String password) {
        Account account = new Account();
        account.password = password;
        accounts.put(username, account);
    }

    public synchronized JSONObject payload(String username) {
        return accounts.get(username).payload;
    }

    JSONObject handle(JSONObject request) throws JSONException {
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
}
