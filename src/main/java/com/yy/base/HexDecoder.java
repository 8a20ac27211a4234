/*
 * Turns ASCII hex text held in a byte array into the raw bytes it spells.
 */
package com.yy.base;

public class HexDecoder {
    // Two hex digits form one output byte; non-hex characters are skipped.
    public static byte[] decodeHex(byte[] data) {
        byte[] temp = new byte[data.length];
        byte l = 0;
        boolean lo = true;
        int j = 0;
        for (int k = 0; k < data.length; k++) {
            int i = data[k];
            // Digits map to 0-9, and 97-102 ('a'-'f') and 65-70 ('A'-'F') map to 10-15.
            if (i >= '0' && i <= '9') {
                i = i - '0';
            } else if (i >= 97 && i <= 102) {
                i = (i - 97) + 10;
            } else if (i >= 65 && i <= 70) {
                i = (i - 65) + 10;
            } else {
                continue;
            }
            // The first digit of a pair is held shifted into the high nibble and the second is
            // ORed into the low nibble, e.g. '4' then 'f' gives 0x40 | 0xF = 0x4F. A final
            // unpaired digit is dropped.
            if (lo) {
                l = (byte) (i << 4);
                lo = false;
            } else {
                temp[j] = (byte) (l | (i & 15));
                j++;
                lo = true;
            }
        }
        if (j < temp.length) {
            temp[j] = 0;
        }
        // Only the j decoded bytes are copied out, so the result holds one byte per complete digit
        // pair.
        byte ret[] = new byte[j];
        for (int i = 0; i < j; i++)
            ret[i] = temp[i];
        return ret;
    }
}
