/*
 * Pairs an area name with its list of locations. The list reference is stored as passed, so later
 * changes to that list show through getLocationsBeen.
 */
package com.app.eurostarrental.beans;

import java.util.ArrayList;

public class ArearsBean {
    String area;
    ArrayList<LocationsBean> locationsBeen;

    public ArearsBean(String area, ArrayList<LocationsBean> locationsBeen) {
        this.area = area;
        this.locationsBeen = locationsBeen;
    }

    public String getArea() {
        return area;
    }
    public ArrayList<LocationsBean> getLocationsBeen(){
        return locationsBeen;
    }
}
