/*
 * Contract through which callers read and clear a queue of gift records and pass in the current
 * landscape orientation flag.
 */
package com.yy.mobilelive.ui.giftdatacore;

import com.yy.mobilelive.ui.giftdatacore.mobilelivegiftmodel.GiftRecord;
import com.garvato.core.CoreMarker;

import java.util.LinkedList;

public interface IMobileLiveGiftCore extends CoreMarker {

    LinkedList<GiftRecord> getGiftList();

    void clearGiftList();
    void setLandscape(boolean b);
}
