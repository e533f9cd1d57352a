package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for GoogleSignIn of Google Sign-In (play-services-auth, a sign-in service not served
 * here). The device has one account; the scopes the user granted it are kept. The consent screen
 * is SignInHubActivity, whose RESULT_OK comes back to the asking activity's onActivityResult.
 */
public final class GoogleSignIn {

    private static GoogleSignInAccount account;
    private static final Set<Scope> grantedScopes = new HashSet<>();

    private GoogleSignIn() {
    }

    public static synchronized GoogleSignInAccount getAccountForExtension(Context context, GoogleSignInOptionsExtension extension) {
        if (account == null) {
            account = GoogleSignInAccount.createDefault();
        }
        return account;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null && grantedScopes.containsAll(extension.getImpliedScopes());
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        List<Scope> scopes = extension.getImpliedScopes();
        String[] scopeUris = new String[scopes.size()];
        for (int i = 0; i < scopeUris.length; i++) {
            scopeUris[i] = scopes.get(i).getScopeUri();
        }
        activity.startActivityForResult(new Intent(activity, SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_SCOPES, scopeUris), requestCode);
    }

    static void grant(Scope... scopes) {
        grantedScopes.addAll(Arrays.asList(scopes));
    }
}
