// Stand-in for Google Sign-In's sign-in screen: signs in the one local account at once, with no UI
// and no network. Its e-mail and name come from the system properties signin.email and signin.name;
// its id token is the base64url (unpadded) UTF-8 JSON {"email":...,"name":...} the local rooms
// server reads.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SignInActivity extends Activity {

    static final String EXTRA_EMAIL_REQUESTED = "emailRequested";
    static final String EXTRA_ID_TOKEN_REQUESTED = "idTokenRequested";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty("signin.email", "user@localhost");
        String name = System.getProperty("signin.name", "Local User");
        String idToken = null;
        if (getIntent().getBooleanExtra(EXTRA_ID_TOKEN_REQUESTED, false)) {
            String json = "{\"email\":" + JSONObject.quote(email) + ",\"name\":" + JSONObject.quote(name) + "}";
            // Unlike a Google id token, this is not a signed JWT: it has no header, signature or
            // expiry, so only a server that decodes it this way accepts it.
            idToken = Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        }
        boolean emailRequested = getIntent().getBooleanExtra(EXTRA_EMAIL_REQUESTED, false);
        GoogleSignInAccount account = new GoogleSignInAccount(emailRequested ? email : null, name, idToken);
        GoogleSignIn.saveLastSignedInAccount(this, account);
        setResult(RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        finish();
    }
}
