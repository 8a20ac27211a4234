// Stand-in for the statistics SDK (com.yy.hiidostatis): the user-id callback under its long name.
package com.yy.hiidostatis.api;

public interface OnStatisListener extends c {
}
