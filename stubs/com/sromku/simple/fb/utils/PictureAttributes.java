// Stand-in for the Facebook sign-in library's utils.PictureAttributes (picture size and shape).
package com.sromku.simple.fb.utils;

public class PictureAttributes {
    public enum PictureType {
        SQUARE
    }

    public void setType(PictureType type) {
    }

    public void setHeight(int height) {
    }

    public void setWidth(int width) {
    }
}
