/*
 * Read-only List whose contents come from a Collections.unmodifiableList view fixed at
 * construction. Collection queries go through the base class via delegate(), and the index-based
 * List queries forward to the same field. Index-based writes throw, like the inherited ones.
 * Whether later edits to the source list show through depends on the sharedAccess flag.
 */
package com.yy.mobile.model.collection;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public final class UnmodifiableList<E> extends UnmodifiableCollectionBase<E> implements List<E> {

    private final List<E> list;

    /**
     * Defaults to a private copy, so the caller may keep changing its own list.
     */
    public UnmodifiableList(@NonNull List<E> list) {
        this(list, false);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public UnmodifiableList(@NonNull List<E> list, boolean sharedAccess) {
        // With sharedAccess false the elements are copied into a new ArrayList: wrapping src [a,
        // b] and then calling src.add(c) leaves size() at 2. With true the source itself is
        // wrapped, so the same add makes size() 3.
        this.list = Collections.unmodifiableList(!sharedAccess ? new ArrayList<>(list) : list);
    }

    @Override
    protected @NonNull
    Collection<E> delegate() {
        return list;
    }

    @Override
    public boolean equals(Object object) {
        // Equal to any List with the same elements in the same order, as List.equals defines.
        // hashCode below also follows the list, so the two stay consistent.
        return object == this || list.equals(object);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    @Deprecated
    public void add(int location, E object) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public boolean addAll(int location, @NonNull Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public E get(int location) {
        return list.get(location);
    }

    @Override
    public int indexOf(Object object) {
        return list.indexOf(object);
    }

    @Override
    public int lastIndexOf(Object object) {
        return list.lastIndexOf(object);
    }

    @Override
    public ListIterator<E> listIterator() {
        return list.listIterator();
    }

    @Override
    public @NonNull
    ListIterator<E> listIterator(int location) {
        return list.listIterator(location);
    }

    @Override
    @Deprecated
    public E remove(int location) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public E set(int location, E object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public @NonNull
    List<E> subList(int start, int end) {
        // The sub-list is a view of the unmodifiable list, so it can't be written through either.
        return list.subList(start, end);
    }
}
