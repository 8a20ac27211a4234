/*
 * LinkedList whose add methods refuse new elements once the size reaches the limit, 1000 by
 * default. At the limit, add returns false, while the void variants drop the element without any
 * signal.
 */
package com.garvato.core.gift;

import com.dodola.rocoo.Hack;

import java.util.Collection;
import java.util.LinkedList;

public class LimitedLinkedList<E> extends LinkedList<E> {

    private final static int LIMIT = 1000;

    private long limit = LIMIT;

    public LimitedLinkedList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public LimitedLinkedList(long limit) {
        this.limit = limit;
    }

    public LimitedLinkedList(Collection<E> c) {
        super(c);
    }

    /**
     * 如果到达上限就不添加了
     */
    public boolean isReachLimit() {
        // Lets callers check before adding, since the void add methods give no feedback.
        return this.size() >= limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E object) {
        return this.size() < limit && super.add(object);
    }

    @Override
    public void addFirst(E object) {
        if (this.size() < limit) {
            super.addFirst(object);
        }
    }

    @Override
    public void add(int location, E object) {
        if (this.size() < limit) {
            super.add(location, object);
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        // Bulk adds are all-or-nothing and need the total to stay strictly below the limit. With
        // limit 1000 and size 998, adding two elements is refused, though two single adds would
        // succeed. A null collection returns false.
        return collection != null && collection.size() + this.size() < limit && super.addAll(collection);
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        return collection != null && collection.size() + this.size() < limit && super.addAll(location, collection);
    }


    @Override
    public void addLast(E object) {
        if (this.size() < limit) {
            super.addLast(object);
        }
    }
}
