/*
 * Pairs two HomeItemInfo entries, both preset empty, with fromType and a tagType defaulting to 2.
 */
package com.garvato.core.live.livedata;

public class HomeItemPair {
	public int fromType;
	public int tagType = 2;
	public HomeItemInfo firstItem = new HomeItemInfo();
	public HomeItemInfo secondItem = new HomeItemInfo();
}
