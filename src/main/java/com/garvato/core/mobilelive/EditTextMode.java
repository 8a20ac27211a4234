package com.garvato.core.mobilelive;

/**
 * What the live room's input box edits: the gift count or a chat message.
 */
public enum EditTextMode {
    EDIT_GIFT_NUM_MODE, EDIT_CHAT_MODE
}
