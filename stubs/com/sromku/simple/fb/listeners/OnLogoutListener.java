// Stand-in for the Facebook sign-in library's listeners.OnLogoutListener.
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {
    void onLogout();
}
