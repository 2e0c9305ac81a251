/*
 * Describes one car offered for rent, with its make, model, class, price, seating, image and the
 * add-ons that can be booked with it. Everything is fixed at construction; the getters only read
 * it.
 */
package com.app.eurostarrental.beans;

import java.util.ArrayList;

public class RentCarListBean {
    /**
     * Price and people are strings, so totals or seat comparisons need parsing first.
     */
    private String model, price, car_id, name, car_class, image, people, make;
    /**
     * The per-car add-on list is stored by reference, so edits to the caller's list show through
     * getAddonsBean.
     */
    private ArrayList<AddonsBeans> addonsBean;

    /**
     * Argument order is model, price, id, name, class, image, people, make, add-ons. Since most
     * are strings, a misordered call still compiles.
     */
    public RentCarListBean(String model, String price, String car_id, String name, String car_class,
                           String image, String people, String make, ArrayList<AddonsBeans> addonsBean) {
        this.model = model;
        this.price = price;
        this.car_id = car_id;
        this.name = name;
        this.car_class = car_class;
        this.image = image;
        this.people = people;
        this.make = make;
        this.addonsBean = addonsBean;
    }

    public String getModel() {
        return model;
    }

    public String getPrice() {
        return price;
    }

    public String getCar_id() {
        return car_id;
    }

    public String getName() {
        return name;
    }

    public String getCar_class() {
        return car_class;
    }

    public String getImage() {
        return image;
    }

    public String getPeople() {
        return people;
    }

    public String getMake() {
        return make;
    }

    public ArrayList<AddonsBeans> getAddonsBean() {
        return addonsBean;
    }
}
