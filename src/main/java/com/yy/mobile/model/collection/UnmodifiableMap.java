/*
 * Read-only Map that forwards every lookup and view to a Collections.unmodifiableMap wrapper built
 * once in the constructor; put, putAll, remove and clear throw. It implements Map directly instead
 * of using the shared base class that the list and set wrappers use.
 */
package com.yy.mobile.model.collection;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class UnmodifiableMap<K, V> implements Map<K, V> {

    private final Map<K, V> map;

    public UnmodifiableMap(@NonNull Map<K, V> map) {
        this(map, false);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public UnmodifiableMap(@NonNull Map<K, V> map, boolean sharedAccess) {
        // With sharedAccess false the entries are copied into a HashMap, so later changes to the
        // source don't show, and any order the source kept, as in a LinkedHashMap, is lost. With
        // true the source itself is wrapped and its changes are seen here.
        this.map = Collections.unmodifiableMap(!sharedAccess ? new HashMap<>(map) : map);
    }

    @Override
    @Deprecated
    public void clear() { throw new UnsupportedOperationException(); }

    @Override
    public boolean containsKey(Object key) { return map.containsKey(key); }

    @Override
    public boolean containsValue(Object value) { return map.containsValue(value); }

    @Override
    public @NonNull
    Set<Entry<K, V>> entrySet() { return map.entrySet(); }

    @Override
    public V get(Object key) { return map.get(key); }

    @Override
    public boolean isEmpty() { return map.isEmpty(); }

    @Override
    public @NonNull
    Set<K> keySet() { return map.keySet(); }

    @Override
    @Deprecated
    public V put(K key, V value) { throw new UnsupportedOperationException(); }

    @Override
    @Deprecated
    public void putAll(@NonNull Map<? extends K, ? extends V> map) { throw new UnsupportedOperationException(); }

    @Override
    @Deprecated
    public V remove(Object key) { throw new UnsupportedOperationException(); }

    @Override
    public int size() { return map.size(); }

    @Override
    public @NonNull
    Collection<V> values() { return map.values(); }

    /**
     * Equal to any Map holding the same mappings, as Map.equals defines.
     */
    @Override
    public boolean equals(Object o) { return o == this || map.equals(o); }

    @Override
    public int hashCode() { return map.hashCode(); }

}
