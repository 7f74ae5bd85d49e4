package com.quadanix.mobileservice.http.req;

/**
 * Adds a street to, or removes it from, a person's service streets.
 */
public class ReqCommunityStreet {
    private String personID;
    private String streetID;

    /**
     * Both ids are fixed at construction; there are no setters.
     */
    public ReqCommunityStreet(String personID, String streetID) {
        this.personID = personID;
        this.streetID = streetID;
    }
}
