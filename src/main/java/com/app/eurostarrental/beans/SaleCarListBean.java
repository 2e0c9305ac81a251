/*
 * Describes one car for sale: colour, mileage, price, id, model year, image and description. All
 * are strings set once in the constructor and read through getters.
 */
package com.app.eurostarrental.beans;

public class SaleCarListBean {
    private String colour, mileage, price, car_id, model_year, image, car_description;

    /**
     * Parameter order is colour, mileage, price, id, year, image, description. Swapped strings
     * compile without error, so callers must follow it.
     */
    public SaleCarListBean(String colour, String mileage, String price, String car_id,
                           String model_year, String image, String car_description) {
        this.colour = colour;
        this.mileage = mileage;
        this.price = price;
        this.car_id = car_id;
        this.model_year = model_year;
        this.image = image;
        this.car_description = car_description;
    }

    public String getColour() {
        return colour;
    }

    public String getMileage() {
        return mileage;
    }

    public String getPrice() {
        return price;
    }

    public String getCar_id() {
        return car_id;
    }

    public String getModel_year() {
        return model_year;
    }

    public String getImage() {
        return image;
    }

    public String getCar_description() {
        return car_description;
    }
}
