package com.garvato.core.songchoose;

import com.garvato.core.ICoreClient;

/**
 * 点歌接口
 **/
@Deprecated
public interface ISongChooseClient extends ICoreClient {

}
