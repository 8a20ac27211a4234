/*
 * ByteArrayOutputStream whose backing array is borrowed from a ByteArrayPool instead of being
 * allocated. Growth borrows a larger array, copies the used bytes and hands the old array back to
 * the pool, and close and finalize also return the current array. After close, buf is null, so
 * further writes fail with NullPointerException.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledOutputStream extends ByteArrayOutputStream {
    private static final int DEFAULT_SIZE = 256;
    private final ByteArrayPool pool;

    public PooledOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_SIZE);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PooledOutputStream(ByteArrayPool pool, int initialCapacity) {
        this.pool = pool;
        // The pool is asked for at least 256 bytes, so requesting 100 still borrows a 256-byte
        // array.
        this.buf = this.pool.getBuf(Math.max(initialCapacity, DEFAULT_SIZE));
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        // Clearing buf means the stream no longer holds the returned array.
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        try{
            pool.returnBuf(buf);
        }catch(Throwable t){
            MLogger.errorWithStack(this,"finalize error.",t);
        }
    }

    private void ensureCapacity(int minCapacity) {
        if (count + minCapacity > buf.length) {
            // Borrows double the needed size to limit repeated growth: with count 200 and a
            // 256-byte buffer, writing 100 bytes needs 300 and requests 600; only the first count
            // bytes are copied.
            byte[] newBuf = pool.getBuf((count + minCapacity) * 2);
            System.arraycopy(buf, 0, newBuf, 0, count);
            pool.returnBuf(buf);
            buf = newBuf;
        }
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // Capacity is ensured first so super.write finds room in the pooled array and does not
        // replace it with an ordinary one.
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
