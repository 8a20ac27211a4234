/*
 * Implements DanmakuCollection over an ArrayList, so items keep the order they were added in and
 * the same item may appear more than once.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.model.android;

import com.yy.mobile.ui.basicgunview.danmucanvas.Bean.BaseDanmaku;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DanmakuCollection;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DanmakuIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A DanmakuCollection kept in insertion order.
 */
public class DanmakuList implements DanmakuCollection {

    private final List<BaseDanmaku> items;

    public DanmakuList(int capacity) {
        items = new ArrayList<>(capacity);
    }

    public DanmakuList(Collection<BaseDanmaku> from) {
        items = new ArrayList<>(from);
    }

    @Override
    public boolean addItem(BaseDanmaku item) {
        // A null item is refused and false is returned; otherwise ArrayList.add always returns
        // true.
        return item != null && items.add(item);
    }

    @Override
    public BaseDanmaku first() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public DanmakuIterator iterator() {
        // Wraps the list's own iterator, so adding to or clearing the list while iterating makes
        // next throw ConcurrentModificationException.
        final Iterator<BaseDanmaku> it = items.iterator();
        return new DanmakuIterator() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public BaseDanmaku next() {
                return it.next();
            }
        };
    }

    @Override
    public Collection<BaseDanmaku> getItems() {
        // Returns the backing list itself, so changes made through it are changes to this
        // collection.
        return items;
    }
}
