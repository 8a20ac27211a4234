package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
    /**
     * Largest total size, in bytes, kept in the pool; larger buffers are not pooled.
     */
    private final int sizeLimit;

    /**
     * Buffers in the order they were returned; the oldest are dropped first when trimming.
     */
    private List<byte[]> lruList;

    /**
     * Buffers sorted by length, for finding the smallest one that fits.
     */
    private List<byte[]> sizedBuffers;

    //total number of bytes currently pooled
    private int currentSize = 0;
    protected static final Comparator<byte[]> BYTES_COMPARATOR = new Comparator<byte[]>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
        lruList = new LinkedList<byte[]>();
        sizedBuffers = new ArrayList<byte[]>(64);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * sizedBuffers is sorted by length, so this returns the smallest pooled buffer that fits. It
     * may be longer than len. A fresh array is not counted in currentSize.
     */
    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < sizedBuffers.size(); i++) {
            byte[] buf = sizedBuffers.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                sizedBuffers.remove(i);
                lruList.remove(buf);
                return buf;
            }
        }

        byte[] buf = new byte[len];
        return buf;
    }

    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }

        lruList.add(buf);
        // binarySearch gives -(insertion point) - 1 on a miss. For lengths [4, 8, 16], returning
        // 10 gives -3, so pos is 2.
        int pos = Collections.binarySearch(sizedBuffers, buf, BYTES_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        sizedBuffers.add(pos, buf);
        currentSize += buf.length;
        trim(); // ensure pool no exceed limit
    }

    //drops the oldest buffers until the pool size is within the limit.
    private synchronized void trim() {
        while (currentSize > sizeLimit) {
            // lruList holds insertion order, so index 0 is the oldest buffer.
            byte[] buf = lruList.remove(0);
            sizedBuffers.remove(buf);
            currentSize -= buf.length;
        }
    }

}
