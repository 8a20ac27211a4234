/*
 * Core client callback that is handed the updated list of ChannelRenQiInfo entries through
 * onUpdateRenQiRank.
 */
package com.garvato.core.sharpgirl.protocol;

import com.garvato.core.ICoreClient;
import com.garvato.core.channel.renqirank.ChannelRenQiInfo;

import java.util.List;

public interface IRenQiRank1931Client extends ICoreClient {

    void onUpdateRenQiRank(List<ChannelRenQiInfo> infos);

}
