/*
 * Static helpers that treat Java's signed int and long as unsigned 32-bit values, set single bits,
 * split longs into halves, and convert between integers and big-endian bytes. The bit setters log
 * a warning and return the input unchanged for out-of-range positions.
 */
package com.im.base;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;

public class UnsignedBitUtils
{
    public UnsignedBitUtils()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
    
    public static long toUnsignedLong(int x)
    {
        // Masking after widening removes sign extension: -1 becomes 4294967295.
        return x & 0xFFFFFFFFL;
    }
    
    public static long maxUint32()
    {
        return toUnsignedLong(-1);
    }
    
    public static int toUint32(long l)
    {
        // Values outside 0..4294967295 return -1, the same result as exactly 4294967295, so a -1
        // result does not distinguish overflow from the maximum.
        if ((l > maxUint32()) || l < 0)
        {
            return -1;
        }
        else
        {
            // The cast keeps the bits, so 3000000000 becomes -1294967296.
            return (int)(l & 0xFFFFFFFFL);
        }
    }
    
    public static int lowInt32(long x)
    {
        // 0xFFFFFFFF is the int -1, which widens to a long of all ones, so the mask keeps every
        // bit; the narrowing cast alone yields the low 32 bits, e.g. 0x100000005L gives 5.
        long result = x & 0xFFFFFFFF;
        return (int)result;
    }
    
    public static int highInt32(long x)
    {
        // The arithmetic shift sign-extends, but the cast keeps only the upper half's bits, so
        // 0x8000000000000000L gives Integer.MIN_VALUE.
        long result = (x & 0xFFFFFFFF00000000L) >> 32;
        return (int)result;
    }
    
    public static short setBit16(short s16, int bitPos)
    {
        short monitor = s16;
        if (bitPos < 0 || bitPos > 15)
        {
            Logger.warn("ImModule", "invalid index = %d", bitPos);
            
        }
        else
        {
            // The OR is done in int and cast back, so setting bit 15 of 0 yields -32768.
            s16 = (short)((1 << bitPos) | monitor);
        }
        return s16;
    }
    
    public static int setBit32(int i32, int bitPos)
    {
        if (bitPos < 0 || bitPos > 31)
        {
            Logger.warn("ImModule", "invalid index = %d", bitPos);
            
        }
        else
        {
            i32 = 1 << bitPos | i32;
            
        }
        return i32;
    }
    
    public static long setBit64(long l64, int bitPos)
    {
        if (bitPos < 0 || bitPos > 63)
        {
            Logger.warn("ImModule", "invalid index = %d", bitPos);
            
        }
        else
        {
            // The 1L literal keeps the shift 64-bit; with an int 1, a bitPos of 40 would shift by
            // only 8.
            l64 = 1L << bitPos | l64;
            
        }
        return l64;
    }
    
    public static byte[] toBytes64(long value)
    {
        byte[] b = new byte[8];
        // Big-endian order, most significant byte first: 0x0102030405060708L gives bytes 01
        // through 08.
        b[0] = (byte)(value >> 56);
        b[1] = (byte)(value >> 48);
        b[2] = (byte)(value >> 40);
        b[3] = (byte)(value >> 32);
        b[4] = (byte)(value >> 24);
        b[5] = (byte)(value >> 16);
        b[6] = (byte)(value >> 8);
        b[7] = (byte)(value >> 0);
        return b;
    }
    
    public static byte truncateToByte(int value)
    {
        // The byte cast keeps only the low 8 bits, so the 0xFFFF mask does not change the result,
        // e.g. 300 becomes 44.
        return (byte)(value & 0xFFFF);
    }
    
    public static int compareUint32(int l, int r)
    {
        // Comparing as unsigned longs ranks -1 (4294967295) above 1, so compareUint32(-1, 1)
        // returns 1.
        long left = UnsignedBitUtils.toUnsignedLong(l);
        long right = UnsignedBitUtils.toUnsignedLong(r);
        if (left == right)
        {
            return 0;
        }
        else if (left > right)
        {
            return 1;
        }
        else if (right > left)
        {
            return -1;
        }
        else
        {
            Logger.warn("ImModule", "uint32Compare");
            return -2;
        }
    }
    
    /**
     * Reads the first four bytes as a big-endian int, masking each byte to stop sign extension;
     * bytes FF FF FF FE give -2. An array shorter than four bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int readInt32BE(byte[] bs)
    {
        int value = 0;
        for (int i = 0; i < 4; i++)
        {
            int shift = (4 - 1 - i) * 8;
            value += (bs[i] & 0x000000FF) << shift;// 往高位游
        }
        return value;
    }
    
    public static long unsignedLongFromInt(int i)
    {
        // The unsigned shift drops the sign, and the left shift plus parity restores the low bit:
        // -1 gives 0x7FFFFFFF, then 4294967294, then 4294967295, the same as toUnsignedLong.
        long tmp = i >>> 1;
        long result = tmp << 1;
        if (i % 2 != 0)
        {
            ++result;
        }
        return result;
    }
}
