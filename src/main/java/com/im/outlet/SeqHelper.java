/*
 * Compares pairs of sequence ids and generates ids from static state captured when the class
 * loads. `nextUniqueId` and `nextSeqId` share and advance the same `epochSeconds` field.
 */
package com.im.outlet;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.LogUtils;
import com.im.base.UnsignedBitUtils;

public class SeqHelper {
	private static final long sdkInt = android.os.Build.VERSION.SDK_INT;
	private static final long msOfSecond = System.currentTimeMillis() % 1000L;
	private static long epochSeconds = System.currentTimeMillis() / 1000L;
	private static long sequenceCounter = 0L;

	public SeqHelper() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Returns -2 if any argument is outside 0..`maxUint32()`; otherwise it orders by the first id,
	 * then the second, e.g. (5,9) against (5,3) gives 1.
	 */
	public static int compare(long uiLeft, long lSeqIDExLeft, long uiRight,
			long lSeqIDExRight) {
		int ret = 0;
		if (uiLeft < 0 || uiLeft > UnsignedBitUtils.maxUint32()
				|| lSeqIDExLeft < 0
				|| lSeqIDExLeft > UnsignedBitUtils.maxUint32()
				|| uiRight < 0 || uiRight > UnsignedBitUtils.maxUint32()
				|| lSeqIDExRight < 0
				|| lSeqIDExRight > UnsignedBitUtils.maxUint32()) {
			LogUtils.warn(
					ImModuleManager.MODULE_NAME,
					"SeqHelper.compare seqIdLeft=%d, seqIdExLeft=%d, seqIdRight=%d, seqIdExRight=%d",
					uiLeft, lSeqIDExLeft, uiRight, lSeqIDExRight);
			return -2;
		}
		if (uiLeft == uiRight && lSeqIDExLeft == lSeqIDExRight) {
			return 0;
		}
		if (uiLeft > uiRight) {
			ret = 1;
		} else if (uiLeft < uiRight) {
			ret = -1;
		} else if (lSeqIDExLeft > lSeqIDExRight) {
			ret = 1;
		} else {
			ret = -1;
		}
		return ret;
	}

	// seconds in the high 32 bits, then SDK level, millisecond offset and a 10-bit counter
	public static long nextUniqueId() {
		// Counters 0 to 1022 are used under one seconds value; the 1024th call resets the counter
		// and moves the seconds to at least the previous value plus one, so the high 32 bits never
		// repeat.
		if (sequenceCounter >= 1023L) {
			epochSeconds = Math.max(System.currentTimeMillis() / 1000L, epochSeconds + 1L);
			sequenceCounter = 0L;
		}
		// Only the low 4 bits of the SDK level survive the mask, and the millisecond offset
		// (0..999) fits easily in its field.
		long uniqueId = epochSeconds << 32 & 0xFFFFFFFF00000000L | sdkInt << 28
				& 0xF0000000L | msOfSecond << 10 & 0xFFFFC00L
				| sequenceCounter & 0x3FFL;

		sequenceCounter += 1L;
		return uniqueId;
	}

	public static int nextSeqId() {
		// Returns the current seconds value and then increments it, so the later unique ids use a
		// larger seconds field.
		return (int) epochSeconds++;
	}
}
