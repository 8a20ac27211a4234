/*
 * Abstract contract on top of BaseApi for loading, showing, placing, hiding and removing plugin
 * views, and for exchanging channel messages and named events with plugins. Plugins are addressed
 * by string id. Placement comes either as a PluginLayout with separate portrait and landscape
 * settings or as RelativeLayout.LayoutParams for attachView and updateView.
 */
package com.garvato.liveapi.plugincenter;

import android.view.View;
import android.widget.RelativeLayout;

import com.yy.mobile.ylink.bridge.coreapi.BaseApi;
import com.garvato.core.channel.ChannelMessage;

public abstract class PluginApi extends BaseApi {


     public  abstract void sendMessage(PluginPublicMessage message);


    public  abstract void showPlugin(String pluginId, int type, View view, PluginLayout layout);

    public  abstract void attachView(String pluginId, RelativeLayout.LayoutParams params);


    /**
     * 插件是否显示
     */
    public  abstract boolean isPluginVisible();

    public abstract void dismissPlugin();

     public abstract void updateView(String pluginId, RelativeLayout.LayoutParams params);

    public abstract void joinChannel(long pluginChannelId);


    /**
     * Takes any ChannelMessage, while sendMessage accepts only the PluginPublicMessage subtype
     * that carries a pluginId.
     */
    public  abstract void dispatchMessage(ChannelMessage message);

    public abstract void sendEvent(String name,Object params) ;


    public abstract void removePlugin(String pluginId);

    public abstract void loadPlugin(String pluginId);













}
