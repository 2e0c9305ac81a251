// Stand-in for the Facebook sign-in library's com.sromku.simple.fb.Permission.
package com.sromku.simple.fb;

public enum Permission {
    EMAIL, PUBLISH_ACTION
}
