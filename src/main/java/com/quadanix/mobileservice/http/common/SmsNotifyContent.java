package com.quadanix.mobileservice.http.common;

/**
 * The text of the SMS that tells the people concerned about a new order.
 */
public class SmsNotifyContent {
    /**
     * Shown as is in ServiceNotificationFragment; a null leaves the text view blank.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
