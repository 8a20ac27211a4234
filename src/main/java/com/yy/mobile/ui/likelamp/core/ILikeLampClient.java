/*
 * ICoreClient callbacks for the like-lamp feature: selected id changes, sending a lamp by type,
 * closing its web page, user lamp state, config lists, lamp responses and active user counts, with
 * counts passed as strings.
 */
package com.yy.mobile.ui.likelamp.core;

import com.garvato.core.ICoreClient;

import java.util.List;

public interface ILikeLampClient extends ICoreClient {
    void onSelectedIdChanged(String id);

    void onSendLamp(int lampType);

    void onLampCloseWeb();

    void onUserLampState(String msg, String errorCode, String stateReserve,
                         String mulLibid);

    void onLampConfig(List<LampConfigInfo>  user_lamp_config,String lamp_server_name,String pigGod_count );

    void onLampRsp(List<LikeLampInfo> likeLampInfo);

    void onLampActive(String newUserCount,String loginUserCount);
}
