// Stand-in for the statistics SDK (com.yy.hiidostatis), which no registry serves: the callback the
// SDK asks for the signed-in user's id. The app names it by this short name, OnStatisListener and
// HiidoCallback.
package com.yy.hiidostatis.api;

public interface c {
    long getCurrentUid();
}
