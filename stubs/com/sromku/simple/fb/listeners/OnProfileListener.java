// Stand-in for the Facebook sign-in library's listeners.OnProfileListener.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public class OnProfileListener {
    public void onComplete(Profile profile) {
    }
}
