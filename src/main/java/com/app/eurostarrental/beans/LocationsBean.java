/*
 * Holds one location's contact details, company name, area, postcode-like pincode and map
 * coordinates, all as strings. Values come only through the constructor and are read through
 * getters.
 */
package com.app.eurostarrental.beans;

public class LocationsBean {
    private String tel, fax, mobile, email, address;
    private String id;
    /**
     * Coordinates are kept as text, so map code must parse them to numbers before use.
     */
    private String latitude, longitude;
    private String pincode, company_name, area;

    /**
     * Parameters come in a different order from the field declarations, with pincode first and
     * longitude before latitude. Callers must pass values in this exact order, or fields swap
     * silently since all are strings.
     */
    public LocationsBean(String pincode, String id, String fax, String area, String company_name,
                         String email, String address, String tel, String longitude, String latitude) {
        this.pincode = pincode;
        this.id = id;
        this.fax = fax;
        this.area = area;
        this.company_name = company_name;
        this.email = email;
        this.address = address;
        this.tel = tel;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getPincode() {
        return pincode;
    }

    public String getId() {
        return id;
    }

    public String getFax() {
        return fax;
    }

    public String getArea() {
        return area;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getMobile() {
        return mobile;
    }
}
