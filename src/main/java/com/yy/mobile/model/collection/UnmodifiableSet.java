/*
 * Read-only Set built on the shared base class; its delegate is a Collections.unmodifiableSet
 * wrapper fixed at construction.
 */
package com.yy.mobile.model.collection;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class UnmodifiableSet<E> extends UnmodifiableCollectionBase<E> implements Set<E> {

    private final Set<E> set;

    public UnmodifiableSet(@NonNull Set<E> set) {
        this(set, false);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public UnmodifiableSet(@NonNull Set<E> set, boolean sharedAccess) {
        // sharedAccess false copies the elements into a HashSet, so later changes to the source
        // don't show; true wraps the source, so those changes show through.
        this.set = Collections.unmodifiableSet(!sharedAccess ? new HashSet<>(set) : set);
    }

    @Override
    protected @NonNull
    Collection<E> delegate() {
        return set;
    }
}
