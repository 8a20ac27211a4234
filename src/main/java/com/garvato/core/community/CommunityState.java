/*
 * Holds a mutable enabled flag, true by default, and an integer sort order.
 */
package com.garvato.core.community;

public class CommunityState {
    public boolean enabled = true;
    public int sortOrder;
}
