package com.quadanix.mobileservice.constants;

import com.quadanix.mobileservice.http.rsp.PersonInfo;

public final class ExtraKeys {
    /**
     * The key equals the class's simple name, so renaming PersonInfo changes the key and extras
     * written under the old key are no longer found.
     */
    public static final String PERSON_INFO_TAG = PersonInfo.class.getSimpleName();
}
