/*
 * Holds static fields shared between screens for the reservation being built: car price, add-on
 * names, counts and prices, pick-up and drop-off details, and the total.
 */
package com.app.eurostarrental.util;

import java.util.ArrayList;

public class ReservationData {

    //CAR_PRICE_DETAILS
    public static String car_price;
    /**
     * The three add-on lists are null until a screen assigns them, so readers must check first.
     */
    public static ArrayList<String> addon_count;
    public static ArrayList<String> addon_price;
    public static ArrayList<String> addons_name;

    public static String drop_date, drop_time, pick_date, pick_time;
    public static String pick_location, dropoff_location;
    /**
     * The total is an int, so any fraction is lost unless callers round before storing.
     */
    public static int grand_total;

    public static boolean start;
}
