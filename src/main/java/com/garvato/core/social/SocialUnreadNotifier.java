package com.garvato.core.social;

/**
 * Made when the server marks the user for the nearby-people feature; holds the text that
 * NearbyCore hands out through getSearchKey.
 */
public class SocialUnreadNotifier {
    private String msgText;

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }
}
