/*
 * Restyles ShareSDK's authorization page when it is created. It hides the SDK logo and the title
 * bar's second child, then gives the bar, its title text and its back button one background
 * colour. It also sets a fixed full-width bar height and takes the title from a string resource.
 */
package com.yy.android;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout.LayoutParams;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.yy.mobile.util.log.MLogger;

public class WeiboAuthorizeAdapter extends AuthorizeAdapter {
    @Override
    public void onCreate() {
        MLogger.verbose(this, "MyAuthorizeAdapter onCreate");
        hideShareSDKLogo();
        TitleLayout titleLayout = getTitleLayout();
        titleLayout.getChildAt(1).setVisibility(View.GONE);
        titleLayout.setBackgroundColor(Color.parseColor("#ECECEC"));
        // The bar height is 50 dp turned into pixels by the library's dipToPx helper for this
        // activity, then applied with MATCH_PARENT width.
        int defHeight = com.mob.tools.utils.R.dipToPx(getActivity(), 50);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, defHeight);
        titleLayout.setLayoutParams(params);
        titleLayout.getTvTitle().setBackgroundColor(Color.parseColor("#ECECEC"));
        titleLayout.getTvTitle().setTextColor(Color.parseColor("#565656"));
        titleLayout.getTvTitle().setText(getActivity().getString(com.yy.android.sharesdk.R.string.weibo_oauth_regiseter));
        titleLayout.getBtnBack().setBackgroundColor(Color.parseColor("#ECECEC"));
    }
}
