// Stand-in for Google Sign-In's GoogleSignInClient: opens the local SignInActivity and signs out by
// forgetting the last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_EMAIL_REQUESTED, options.emailRequested)
                .putExtra(SignInActivity.EXTRA_ID_TOKEN_REQUESTED, options.idTokenRequested);
    }

    public Task<Void> signOut() {
        GoogleSignIn.saveLastSignedInAccount(context, null);
        // Returns an already finished task, unlike the library, whose sign-out completes
        // asynchronously.
        return Tasks.forResult(null);
    }
}
