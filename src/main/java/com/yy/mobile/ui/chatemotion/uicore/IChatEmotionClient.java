/*
 * ICoreClient callbacks for chat input: showing or hiding broadcast input, the noble icon entrance
 * and panel, moral-quality and violation tips, and real-name certification with the user's channel
 * power info.
 */
package com.yy.mobile.ui.chatemotion.uicore;

import com.garvato.core.ICoreClient;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;

public interface IChatEmotionClient extends ICoreClient {

    void onShowChatInputBroadcast(boolean isShow);

    void onSetNobleIconEntranceCallBack();

    void onSetNobleIconPanelCallBack();

    void onLowMoralQualityNotice(String tip);

    void onTypeCViolationNotice(String tip);

    void onToastMoralQualityStateNotice();

    void onRealNameCertificate(ChannelLoginUserPowerInfo info);
}
