// Stand-in for Google Sign-In's GoogleSignInOptions: which account data a sign-in asks for.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false);

    final boolean emailRequested;
    final boolean idTokenRequested;

    private GoogleSignInOptions(boolean emailRequested, boolean idTokenRequested) {
        this.emailRequested = emailRequested;
        this.idTokenRequested = idTokenRequested;
    }

    public static final class Builder {

        private boolean emailRequested;
        private boolean idTokenRequested;

        public Builder(GoogleSignInOptions options) {
            emailRequested = options.emailRequested;
            idTokenRequested = options.idTokenRequested;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        /**
         * serverClientId is ignored here; the library keeps it as the audience of the id token it
         * issues.
         */
        public Builder requestIdToken(String serverClientId) {
            idTokenRequested = true;
            return this;
        }

        // The local sign-in issues no server auth code.
        public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(emailRequested, idTokenRequested);
        }
    }
}
