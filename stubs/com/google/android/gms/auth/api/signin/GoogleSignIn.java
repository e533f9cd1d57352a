package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for GoogleSignIn of Google Sign-In (play-services-auth, a sign-in service not served
 * here). The device has one account; the scopes it was granted are kept on it, and the consent
 * screen answers at once that the user allowed them.
 */
public final class GoogleSignIn {

    private static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    public static synchronized GoogleSignInAccount getAccountForExtension(Context context, GoogleSignInOptionsExtension extension) {
        if (account == null) {
            account = GoogleSignInAccount.createDefault();
        }
        return account;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null && account.getGrantedScopes().containsAll(extension.getImpliedScopes());
    }

    /** Grants the scopes and sends RESULT_OK to the activity's onActivityResult under requestCode. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        account.requestExtraScopes(extension.getImpliedScopes().toArray(new Scope[0]));
        try {
            activity.createPendingResult(requestCode, new Intent(), PendingIntent.FLAG_ONE_SHOT)
                    .send(activity, Activity.RESULT_OK, null);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
