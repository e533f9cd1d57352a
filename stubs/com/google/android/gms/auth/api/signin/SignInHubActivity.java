package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for the consent screen of Google Sign-In (play-services-auth, not served here): the
 * user allows the scopes GoogleSignIn.requestPermissions asked for, and the account keeps them.
 */
public class SignInHubActivity extends Activity {

    static final String EXTRA_SCOPES = "scopes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] scopeUris = getIntent().getStringArrayExtra(EXTRA_SCOPES);
        Scope[] scopes = new Scope[scopeUris.length];
        for (int i = 0; i < scopes.length; i++) {
            scopes[i] = new Scope(scopeUris[i]);
        }
        GoogleSignIn.grant(scopes);
        setResult(RESULT_OK);
        finish();
    }
}
