package serverstub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for Strava's API (www.strava.com; the setting "strava.url", StravaService): POST
 * /oauth/token with grant_type refresh_token trades a refresh token it knows for a new access
 * token and a new refresh token (the old one is spent); POST /api/v3/uploads takes a file from the
 * holder of an access token it gave out and keeps it under that athlete. Anything else is refused.
 */
public class StravaServer extends StandInServer {
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** The access tokens it gave out, each to its athlete. */
    public final Map<String, String> accessTokens = new HashMap<>();
    /** Each upload: its athlete, a space, then the request's multipart body. */
    public final List<String> uploads = new ArrayList<>();

    public StravaServer() throws IOException {
        super("strava.url");
    }

    /** An athlete who has signed in to the app once and holds this refresh token. */
    public synchronized void addAthlete(String athlete, String refreshToken) {
        refreshTokens.put(refreshToken, athlete);
    }

    @Override
    protected byte[] answer(HttpExchange exchange, String path, Map<String, String> query, byte[] body) throws Exception {
        if (path.equals("/oauth/token")) {
            Map<String, String> fields = form(new String(body, StandardCharsets.UTF_8));
            String athlete = "refresh_token".equals(fields.get("grant_type")) ? refreshTokens.remove(fields.get("refresh_token")) : null;
            if (athlete == null) {
                throw new Refusal(400, "{\"message\":\"Bad Request\",\"errors\":[{\"resource\":\"RefreshToken\",\"code\":\"invalid\"}]}");
            }
            String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
            accessTokens.put(access, athlete);
            refreshTokens.put(refresh, athlete);
            return text(new JSONObject().put("token_type", "Bearer").put("access_token", access).put("refresh_token", refresh)
                    .put("expires_at", System.currentTimeMillis() / 1000 + 6 * 3600));
        }
        if (!path.equals("/api/v3/uploads")) return null;
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String athlete = accessTokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (athlete == null) throw new Refusal(401, "{\"message\":\"Authorization Error\"}");
        uploads.add(athlete + " " + new String(body, StandardCharsets.UTF_8));
        return text(new JSONObject().put("id", uploads.size()).put("status", "Your activity is still being processed."));
    }
}
