package com.yy.live.model.reducer;

import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;
import com.yy.live.model.action.UpdateScreenCaptureWhiteListAction;
import com.yy.live.model.store.ScreenCaptureWhiteListState;
import com.yy.mobile.model.Reducer;

import java.util.Set;

public final class ScreenCaptureWhiteListReducer implements Reducer<ScreenCaptureWhiteListState, UpdateScreenCaptureWhiteListAction> {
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
    public ScreenCaptureWhiteListState reduce(UpdateScreenCaptureWhiteListAction action, ScreenCaptureWhiteListState oldState) {
        ScreenCaptureWhiteListState.ScreenCaptureWhiteListStateBuilder builder = null;

        Set<Long> uidsIn = oldState.getUids();
        boolean isChnage  = (uidsIn == null || !uidsIn.equals(action.getUids()));
        if (isChnage) {
            if (builder == null) {
                builder = new ScreenCaptureWhiteListState.ScreenCaptureWhiteListStateBuilder(oldState);
            }
            builder.setUids(action.getUids());
        }
        final ScreenCaptureWhiteListState newState = (builder == null ? oldState : builder.buildState());
        return newState;
    }

}
