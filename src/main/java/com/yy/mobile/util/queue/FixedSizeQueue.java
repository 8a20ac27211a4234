package com.yy.mobile.util.queue;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A FIFO queue that holds at most limit elements: adding to a full queue drops the oldest.
 */
public class FixedSizeQueue<E> extends LinkedList<E> {
    private static final long serialVersionUID = 1L;
    private final int limit;

    public FixedSizeQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        while (size() > limit) {
            removeFirst();
        }
        return true;
    }

    @Override
    public boolean offer(E e) {
        return add(e);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        for (E e : c) {
            add(e);
        }
        return !c.isEmpty();
    }
}
