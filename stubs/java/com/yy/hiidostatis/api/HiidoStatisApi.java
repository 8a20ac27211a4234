// Stand-in for the statistics SDK (com.yy.hiidostatis): the separate reporting channel under the
// long name the media core uses.
package com.yy.hiidostatis.api;

public class HiidoStatisApi extends com.yy.hiidostatis.defs.c {
}
