package com.garvato.core.gallery.module;

import java.io.Serializable;

/**
 * A comment on a photo as the gallery server's JSON gives it (read with Gson by field name).
 */
public class CommentInfo implements Serializable {
    public long commentId;
    public long uid;
    public String content;
    public String nickCommentsName;
    public String commentsMyLogo;
    public long createTimeStamp;
    public String createTime;
    public int userType;
    /** 1 when the commenter is an anchor, 0 when not. */
    public int isAnchor;
    /** Where a barrage bubble shows the commenter's logo (1 by default in the bubble view). */
    public int imlogoLoc;
    /** The barrage bubble's position on the photo. */
    public int left;
    public int top;
    public int praiseNum;
    public int myPraiseNum;

    @Override
    public String toString() {
        return "CommentInfo{commentId=" + commentId + ", uid=" + uid + ", content=" + content + "}";
    }
}
