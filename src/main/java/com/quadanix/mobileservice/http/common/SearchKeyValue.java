/*
 * Wraps the list of matching entries, each exposing only its value string; neither class has
 * setters or a constructor taking data.
 */
package com.quadanix.mobileservice.http.common;

import java.util.List;

/**
 * Result of keyValue/search: the matching key-value entries.
 */
public class SearchKeyValue {
    private List<KeyValue> result;

    public List<KeyValue> getResult() {
        return result;
    }

    public static class KeyValue {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
