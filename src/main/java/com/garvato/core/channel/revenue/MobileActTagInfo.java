/*
 * Holds an activity tag as two public strings, with two key-name constants kept beside it.
 * Equality and hash code look only at actTag, so instances act as keys by tag alone: ("a","1")
 * equals ("a","2"), and a null actTag equals only another null actTag.
 */
package com.garvato.core.channel.revenue;

import com.dodola.rocoo.Hack;

/**
 * 活动标签信息
 */
public class MobileActTagInfo {
    /**
     * 活动标签ID
     */
    public static final String TAG_ACT_ID = "tag_ActId";
    /**
     * 活动标签名
     */
    public static final String TAG_ACT_NAME = "tag_ActName";


    public String actTag;
    public String tagId;

    public MobileActTagInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MobileActTagInfo(String actTag, String tagId) {
        this.actTag = actTag;
        this.tagId = tagId;
    }

    @Override
    public String toString() {
        return "MobileActTagInfo{" +
                "actTag='" + actTag + '\'' +
                ", tagId='" + tagId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MobileActTagInfo that = (MobileActTagInfo) o;

        return actTag != null ? actTag.equals(that.actTag) : that.actTag == null;

    }

    @Override
    public int hashCode() {
        // A null actTag hashes to 0, which agrees with equals treating two null tags as equal.
        int result = actTag != null ? actTag.hashCode() : 0;
        return result;
    }
}
