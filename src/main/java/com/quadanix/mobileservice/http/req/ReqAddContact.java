package com.quadanix.mobileservice.http.req;

/**
 * Adds the person whose device has this IMEI as a contact.
 */
public class ReqAddContact {
    /**
     * No constructor: set both fields before sending; an unset one stays null.
     */
    private String imei;
    private String userRole;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
}
