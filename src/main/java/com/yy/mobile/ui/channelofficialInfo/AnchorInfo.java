/*
 * Serializable record of one anchor in the list, whose isSubscribe and isCurrent flags
 * AnchorListComponent sets.
 */
package com.yy.mobile.ui.channelofficialInfo;

import java.io.Serializable;

public class AnchorInfo implements Serializable {
	public long uid;
	public String name;
	public String avatar;
	public String desc;
	public long startTime;
	public boolean isSubscribe = false;
	//是否是当前主播
	public boolean isCurrent = false;
}
