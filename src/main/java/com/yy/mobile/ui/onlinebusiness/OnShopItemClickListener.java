/*
 * Defines the callback that reports a tap on a shop item view and its position.
 */
package com.yy.mobile.ui.onlinebusiness;

import android.view.View;

public interface OnShopItemClickListener {
  void onItemClick(View view, int pos);
}
