package com.garvato.core.gallery.module;

import java.io.Serializable;

/**
 * A comment the user has praised: which anchor's photo and which comment (read with Gson).
 */
public class CommentPraiseInfo implements Serializable {
    public long anchorId;
    public long photoId;
    public long commentId;
}
