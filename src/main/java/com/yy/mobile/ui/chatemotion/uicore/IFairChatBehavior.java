/*
 * Channel component behavior that shows or hides the fair chat and sends a message through it.
 */
package com.yy.mobile.ui.chatemotion.uicore;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface IFairChatBehavior extends ComponentBehavior {
    void showChatFair(boolean show);

    IFairChatBehavior getComponent();

    void sendMessageFair(String message);
}
