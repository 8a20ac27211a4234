/*
 * Component contract for the public chat. It holds a replaceable PublicChatBaseModel and
 * PublicChatController through getter and setter pairs, and receives tips-finished and
 * enlarged-state notifications from its host.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;
import com.yy.mobile.ui.publicchat.PublicChatController;
import com.yy.mobile.ui.publicchat.model.PublicChatBaseModel;

public interface MobileLiveChatMessageComponentBehavior extends ComponentBehavior {

    void tipsFinish();

    void setIsEnlarged(boolean isEnlarged);

    PublicChatBaseModel getPublicChatBaseModel();

    void setPublicChatBaseModel(PublicChatBaseModel publicChatBaseModel);

    PublicChatController getPublicChatController();

    void setPublicChatController(PublicChatController publicChatController);
}
