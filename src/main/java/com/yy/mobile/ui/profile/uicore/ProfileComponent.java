package com.yy.mobile.ui.profile.uicore;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvato.core.CoreMarker;

/**
 * The room's profile card state, shared between the card's fragments and the room modules that
 * add tabs to it or close it (registered in EntLiveCoreManager).
 */
public interface ProfileComponent extends CoreMarker {

    /** Asked to show the authentication badge of uid on an avatar. */
    interface AuthVCallback {
        void onShowAuthV(long uid, ImageView avatarAuthV);
    }

    void setAuthVCallback(AuthVCallback callback);

    /** Hands the badge view to the callback set by the room, if any. */
    void loadAuthIcon(long uid, ImageView avatarAuthV);

    /** Closes the personal page card, as if the given view dismissed it. */
    void hidePersonalPageComponent(View view);

    /** Extra tabs added from now on go before the default tab when true. */
    void priorityToInsertFragmentContent(boolean priority);

    boolean isPriorityInsert();

    /** Adds a tab (viewTab) that shows fragmentClazz on the personal page card. */
    void addFragmentContent(int tag, Class<? extends Fragment> fragmentClazz, FragmentCallback fragmentCallback, View viewTab, boolean selected);

    void setHasNewPrivateMessage(boolean hasNew);

    boolean isExpandBusinessVisible();

    ViewGroup getExpandBusinessLayout();

    void releaseExpandBusinessLayout();
}
