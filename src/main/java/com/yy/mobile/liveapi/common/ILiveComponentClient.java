package com.yy.mobile.liveapi.common;

import com.garvato.core.ICoreClient;

/**
 * Events of the live room's components: add, remove or show/hide one by class name, and switch
 * touch handling.
 */
public interface ILiveComponentClient extends ICoreClient {
    void onRemoveComponent(int channelGeneratedId, String componentName);

    void onAddComponent(int channelGeneratedId, String className);

    void onSetComponentVisibility(int channelGeneratedId, String className, int visibility);

    void forceSwitchTouch(int context, boolean canTouch);

    void forceSwitchHorizontalTouch(int context, boolean canTouch);

    void forceSwitchVerticalTouch(int context, boolean canTouch);
}
