package com.quadanix.mobileservice.constants;

import com.quadanix.mobileservice.http.rsp.PersonInfo;

public final class ExtraKeys {
    /**
     * The key equals the class's simple name, so renaming PersonInfo changes the key and extras
     * written under the old key are no longer found.
     */
    public static final String PERSON_INFO_TAG = PersonInfo.class.getSimpleName();
    // Screens write and read a person, or a list of them, under these keys, so they must all match.
    public static final String PERSON = PERSON_INFO_TAG;
    public static final String EXTRA_PERSON = PERSON_INFO_TAG;
    public static final String DATA = PERSON_INFO_TAG;
    public static final String EXTRA_DATA = "EXTRA_DATA";
}
