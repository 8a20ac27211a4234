/*
 * Base for read-only collection wrappers. Every query method forwards to the collection returned
 * by delegate(). Every mutating method from Collection is final and throws
 * UnsupportedOperationException, so subclasses can't turn writes back on. A subclass only supplies
 * delegate(), which is called again on each query, so sizes and contents follow that collection.
 * equals and hashCode are not defined here and are left to each subclass.
 */
package com.yy.mobile.model.collection;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;

import java.util.Collection;
import java.util.Iterator;

abstract class UnmodifiableCollectionBase<E> implements Collection<E> {

    UnmodifiableCollectionBase() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Called on every query, so it must never return null.
     */
    abstract protected @NonNull Collection<E> delegate();

    @Override
    @Deprecated
    public final boolean add(E e) { throw new UnsupportedOperationException(); }

    @Override
    @Deprecated
    public final boolean addAll(@NonNull Collection<? extends E> c) { throw new UnsupportedOperationException(); }

    @Override
    @Deprecated
    public final void clear() { throw new UnsupportedOperationException(); }

    @Override
    public final boolean contains(Object o) { return delegate().contains(o); }

    @Override
    public final boolean containsAll(@NonNull Collection<?> c) { return delegate().containsAll(c); }

    @Override
    public final boolean isEmpty() { return delegate().isEmpty(); }

    /**
     * The iterator comes straight from the delegate, so whether its remove() is blocked depends on
     * that delegate. Both subclasses here pass a Collections.unmodifiable* view, whose iterator
     * throws on remove.
     */
    @Override
    public final @NonNull
    Iterator<E> iterator() { return delegate().iterator(); }

    @Override
    @Deprecated
    public final boolean remove(Object o) { throw new UnsupportedOperationException(); }

    @Override
    @Deprecated
    public final boolean removeAll(@NonNull Collection<?> c) { throw new UnsupportedOperationException(); }

    @Override
    @Deprecated
    public final boolean retainAll(@NonNull Collection<?> c) { throw new UnsupportedOperationException(); }

    @Override
    public final int size() { return delegate().size(); }

    @Override
    public final @NonNull
    Object[] toArray() { return delegate().toArray(); }

    @NonNull
    @Override
    public final <T> T[] toArray(@NonNull T[] a) { return delegate().toArray(a); }

}
