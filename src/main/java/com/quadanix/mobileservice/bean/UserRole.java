package com.quadanix.mobileservice.bean;

import com.quadanix.mobileservice.util.RoleChecker;

/**
 * The role sent with sign-in, registration, codes and contacts, by its value.
 */
public enum UserRole {
    /**
     * getValue, not the constant name, is what is sent; keep the value when renaming a constant.
     */
    COMMUNITY("community"),
    PROVIDER("provider");

    private final String value;

    UserRole(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The role this build signs in with, as RoleChecker fixes it.
     */
    public static UserRole myUserRole() {
        return RoleChecker.isProvider() ? PROVIDER : COMMUNITY;
    }
}
