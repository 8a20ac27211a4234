/*
 * Carries what clients receive about tags: all tag names, user-added names and the server limit;
 * the no-argument form starts with empty lists.
 */
package com.garvato.core.anchortag;

import java.util.ArrayList;
import java.util.List;

public class TagData {

    // 所有的标签列表 (tag name)
    public List<String> tags = new ArrayList<>();

    // 用户新增的tag name
    public List<String> userTags = new ArrayList<>();

    // 服务端下发的limit
    public int limit;

    public TagData() {
        super();
    }

    public TagData(final int limit, final List<String> tags, final List<String> userTags) {
        this.limit = limit;
        this.tags = tags;
        this.userTags = userTags;
    }


}
