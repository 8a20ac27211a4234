// Stand-in for the Xiaomi push SDK's message (com.xiaomi.mipush.sdk): the content it carries.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
