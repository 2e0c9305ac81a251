/*
 * Holds one service's id and display name as strings, set in the constructor and exposed through
 * getters.
 */
package com.app.eurostarrental.beans;

public class ServicesBean {
    String service_id, service_name;

    public ServicesBean(String service_id, String service_name) {
        this.service_id = service_id;
        this.service_name = service_name;
    }

    public String getService_id() {
        return service_id;
    }

    public String getService_name() {
        return service_name;
    }
}
