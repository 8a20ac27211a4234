/*
 * Bridges JavaScript calls under "shenqu" to ShenquService and CameraCore. invoke dispatches five
 * method names. Some of them act and reply at once. Others store the JavaScript callback in a
 * shared ShenquEventHandler, which registers itself with CoreManager and later forwards core
 * events (activity JSON, camera permission, video release status) to the stored callbacks. The
 * handler is a lazily created static singleton, so stored callbacks persist across calls and a
 * newer registration replaces an older one. Unknown method names return an empty string.
 */
package com.yy.mobile.ui.utils.js.v2.v2ApiModule;

import com.yy.mobile.util.javascript.ResultData;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.camera.CameraCore;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenquApiModule implements IApiModule {
    public static final String MODULE_NAME = "shenqu";
    private static ShenquApiModule instance = null;
    /**
     * Shared by all calls; created and registered on the first getEventHandler call, not when the
     * class loads.
     */
    private static ShenquEventHandler eventHandler = null;


    public Map<String, Long> lastCallTimes = new HashMap<>();

    public static synchronized ShenquEventHandler getEventHandler() {
        if (eventHandler == null) {
            eventHandler = new ShenquEventHandler();
        }
        return eventHandler;
    }

    public static synchronized ShenquApiModule getInstance() {
        if (instance == null) {
            instance = new ShenquApiModule();
        }

        return instance;
    }

    private ShenquApiModule() {
    }

    static class ShenquEventHandler {
        /**
         * Set by both webToServer and releaseVideoStatus, with the last setter winning. It
         * receives both activity JSON and video release events, and it is never cleared here.
         */
        private IApiModule.JsCallback jsCallback;
        /**
         * One-shot slot: onGetAnchorCanUseCamera clears it after the first delivery.
         */
        private IApiModule.JsCallback cameraCallback;

        public void setCallback(IApiModule.JsCallback callback) {
            jsCallback = callback;
        }

        public void setCameraCallback(IApiModule.JsCallback callback) {
            cameraCallback = callback;
        }

        private ShenquEventHandler() {
            // Registers with CoreManager so that the @CoreEvent methods below receive events; this
            // happens once because the handler is a singleton.
            CoreManager.addClient(this);
        }

        @CoreEvent(clientClass = IShenquClient.class)
        public void onQueryActivityJSONStr(String str) {
            MLogger.info("ShenquDetailFragment", "ShenQuDataModule ShenquResponse jsonStr == " + str);

            MLogger.info("ShenquDetailFragment", "ShenQuDataModule jsCallBack == " + jsCallback);
            if (jsCallback != null) {
                // The raw string is JSON-encoded as a string and, unlike the direct replies, is
                // not wrapped in single quotes.
                jsCallback.invokeCallback(JsonParser.toJson(str));
            }
        }

        @CoreEvent(clientClass = ICameraClient.class)
        public void onGetAnchorCanUseCamera(int flag, String str) {
            if (cameraCallback != null) {
                // Builds text such as {"flag":1} and encodes it as a JSON string; str is ignored.
                // Clearing the slot afterwards means a later camera event reaches JavaScript only
                // after another requestUseCamera.
                cameraCallback.invokeCallback(JsonParser.toJson("{\"flag\":" + flag + "}"));
                cameraCallback = null;
            }

        }

        @CoreEvent(clientClass = ICameraClient.class)
        public void videoReleaseStatus(boolean flag) {
            MLogger.debug(this, "ShenquResponse videoReleaseStatus status = " + flag);
            if (jsCallback != null) {
                // Example: flag true produces {"status":true} encoded as a string; the callback
                // stays registered for further events.
                jsCallback.invokeCallback(JsonParser.toJson("{\"status\":" + flag + "}"));
            }
        }
    }

    private IApiMethod releaseVideoStatusMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            // Called for its side effect, so that the handler exists and is registered before the
            // eventHandler field is read below.
            getEventHandler();
            // Replies at once with a default ResultData; the real status arrives later through
            // videoReleaseStatus.
            ResultData resultData = new ResultData();
            MLogger.info("releaseVideoStatus", "releaseVideoStatus invoke ");
            if (jsCallback != null) {
                eventHandler.setCallback(jsCallback);
            }
            return JsonParser.toJson(resultData);
        }
    };

    private IApiMethod requestUseCameraMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            getEventHandler();
            ResultData resultData = new ResultData();
            MLogger.info("requestUseCamera", "requestUseCamera invoke ");
            CameraCore cameraCore = CoreManager.getCore(CameraCore.class);
            if (cameraCore != null) {
                // The camera answer arrives asynchronously through onGetAnchorCanUseCamera, which
                // uses the callback stored below.
                cameraCore.requestUseCamera();
            }
            if (jsCallback != null) {
                eventHandler.setCameraCallback(jsCallback);
            }
            return JsonParser.toJson(resultData);
        }
    };


    private IApiMethod webToServerMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            getEventHandler();
            ResultData resultData = new ResultData();
            MLogger.info("ShenquDetailFragment", "webDataToServer param == " + arg);
            ShenquService shenquService = CoreManager.getCore(ShenquService.class);
            if (shenquService != null) {
                // The whole arg string is passed through as the city name, with no parsing.
                shenquService.setCityName(arg);
            }
            if (jsCallback != null) {
                eventHandler.setCallback(jsCallback);
            }
            return JsonParser.toJson(resultData);
        }
    };


    private IApiMethod getCurrentResIdMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            // Stays 0 when ShenquService is not available.
            long currentVideoId = 0;
            ShenquService shenquService = CoreManager.getCore(ShenquService.class);
            if (shenquService != null) {
                currentVideoId = shenquService.getCurrentVideoId();
            }

            MLogger.info("ShenquDetailFragment", "getCurrentResId shenquId = " + currentVideoId);
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(currentVideoId) + "'");
            }
            return JsonParser.toJson(currentVideoId);
        }
    };


    private IApiMethod popWebViewControllerMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            ResultData resultData = new ResultData();
            MLogger.info("ShenquDetailFragment", "popWebViewController param == " + arg);
            // A null arg skips the tag update but still replies with a default ResultData.
            if (arg != null) {
                try {
                    JSONObject jso = new JSONObject(arg);
                    // A missing "url" or "title" makes get throw JSONException. That exception is
                    // printed, the tag is not set, and the default reply is still sent.
                    String tagUrl = (String) jso.get("url");
                    String tagName = (String) jso.get("title");
                    MLogger.info("ShenquDetailFragment", "popWebViewController url == " + tagUrl);
                    MLogger.info("ShenquDetailFragment", "popWebViewController title == " + tagName);

                    ShenquService shenquService = CoreManager.getCore(ShenquService.class);
                    if (shenquService != null) {
                        shenquService.setTagLabel(tagName, tagUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(resultData) + "'");
            }

            return JsonParser.toJson(resultData);
        }
    };

    @Override
    public String moduleName() {
        return MODULE_NAME;
    }

    @Override
    public String invoke(String method, String arg, JsCallback jsCallback) {
        // Unknown names keep this empty string, and the callback is not invoked.
        String returnValue = "";
        if ("webToServer".equals(method)) {
            returnValue = webToServerMethod.invoke(arg, jsCallback);
        } else if ("getCurrentResId".equals(method)) {
            returnValue = getCurrentResIdMethod.invoke(arg, jsCallback);
            MLogger.info("ShenquDetailFragment", "getCurrentResId.invoke returnValue=" + returnValue);
        } else if ("popWebViewController".equals(method)) {
            returnValue = popWebViewControllerMethod.invoke(arg, jsCallback);
        } else if ("requestUseCamera".equals(method)) {
            returnValue = requestUseCameraMethod.invoke(arg, jsCallback);
        } else if ("releaseVideoStatus".equals(method)) {
            returnValue = releaseVideoStatusMethod.invoke(arg, jsCallback);
        }

        return returnValue;
    }


    /**
     * Does nothing: the static handler stays registered with CoreManager and keeps its callbacks.
     */
    @Override
    public void release() {

    }

}
