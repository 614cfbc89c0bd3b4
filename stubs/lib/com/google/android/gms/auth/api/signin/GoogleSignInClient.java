/*
 * Stand-in for Play services' Google sign-in client: the host has no Play services, so a silent
 * sign-in fails.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.forException(new IllegalStateException("Google sign-in is not available"));
    }
}
