/*
 * Declares one callback, extending ICoreClient, that passes a list of AnchorInfo taken from a
 * UI-layer package.
 */
package com.garvato.core.channelofficialInfo;

import com.yy.mobile.ui.channelofficialInfo.AnchorInfo;
import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * 频道详细信息接口
 */
public interface IChannelOfficialInfoClient extends ICoreClient {
    void OnReqAnchorListRsp(List<AnchorInfo> anchorInfo);
}
