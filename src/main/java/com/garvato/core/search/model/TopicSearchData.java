/*
 * Holds one topic search hit copied from a string map, with a toString used for logging.
 */
package com.garvato.core.search.model;

import com.yy.mobile.util.log.MLogger;

import java.util.Map;

/**
 * 话题搜索数据
 */
public class TopicSearchData {
    public String id;
    public String topic_icon;
    public String workCount;
    public String description;
    public String watchCount;
    public String name;
    public String mobileurl;

    public void fillFromMap(Map<String, String> map) {
        try {
            id = map.get("id");
            topic_icon = map.get("topic_icon");
            // The map key is "work_count" while the field is workCount. A key missing from the map
            // leaves its field null.
            workCount = map.get("work_count");
            description = map.get("description");
            watchCount = map.get("watchCount");
            name = map.get("name");
            mobileurl = map.get("mobileurl");

        } catch (Exception e) {
            // A null map, for example, throws at the first get; the error is logged, not rethrown.
            MLogger.errorWithStack("pro", "[Search].[Result].[Topic].[ERROR]", e);
        }
    }

    @Override
    public String toString() {
        // Null fields print as "null", and the label reads work_count to match the map key.
        return String.format("id=%s,topic_icon=%s,work_count=%s,description=%s,watchCount=%s,name=%s,mobileurl=%s",
                id,
                topic_icon,
                workCount,
                description,
                watchCount,
                name,
                mobileurl);
    }
}
