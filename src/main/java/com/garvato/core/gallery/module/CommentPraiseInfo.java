package com.garvato.core.gallery.module;

/**
 * A praise that the user gave to a comment on an anchor's photo.
 */
public class CommentPraiseInfo {
    public long anchorId;
    public long photoId;
    public long commentId;
}
