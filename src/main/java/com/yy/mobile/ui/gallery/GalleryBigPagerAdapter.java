/*
 * Feeds a pager of full-size photo pages from an in-memory list of PhotoInfo, giving each page a
 * GalleryBigDetailFragment that receives its photo plus the anchor, album, type and comment values
 * fixed at construction; setPhotos replaces the list, addPhotos and insertPhotos grow it, and each
 * change calls notifyDataSetChanged.
 */
package com.yy.mobile.ui.gallery;

import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garvato.core.gallery.module.CommentInfo;
import com.garvato.core.gallery.module.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class GalleryBigPagerAdapter extends FixedFragmentStatePagerAdapter {

    /**
     * Callers' lists are copied in with addAll rather than kept, so later edits to them do not
     * reach the pager.
     */
    private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
    int type = 0;
    CommentInfo commentInfo;
    long anchorId;
    long albumId;

    public GalleryBigPagerAdapter(FragmentManager fm, long anchorId, long albumId,int type, CommentInfo commentInfo) {
        super(fm);
        this.anchorId = anchorId;
        this.albumId = albumId;
        this.type = type;
        this.commentInfo = commentInfo;
    }

    /**
     * The argument must be non-null because size() is called on it; an empty list leaves zero
     * pages.
     */
    public void setPhotos(List<PhotoInfo> photos) {
        this.photos.clear();
        if (photos.size() > 0) {
            this.photos.addAll(photos);
        }
        notifyDataSetChanged();
    }

    public void addPhotos(List<PhotoInfo> photos) {
        insertPhotos(this.photos.size(), photos);
    }

    /**
     * position must lie between 0 and the current size, as List.addAll requires; a null list is
     * ignored without notifying.
     */
    public void insertPhotos(int position, List<PhotoInfo> photos) {
        if (photos != null) {
            this.photos.addAll(position, photos);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int i) {
        // A new fragment is built on every call; an index past the list yields one with no data.
        GalleryBigDetailFragment f = GalleryBigDetailFragment.newInstance();
        if (photos != null && photos.size() > i) {
            f.updateData(photos.get(i), anchorId, albumId, type, commentInfo);
        }
        return f;
    }

    @Override
    public int getCount() {
        return (photos != null && photos.size() > 0) ? photos.size() : 0;
    }
}
