/*
 * ICoreClient callback telling listeners whether to show the replay show tips.
 */
package com.yy.mobile.ui.mobilelive;

import com.garvato.core.ICoreClient;

public interface IReplayShowTipsClient extends ICoreClient {

    void showReplayShowTips(boolean show);

}
