/*
 * Ordered, mutable list of SwipeMenuItem entries tied to a Context, plus an int index that callers
 * read and set freely. Items stay in insertion order in an ArrayList. getItems returns that same
 * list, so changes made through it show in the container. getItem throws for an index outside the
 * list, while the index field is never checked against it.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.List;

public class ItemContainer {

    private Context mContext;

    private List<SwipeMenuItem> mItems;

    private int index;

    public ItemContainer(Context context) {
        mContext = context;
        mItems = new ArrayList<SwipeMenuItem>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void addItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public void removeItem(SwipeMenuItem item) {
        // Removes only the first equal item; an item that is not present is ignored.
        mItems.remove(item);
    }

    public List<SwipeMenuItem> getItems() {
        return mItems;
    }

    public SwipeMenuItem getItem(int index) {
        return mItems.get(index);
    }

    /**
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @param index the index to set
     */
    public void setIndex(int index) {
        this.index = index;
    }

}
