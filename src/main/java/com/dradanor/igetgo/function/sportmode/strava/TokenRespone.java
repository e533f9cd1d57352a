package com.dradanor.igetgo.function.sportmode.strava;

/**
 * Strava's answer to a token request (/oauth/token), as Gson reads it.
 */
public class TokenRespone {
    private String token_type;
    private String access_token;
    private String refresh_token;
    private long expires_at;

    public String getToken_type() {
        return token_type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_at() {
        return expires_at;
    }
}
