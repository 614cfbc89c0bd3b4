/*
 * Stand-in for the Facebook SDK's LoginManager (Facebook sign-in is not rebuilt). A sign-in answers
 * the registered callback at once: cancelled, unless a test has set a result with setTestResult.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private FacebookCallback<LoginResult> callback;
    private LoginResult testResult;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** The answer of the next sign-ins (null: cancelled); for tests. */
    public void setTestResult(LoginResult result) {
        this.testResult = result;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> current = callback;
        if (current == null) {
            return;
        }
        if (testResult == null) {
            current.onCancel();
        } else {
            current.onSuccess(testResult);
        }
    }

    public void logOut() {
        testResult = null;
    }
}
