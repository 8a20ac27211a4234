// Stand-in for the statistics SDK (com.yy.hiidostatis): the kinds of action a report belongs to.
package com.yy.hiidostatis.defs.obj;

public enum Act {
    MBSDK_DO,
    MBSDK_EVENT,
    MBSDK_LOGIN,
    MBSDK_PAGE
}
