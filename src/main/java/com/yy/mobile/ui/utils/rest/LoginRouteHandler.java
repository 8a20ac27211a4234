/*
 * Registers "Login" and "Register" routes under the authority "Login". The login route reads the
 * request's custom value: a Boolean true shows a third-party login dialog over the current
 * activity, and anything else opens the full login screen. The register route opens mobile-number
 * login. Both post their navigation to the activity's UI thread.
 */
package com.yy.mobile.ui.utils.rest;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.yy.mobile.ui.login.ThirdPartyLoginHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.ui.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册，登录
 */
public class LoginRouteHandler implements IRouteProvider {
	private static final String AUTHORITY = "Login";
	private static final String registerPath = "Register";
	private static final String loginPath = "Login";

	@Override
	public List<UriRoute> getRoutes() {
		ArrayList<UriRoute> list = new ArrayList<>();
		list.add(createLoginRoute());
		list.add(createRegisterRoute());
		return list;
	}

	private UriRoute createLoginRoute() {
		return new ActivityRoute() {
			@Override
			public String getAuthority() {
				return AUTHORITY;
			}

			@Override
			public String getPath() {
				return loginPath;
			}

			@Override
			public void run() {
				final RouteRequest request = getRequest();
				final Object customValue = request.custom;

				request.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only a Boolean true selects the dialog. A null, false or non-Boolean
						// custom value falls through to NavigationUtils.toLogin.
						if(customValue != null && customValue instanceof Boolean && (boolean) customValue){
							showLoginDialog(request.activity);
						}else {
							NavigationUtils.toLogin(request.activity, true, false);
						}
					}
				});
			}
		};
	}

	/**
	 * An activity counts as usable only when it is non-null and not finishing, and, on API 17 and
	 * above where isDestroyed exists, not destroyed. Older versions skip the destroyed check.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	protected boolean checkActivityValid(Activity activity) {
		if (activity == null || activity.isFinishing()
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The dialog is created and shown only for a usable activity. A route run after the activity
	 * started closing therefore does nothing, rather than attaching a dialog to a dying window.
	 */
	public void showLoginDialog(Activity activity) {
		if(checkActivityValid(activity)){
			CustomDialog dialog = new CustomDialog(activity, new ThirdPartyLoginHelper(activity));
			dialog.show();
		}
	}

	private UriRoute createRegisterRoute() {
		return new ActivityRoute() {
			@Override
			public String getAuthority() {
				return AUTHORITY;
			}

			@Override
			public String getPath() {
				return registerPath;
			}

			@Override
			public void run() {
				final RouteRequest request = getRequest();

				request.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						NavigationUtils.toMobilePhoneNumLogin(request.activity);
					}
				});
			}
		};
	}
}
