/*
 * Holds one pair of message id and recognised text, both changeable through setters; the message
 * id is what Voice2TextStore.find matches on.
 */
package com.quadanix.mobileservice.bean;

/**
 * The recognised text of one voice message, stored by Voice2TextDao.
 */
public class Voice2Text {
    private int messageId;
    private String text;

    public Voice2Text(int messageId, String text) {
        this.messageId = messageId;
        this.text = text;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
