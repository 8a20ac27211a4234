package com.yy.mobile.event.ui;

/**
 * Event that carries a MessageClassifyProvider, so receivers can reach the message-category data
 * it serves.
 */
public class ClassifyEvent {
    private MessageClassifyProvider provider;
    public ClassifyEvent(MessageClassifyProvider provider) {
        this.provider = provider;
    }

    public MessageClassifyProvider getProvider() {
        return provider;
    }
}
