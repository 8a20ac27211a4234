/*
 * Cuts a collection or map into consecutive batches of at most a given size (100 by default),
 * filling them in the input's iteration order and logging input and batch counts. Null input
 * yields null, and empty input yields a list holding one empty batch, so non-null input always
 * produces at least one batch. The uid variant also narrows each long to a 32-bit int through
 * UnsignedBitUtils.toUint32. The map variant builds each batch as a TreeMap.
 */
package com.im.base;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * 集合分包
 */
public class CollectionSplitter
{
    /**
     * Batch size used by splitCollectionDefault, splitUidCollection and splitMapDefault.
     */
    private static final int MAX_ELEMENT_SIZE_IN_PACKET = 100;
    
    public CollectionSplitter()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * Counter i holds the number of elements in the open packet; when it reaches elemNumPerPacket
     * the packet is closed and a new one begun. Example: 250 elements with size 100 give packets
     * of 100, 100 and 50. With a size of 0 or less, i < elemNumPerPacket is false after the first
     * add, so every element gets its own packet.
     */
    private static <T> ArrayList<ArrayList<T>> splitCollection(Collection<T> data, int elemNumPerPacket)
    {
        ArrayList<ArrayList<T>> result = null;
        if (data == null)
        {
            Logger.info("ImModule", "subpackageCollection data=null, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>=null", elemNumPerPacket);
            return result;
        }
        
        result = new ArrayList<ArrayList<T>>();
        ArrayList<T> packet = new ArrayList<T>();
        // Empty input returns one empty packet rather than an empty list.
        if (data.isEmpty())
        {
            result.add(packet);
            Logger.info("ImModule", "subpackageCollection data.size=%d, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>.size=%d", data.size(), elemNumPerPacket,
                    result.size());
            return result;
        }
        
        int i = 0;
        for (T t : data)
        {
            packet.add(t);
            i++;
            if (i < elemNumPerPacket)
            {
                continue;
            }
            result.add(packet);
            packet = new ArrayList<T>();
            i = 0;
        }
        
        // Adds the trailing partial packet; skipped when the size divides evenly, so 200 elements
        // give exactly two packets and no empty third.
        if (!packet.isEmpty())
        {
            result.add(packet);
        }
        
        Logger.info("ImModule", "subpackageCollection data.size=%d, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>.size=%d", data.size(), elemNumPerPacket, result.size());
        return result;
    }
    
    public static <T> ArrayList<ArrayList<T>> splitCollectionDefault(Collection<T> data)
    {
        return splitCollection(data, MAX_ELEMENT_SIZE_IN_PACKET);
    }
    
    public static ArrayList<ArrayList<Integer>> splitUidCollection(Collection<Long> data)
    {
        ArrayList<ArrayList<Integer>> result = null;
        if (data == null)
        {
            Logger.info(
                    "ImModule",
                    "subpackageUidCollection data=null, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>=null",
                    MAX_ELEMENT_SIZE_IN_PACKET);
            return result;
        }
        
        result = new ArrayList<ArrayList<Integer>>();
        ArrayList<Integer> packet = new ArrayList<Integer>();
        if (data.isEmpty())
        {
            result.add(packet);
            Logger.info(
                    "ImModule",
                    "subpackageUidCollection data.size=%d, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>.size=%d",
                    data.size(), MAX_ELEMENT_SIZE_IN_PACKET, result.size());
            return result;
        }
        
        int i = 0;
        for (long t : data)
        {
            // toUint32 turns uids outside 0..4294967295 into -1, and values above 2147483647 are
            // stored as negative ints with the same 32 bits, e.g. 3000000000 becomes -1294967296.
            packet.add(UnsignedBitUtils.toUint32(t));
            i++;
            if (i < MAX_ELEMENT_SIZE_IN_PACKET)
            {
                continue;
            }
            result.add(packet);
            packet = new ArrayList<Integer>();
            i = 0;
        }
        
        if (!packet.isEmpty())
        {
            result.add(packet);
        }
        
        Logger.info("ImModule", "subpackageUidCollection data.size=%d, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>.size=%d", data.size(),
                MAX_ELEMENT_SIZE_IN_PACKET, result.size());
        return result;
    }
    
    /**
     * Batches are filled in data's entrySet order, but each TreeMap re-sorts its own entries by
     * key ordering. Keys that are not Comparable throw ClassCastException on put, and a null key
     * throws NullPointerException.
     */
    public static <K, V> ArrayList<TreeMap<K, V>> splitMap(Map<K, V> data, int elemNumPerPacket)
    {
        ArrayList<TreeMap<K, V>> result = null;
        if (data == null)
        {
            Logger.info("ImModule", "subpackageMap data=null, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>.size=null", elemNumPerPacket);
            return result;
        }
        
        result = new ArrayList<TreeMap<K, V>>();
        TreeMap<K, V> pkg = new TreeMap<K, V>();
        if (data.isEmpty())
        {
            result.add(pkg);
            Logger.info("ImModule", "subpackageMap data.size=%d, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>.size=%d", data.size(), elemNumPerPacket, result.size());
            return result;
        }
        
        int i = 0;
        for (Map.Entry<K, V> t : data.entrySet())
        {
            pkg.put(t.getKey(), t.getValue());
            i++;
            if (i < elemNumPerPacket)
            {
                continue;
            }
            result.add(pkg);
            pkg = new TreeMap<K, V>();
            i = 0;
        }
        
        if (!pkg.isEmpty())
        {
            result.add(pkg);
        }
        
        Logger.info("ImModule", "subpackageMap data.size=%d, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>.size=%d", data.size(), elemNumPerPacket, result.size());
        return result;
    }
    
    public static <K, V> ArrayList<TreeMap<K, V>> splitMapDefault(Map<K, V> data)
    {
        return splitMap(data, MAX_ELEMENT_SIZE_IN_PACKET);
    }

}
