/*
 * Callbacks extending ICoreClient for repeated gift sends: each send with its item and count,
 * combo end, combo type visibility, and a click carrying an android.graphics.Rect.
 */
package com.garvato.core.gift;

import android.graphics.Rect;

import com.garvato.core.ICoreClient;

/**
 * 礼物点击多次接口
 */
public interface IGiftComboClient extends ICoreClient {

	public void onSend(GiftConfigItemBase item, int cnt);

	public void onComboFinish();
    
    public void onGiftComboTypeState(boolean isShow, GiftComboType type);

	public void onComboGoneClick(Rect rect);
}
