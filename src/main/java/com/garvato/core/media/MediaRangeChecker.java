/*
 * A CoreMarker contract that tests a start–end pair of long values; the range rule is left to
 * implementations.
 */
package com.garvato.core.media;

import com.garvato.core.CoreMarker;

public interface MediaRangeChecker extends CoreMarker {
    boolean isInRange(long start, long end);
}
