/*
 * Holds one add-on's id, name, price and image, all as strings set once in the constructor and
 * only read afterwards. The price is text, so any arithmetic needs parsing by the caller.
 */
package com.app.eurostarrental.beans;

public class AddonsBeans {

    String add_on_id, addon_name, addon_price, addon_image;

    public AddonsBeans(String add_on_id, String addon_name, String addon_price, String addon_image) {
        this.add_on_id = add_on_id;
        this.addon_name = addon_name;
        this.addon_price = addon_price;
        this.addon_image = addon_image;
    }

    public String getAdd_on_id() {
        return add_on_id;
    }

    public String getAddon_name() {
        return addon_name;
    }

    public String getAddon_price() {
        return addon_price;
    }

    public String getAddon_image() {
        return addon_image;
    }
}
