/*
 * Abstract user-card capability: it shows a card for a uid through a FragmentManager, optionally
 * with one titled action, and dismisses the card.
 */
package com.yy.mobile.liveapi.user;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

/**
 * 用户卡能力
 */
public abstract class UserDialogApi extends BaseApi {
    public UserDialogApi() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Variant of showUserCard that adds an action labelled by title, and clicks on that action go
     * to listener.
     */
    public abstract void showUserCardWithAction(long uid,
                                                FragmentManager manager,
                                                String title,
                                                View.OnClickListener listener);

    public abstract void showUserCard(long uid, FragmentManager manager);

    public abstract void dismiss();
}
