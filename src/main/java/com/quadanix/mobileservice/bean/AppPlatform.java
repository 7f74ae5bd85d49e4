package com.quadanix.mobileservice.bean;

/**
 * Sent by name as the appPlatform of sign-in and registration.
 */
public enum AppPlatform {
    /**
     * The constant name is the value sent, so renaming it changes what the server receives.
     */
    android
}
