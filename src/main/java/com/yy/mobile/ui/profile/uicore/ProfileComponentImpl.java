/*
 * Holds the card's small state in plain fields and forwards the card requests through
 * notifyClients to the listening IProfileBasicClient fragments. priorityToInsertFragmentContent
 * both stores the flag and forwards it, so isPriorityInsert can answer later callers without
 * asking a fragment.
 */
package com.yy.mobile.ui.profile.uicore;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvato.core.AbstractBaseCore;

/**
 * Keeps the profile card's shared state and passes the card requests on to the card's fragments
 * (IProfileBasicClient), which act on them while they are shown.
 */
public class ProfileComponentImpl extends AbstractBaseCore implements ProfileComponent {
    private AuthVCallback authVCallback;
    private boolean priorityInsert = false;
    private boolean hasNewPrivateMessage = false;
    private boolean expandBusinessVisible = false;
    private ViewGroup expandBusinessLayout = null;

    @Override
    public void setAuthVCallback(AuthVCallback callback) {
        authVCallback = callback;
    }

    @Override
    public void loadAuthIcon(long uid, ImageView avatarAuthV) {
        // Both the room's callback and the badge view must be non-null; otherwise the request is
        // dropped without any error.
        if (authVCallback != null && avatarAuthV != null) {
            authVCallback.onShowAuthV(uid, avatarAuthV);
        }
    }

    @Override
    public void hidePersonalPageComponent(View view) {
        // Nothing is kept here; only the listening IProfileBasicClient fragments act on the close
        // request.
        notifyClients(IProfileBasicClient.class, "hidePersonalPageComponent", view);
    }

    @Override
    public void priorityToInsertFragmentContent(boolean priority) {
        priorityInsert = priority;
        notifyClients(IProfileBasicClient.class, "priorityToInsertFragmentContent", priority);
    }

    @Override
    public boolean isPriorityInsert() {
        return priorityInsert;
    }

    @Override
    public void addFragmentContent(int tag, Class<? extends Fragment> fragmentClazz, FragmentCallback fragmentCallback, View viewTab, boolean selected) {
        // The tab is not stored in this core, so only fragments listening as IProfileBasicClient
        // at this moment receive it.
        notifyClients(IProfileBasicClient.class, "addFragmentContent", tag, fragmentClazz, fragmentCallback, viewTab, selected);
    }

    @Override
    public void setHasNewPrivateMessage(boolean hasNew) {
        hasNewPrivateMessage = hasNew;
    }

    @Override
    public boolean isExpandBusinessVisible() {
        return expandBusinessVisible;
    }

    @Override
    public ViewGroup getExpandBusinessLayout() {
        return expandBusinessLayout;
    }

    @Override
    public void releaseExpandBusinessLayout() {
        // The parent check covers a layout that was never attached; detaching it keeps the old
        // layout from staying in a view tree after the reference is dropped.
        if (expandBusinessLayout != null && expandBusinessLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) expandBusinessLayout.getParent()).removeView(expandBusinessLayout);
        }
        // Cleared even when there was no parent, so getExpandBusinessLayout returns null until a
        // new layout is set.
        expandBusinessLayout = null;
    }
}
