// Stand-in for the statistics SDK (com.yy.hiidostatis): the user-id callback as the push and
// background processes name it.
package com.yy.hiidostatis.api;

public interface HiidoCallback extends c {
}
