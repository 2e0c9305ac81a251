/*
 * Read-only record of a deal's id, image and link. All three are strings taken from the
 * constructor without checks, so any may be null.
 */
package com.app.eurostarrental.beans;

public class DealsBean {
    private String deal_id;
    private String image;
    private String link;

    public DealsBean(String deal_id, String image, String link) {
        this.deal_id = deal_id;
        this.image = image;
        this.link = link;
    }

    public String getDeal_id() {
        return deal_id;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
