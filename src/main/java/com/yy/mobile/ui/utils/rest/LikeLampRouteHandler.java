/*
 * Registers two routes under the authority "LikeLamp": "TryMoreInfo" and "OpenRechargeLamp". Each
 * returns early when there is no request or activity. Otherwise, on the activity's UI thread, it
 * first notifies IChannelTurntableClient listeners with "onJsCallCloseWeb" and then acts.
 * TryMoreInfo asks the IMobileLiveView core to show its share dialog with a fixed key.
 * OpenRechargeLamp shows a popup fragment under lampTag, reusing one already held by the fragment
 * manager when present.
 */
package com.yy.mobile.ui.utils.rest;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.utils.ClientNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞灯相关路由
 */
public class LikeLampRouteHandler implements IRouteProvider {

	private static final String AUTHORITY = "LikeLamp";
    /**
     * The same tag is used to look up an existing popup and to show a new one, so a popup shown
     * here is found again on the next run.
     */
    private static final String lampTag   = "lamp_tag";

    public LikeLampRouteHandler() {
    }

    @Override
    public List<UriRoute> getRoutes() {
        ArrayList<UriRoute> list = new ArrayList<>();

		list.add(createTryMoreInfoRoute());
		list.add(createOpenRechargeLampRoute());
        return list;
    }
	public UriRoute createTryMoreInfoRoute() {
		return new ActivityRoute() {
			@Override
			public String getAuthority() {
				return AUTHORITY;
			}

			@Override
			public String getPath() {
				return "TryMoreInfo";
			}

			@Override
			public void run() {
				final RouteRequest request = getRequest();
				if(request == null || request.activity == null){
					return;
				}
				request.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CoreManager.getCore(ClientNotifier.class)
								.notifyClients(IChannelTurntableClient.class, "onJsCallCloseWeb");
						// The live-view core may be absent; in that case only the notification is
						// sent and no dialog appears.
						if(CoreManager.getCore(IMobileLiveView.class) != null) {
							CoreManager.getCore(IMobileLiveView.class).showShareDialog(request.activity,"LIKELAMP_RENEW_FRAGMENT");
						}
					}
				});
            }
        };
    }

	public UriRoute createOpenRechargeLampRoute() {
		return new ActivityRoute() {
			@Override
			public String getAuthority() {
				return AUTHORITY;
			}

			@Override
			public String getPath() {
				return "OpenRechargeLamp";
			}

			@Override
			public void run() {
				final RouteRequest request = getRequest();
				if(request == null || request.activity == null){
					return;
				}
				request.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CoreManager.getCore(ClientNotifier.class)
								.notifyClients(IChannelTurntableClient.class, "onJsCallCloseWeb");
						// The cast requires the request activity to be a FragmentActivity; any
						// other Activity throws ClassCastException inside the posted Runnable.
						FragmentManager fragmentManager = ((FragmentActivity)request.activity).getSupportFragmentManager();
						BasePopupComponent popupFragment = (BasePopupComponent) fragmentManager.findFragmentByTag(lampTag);
						// A fragment already registered under lampTag takes priority. The
						// secondary popup is taken from the live-view core only when none is found
						// and that core exists.
						if(popupFragment == null && CoreManager.getCore(IMobileLiveView.class) != null){
							popupFragment = CoreManager.getCore(IMobileLiveView.class).getSecondaryPopup();
						}
						// Nothing is shown when no popup could be obtained or it is already
						// attached, so the same fragment is never added twice.
						if(popupFragment == null || popupFragment.isAdded()){
							return;
						}
						popupFragment.show(fragmentManager,lampTag);
					}
				});
			}
		};
	}
}
