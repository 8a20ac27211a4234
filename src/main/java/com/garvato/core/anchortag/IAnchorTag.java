/*
 * Contract for the anchor tag core: protocol requests, HTTP label requests, a paged view of cached
 * tags and the cached live tags.
 */
package com.garvato.core.anchortag;

import com.garvato.core.CoreMarker;

import java.util.List;

public interface IAnchorTag extends CoreMarker {

    // 从缓存取下一页标签，末页之后回到第一页
    List<String> nextTagPage();

    // 主播请求拉取(自己)标签的协议接口
    void requestAnchorTag(final long uid);

    /**
     * 录入或修改主播标签的协议接口
     */
    void requestAnchorTagInput(final long uid, final boolean isSave, final List<String> inputTags);

    /**
     * 通过HTTP拉取主播标签
     */
    void requestAnchorLabel(final long uid);

    void requestLiveLabel(final long uid);

    List<String> getLiveTags();
}
