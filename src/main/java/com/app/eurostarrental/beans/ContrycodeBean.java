/*
 * Holds one country's name and dial code. AppData.loadContCodes builds these from the name and
 * dial_code fields of an asset file.
 */
package com.app.eurostarrental.beans;

public class ContrycodeBean {
    private String contryName;
    private String contryCode;

    public ContrycodeBean(String contryName, String contryCode) {
        this.contryName = contryName;
        this.contryCode = contryCode;
    }

    public String getContryName() {
        return contryName;
    }

    public String getContryCode() {
        return contryCode;
    }
}
