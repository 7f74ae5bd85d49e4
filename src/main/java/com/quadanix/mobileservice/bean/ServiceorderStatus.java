package com.quadanix.mobileservice.bean;

/**
 * Order states, sent by name: created (assigned), processing (work started), processed (work
 * done). Parcels keep the ordinal, so the order of the constants is fixed.
 */
public enum ServiceorderStatus {
    /**
     * ServiceFragment builds one tab per constant, titled by position in its TITLES.
     */
    created,
    processing,
    processed
}
