// Stand-in for the Facebook sign-in library's utils.Attributes.
package com.sromku.simple.fb.utils;

public class Attributes {
    public static PictureAttributes createPictureAttributes() {
        return new PictureAttributes();
    }
}
