/*
 * ICoreClient callbacks for opening a goods web page with a toast and timing, and repositioning
 * the mobile live button.
 */
package com.yy.mobile.ui.onlinebusiness.core;

import com.garvato.core.ICoreClient;

public interface IOLBusinessClient  extends ICoreClient{
    void openGoodsInfoWebByToast(String url,String toastTxt,int time);
    void moveMobileLiveButtonLeft();
    void onLeftMargin(int margin);
    void moveMobileLiveButton(boolean isLeft,int rightMargin);
}
