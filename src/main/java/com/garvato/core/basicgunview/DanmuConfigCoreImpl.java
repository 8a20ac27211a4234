/*
 * Fetches a danmu config over HTTP and answers which renderer to use for a channel. The response
 * is parsed on the scheduled executor. All parsed values are published at once under the object
 * lock, which getDanmuConfigValue also holds. Until a parse succeeds, every query returns
 * OpenGLSurfaceView. A connectivity callback re-requests the config when the network comes back
 * and nothing has been loaded yet.
 */
package com.garvato.core.basicgunview;

import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.utils.RequestParamsFactory;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DanmuConfigCoreImpl extends AbstractBaseCore implements DanmuConfigService {

    private static final String TAG = "IDanmuConfigCoreImp";

    /**
     * Registering as a client is what lets the CoreEvent connectivity callback below reach this
     * object.
     */
    public DanmuConfigCoreImpl() {
        CoreManager.addClient(this);
    }

    /**
     * Becomes true only after a full successful parse and is never reset. It is read without the
     * lock in onConnectivityChange, hence volatile.
     */
    private volatile boolean configLoaded = false;
    /**
     * Replaced as a whole set on each successful parse and never changed in place.
     */
    private volatile Set<Long> channelIds = new HashSet<>();
    /**
     * -1 before any load. getDanmuConfigValue does not read these until configLoaded is true.
     */
    private int canvasFlag = -1;
    private int replayFlag = -1;

    @Override
    public Set<Long> getChannelIds() {
        // Returns the current set. The next full parse replaces it with a new set.
        return channelIds;
    }

    @Override
    public void requestDanmuConfig() {
        ResponseListener listener = new ResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                // The parse runs as a zero-delay task on the scheduled executor, not inside the
                // response callback itself.
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MLogger.info(TAG, "reqDanmuConfigInfo  = start run");
                            // Parsing fills local values that are published together only after a
                            // full parse. A failed parse leaves the earlier config in place.
                            Set<Long> newChannelIds = new HashSet<>();
                            JSONObject info = new JSONObject(response);
                            MLogger.info(TAG, "reqDanmuConfigInfo  = " + info.toString());
                            // optInt yields 0 for a missing key, so a response without canvasflag
                            // selects OpenGLSurfaceView.
                            int newCanvasFlag = info.optInt("canvasflag");
                            int newReplayFlag = info.optInt("replayflag");
                            // With no channels array this is null and the loop throws. The catch
                            // logs it, and the earlier config stays.
                            JSONArray channelsArray = info.optJSONArray("channels");
                            for (int i = 0; i < channelsArray.length(); i++) {
                                if (channelsArray.get(i) != null) {
                                    // getLong throws on a non-numeric element, which abandons the
                                    // whole parse rather than skipping that entry.
                                    newChannelIds.add(channelsArray.getLong(i));
                                }
                            }
                            // Same monitor as the synchronized getter, so a reader sees all four
                            // values from one response, never a mix.
                            synchronized (DanmuConfigCoreImpl.this) {
                                channelIds = newChannelIds;
                                canvasFlag = newCanvasFlag;
                                replayFlag = newReplayFlag;
                                configLoaded = true;
                            }
                        } catch (Throwable e) {
                            // Logged at info level only. A new attempt comes from another
                            // requestDanmuConfig call or a connectivity change.
                            MLogger.info(TAG, "reqDanmuConfigInfo " + e.getMessage(), e);
                        }
                    }
                }, 0);
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(TAG, "reqDanmuConfigInfo onErrorResponse  = " + error);
            }
        };
        String url = UriConfig.DANMU_CONFIG_URL;
        // Network availability is logged only when both the context and the fragment API are
        // present.
        if(CoreManager.getContext() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
            MLogger.info(TAG, "reqDanmuConfigInfo url = " + url +  "  isNetworkAvailable = " + CoreApiManager.getInstance().getApi(BaseFragmentApi.class).isNetworkAvailable(CoreManager.getContext()));
        }else {
            MLogger.info(TAG, "reqDanmuConfigInfo url = " + url);
        }
        RequestParams params =RequestParamsFactory.createDefault();
        HttpManager.getInstance().submitStringRequest(url, params, listener, errorListener);
    }

    @CoreEvent(clientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        MLogger.info(TAG, "onConnectivityChange previousState = " + previousState.name() + ", currentState = " + currentState.name());
        // Requests only on a transition out of NetworkUnavailable while nothing is loaded. For
        // example, unavailable to wifi requests, but wifi to mobile does not.
        if ((previousState == IConnectivityCore.ConnectivityState.NetworkUnavailable)
                && (currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) && !configLoaded) {
            requestDanmuConfig();
        }
    }

    /**
     * Mapping: canvasFlag 0 gives OpenGL, and 1 gives Canvas. With 2, replays use Canvas only if
     * replayFlag is 1, and live channels use Canvas only if listed; for example, channel 42 in the
     * set gives Canvas. Any other flag gives OpenGL.
     */
    @Override
    public synchronized DanmuConfigValue getDanmuConfigValue(long channelId, boolean isReplay) {
        if (!configLoaded) {
            return DanmuConfigValue.OpenGLSurfaceView;
        }
        if (canvasFlag == 0) {
            return DanmuConfigValue.OpenGLSurfaceView;
        } else if (canvasFlag == 1) {
            return DanmuConfigValue.Canvas;
        } else if (canvasFlag == 2) {
            if (isReplay) {
                return replayFlag == 1 ? DanmuConfigValue.Canvas : DanmuConfigValue.OpenGLSurfaceView;
            } else {
                return (channelIds.contains(channelId)) ? DanmuConfigValue.Canvas : DanmuConfigValue.OpenGLSurfaceView;
            }
        }
        return DanmuConfigValue.OpenGLSurfaceView;
    }
}
