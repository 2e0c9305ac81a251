/*
 * Holds a drawer row: a title and an icon given as an int.
 */
package com.app.eurostarrental.beans;

public class Drawer_bean {
    String title;
    int icon;

    public Drawer_bean(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
