/*
 * Turns a white-list request action into an update action. dispatch starts an HTTP string request
 * when subscribed, parses the JSON reply into a set of uids, and emits one
 * UpdateScreenCaptureWhiteListAction. An error from the request or from parsing ends the stream
 * with onError instead. canHandle decides which actions reach dispatch, which is what lets
 * dispatch cast without checking.
 */
package com.yy.live.model.middleware;

import com.dodola.rocoo.Hack;
import com.yy.live.model.action.RequestScreenCaptureWhiteListAction;
import com.yy.live.model.action.UpdateScreenCaptureWhiteListAction;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.ActionHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenCaptureWhiteListMiddleware implements ActionHandler {
    private static final String TAG = "ScreenCaptureWhiteList";

    public ScreenCaptureWhiteListMiddleware() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<? extends Action> dispatch(Action a) {
        // The cast relies on canHandle admitting this type alone; any other action arriving here
        // would throw ClassCastException.
        RequestScreenCaptureWhiteListAction action = (RequestScreenCaptureWhiteListAction) a;
        // Single.create defers the work, so nothing is sent until the returned Observable is
        // subscribed, and each subscription sends its own request.
        return Single.create(new SingleOnSubscribe<String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void subscribe(@NonNull SingleEmitter<String> emitter) {
                MLogger.info(TAG, "start to request screen capture white list");
                // The action's key is used as the request address. Success completes the Single
                // with the raw response body, and failure ends it with the RequestError.
                HttpManager.getInstance().sendStringRequest(action.getWhiteListRequestKey(), null, new ResponseListener<String>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        MLogger.debug(TAG, "request screen capture white list success: %s", response);
                        emitter.onSuccess(response);
                    }
                }, new ErrorListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLogger.error(TAG, "request screen capture white list failure", error);
                        emitter.onError(error);
                    }
                });
            }
        }).map(new Function<String, Set<Long>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Set<Long> apply(@NonNull String s) throws JSONException {
                return parseUids(s);
            }

            // Reads the "uids" array of the top-level JSON object and adds each entry as a long.
            // Duplicates collapse, so {"uids":[5,5,7]} gives {5,7}. A malformed body or a
            // non-numeric entry throws JSONException, which map turns into onError on the stream.
            Set<Long> parseUids(@NonNull String data) throws JSONException {
                JSONObject json = new JSONObject(data);
                JSONArray jsonUids = json.optJSONArray("uids");
                Set<Long> uids = new HashSet<>();
                for (int i = 0; i < jsonUids.length(); i++) {
                    uids.add(jsonUids.getLong(i));
                }
                return uids;
            }
        }).map(new Function<Set<Long>, Action>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Action apply(@NonNull Set<Long> uids) {
                return createUpdateAction(uids);
            }

            // Logs the set size and wraps the set, unchanged, in the update action that the
            // reducer consumes.
            Action createUpdateAction(@NonNull Set<Long> uids) {
                MLogger.info(TAG, "update screen capture white list, size: %d", EmptyUtils.size(uids));
                return new UpdateScreenCaptureWhiteListAction(uids);
            }
        }).toObservable();
    }

    /**
     * Only request actions are routed here, so the update actions this handler emits do not come
     * back into dispatch.
     */
    @Override
    public boolean canHandle(Action action) {
        return action instanceof RequestScreenCaptureWhiteListAction;
    }
}
