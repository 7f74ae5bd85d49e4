package com.quadanix.mobileservice.bean;

/**
 * Travels as the constant name (see SexAdapter); toString gives the text shown to the user.
 */
public enum Sex {
    male("男"),
    female("女"),
    unknown("未知");

    /**
     * Changing this text alters only what the user sees, not the constant name.
     */
    private final String text;

    Sex(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
