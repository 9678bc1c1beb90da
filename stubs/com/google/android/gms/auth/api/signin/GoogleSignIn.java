// Stand-in for Google Sign-In's GoogleSignIn: clients for the local sign-in and the last signed-in
// account, kept in SharedPreferences of its own until sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext(), options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences preferences = preferences(context);
        if (!preferences.getBoolean("signedIn", false)) {
            return null;
        }
        // Only email, display name and id token survive here; the library's account also keeps the
        // account id, photo, granted scopes and server auth code.
        return new GoogleSignInAccount(preferences.getString("email", null),
                preferences.getString("displayName", null), preferences.getString("idToken", null));
    }

    /** Stores account as the last signed-in account; null clears it. */
    static void saveLastSignedInAccount(Context context, GoogleSignInAccount account) {
        SharedPreferences.Editor editor = preferences(context).edit().clear();
        if (account != null) {
            editor.putBoolean("signedIn", true)
                    .putString("email", account.email)
                    .putString("displayName", account.displayName)
                    .putString("idToken", account.getIdToken());
        }
        editor.commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE);
    }
}
