// Stand-in for the Facebook sign-in library's com.sromku.simple.fb.SimpleFacebook: signs in the
// one account set with setAccount (no web sign-in, no tokens), or fails when none is set.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.ArrayList;

public class SimpleFacebook {
    private static final SimpleFacebook INSTANCE = new SimpleFacebook();
    private static SimpleFacebookConfiguration configuration =
            new SimpleFacebookConfiguration.Builder().build();
    private static Profile account;

    public static void setAccount(String email, String firstName, String lastName) {
        account = email == null ? null : new Profile(email, firstName, lastName);
    }

    public static void setConfiguration(SimpleFacebookConfiguration config) {
        configuration = config;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return INSTANCE;
    }

    public void login(OnLoginListener listener) {
        if (account == null) {
            listener.onFail("No Facebook account on this device");
        } else {
            listener.onLogin(null, configuration.permissions, new ArrayList<Permission>());
        }
    }

    public void getProfile(Profile.Properties properties, OnProfileListener listener) {
        listener.onComplete(account);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
