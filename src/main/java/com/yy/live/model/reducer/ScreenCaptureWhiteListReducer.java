/*
 * Applies an update action to the white-list state. It returns a new state only when the uid set
 * differs, so an unchanged list keeps the same state object.
 */
package com.yy.live.model.reducer;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.yy.live.model.action.UpdateScreenCaptureWhiteListAction;
import com.yy.live.model.store.ScreenCaptureWhiteListState;
import com.yy.mobile.model.Reducer;

import java.util.Set;

public final class ScreenCaptureWhiteListReducer implements Reducer<UpdateScreenCaptureWhiteListAction, ScreenCaptureWhiteListState> {
    public ScreenCaptureWhiteListReducer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    public Class<UpdateScreenCaptureWhiteListAction> getActionClass() {
        return UpdateScreenCaptureWhiteListAction.class;
    }

    @NonNull
    @Override
    public ScreenCaptureWhiteListState reduce(Action a, ScreenCaptureWhiteListState oldState) {
        UpdateScreenCaptureWhiteListAction action = (UpdateScreenCaptureWhiteListAction) a;
        ScreenCaptureWhiteListState.ScreenCaptureWhiteListStateBuilder builder = null;

        // oldState must not be null. Set.equals compares members, so old {1,2} and incoming {2,1}
        // count as equal, and oldState itself is returned.
        Set<Long> uidsIn = oldState.getUids();
        boolean isChnage  = (uidsIn == null || !uidsIn.equals(action.getUids()));
        if (isChnage) {
            if (builder == null) {
                builder = new ScreenCaptureWhiteListState.ScreenCaptureWhiteListStateBuilder(oldState);
            }
            // If the incoming set is null, setUids keeps the old uids, so the new state carries
            // the same set.
            builder.setUids(action.getUids());
        }
        // A null builder means nothing changed, and the caller gets the identical old state back.
        final ScreenCaptureWhiteListState newState = (builder == null ? oldState : builder.buildState());
        return newState;
    }

}
