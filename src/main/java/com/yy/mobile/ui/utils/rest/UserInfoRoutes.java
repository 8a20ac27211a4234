/*
 * Provides three URI routes under the UserInfo authority that open a user's info card or person
 * page for a uid taken from the URI path. The card route and the two-segment page route read uid
 * and user type straight from path segments, then act on the UI thread of the request's activity.
 * The uid-only route has no type in its path, so it asks ProfileCore for the profile and waits for
 * an IProfileClient reply carrying the type before navigating, with a timeout posted on mHandler.
 * Both page routes fall back to the login dialog from showLoginDialog when the uid is 0 and no
 * user is logged in.
 */
package com.yy.mobile.ui.utils.rest;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.anchorInfoCard.uicore.IAnchorInfoCardCore;
import com.yy.mobile.ui.login.ThirdPartyLoginHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.ui.widget.dialog.CustomDialog;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;

import java.util.ArrayList;
import java.util.List;

public class UserInfoRoutes implements IRouteProvider {

    /**
     * Authority shared by all three routes; URIs with any other authority never reach them.
     */
    private static final String AUTHORITY = "UserInfo";

    /**
     * Main-thread handler for the profile timeouts, shared by every route this instance builds.
     * Each invocation posts and cancels its own timeout.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UserInfoRoutes() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<UriRoute> getRoutes() {

        List<UriRoute> routes = new ArrayList<UriRoute>();
        routes.add(userInfoPageRoute());
        routes.add(userInfoPageWithUidRoute());
        routes.add(userInfoCardRoute());
        return routes;
    }

    public UriRoute userInfoCardRoute() {
        return new ActivityRoute() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                // Segments are counted from zero over the whole path, so for
                // /Live/UserInfoCard/123/1 the uid is segment 2 (123) and the user type segment 3
                // (1).
                return "Live/UserInfoCard/*/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;
                final Uri uri = request.uri;

                // Parsing happens before the activity check, so the values are logged even for a
                // request that is then dropped.
                final long uid = StringUtils.parseLong(uri.getPathSegments().get(2));
                final int userType = StringUtils.parseInt(uri.getPathSegments().get(3));
                MLogger.info(AUTHORITY, "user info "+uid+","+userType);
                if (activity == null) {
                    MLogger.error(AUTHORITY, " context is null");
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        // The card needs a support FragmentManager, so a plain Activity gets
                        // nothing shown.
                        if (activity != null && activity instanceof FragmentActivity) {
                            FragmentActivity fragmentActivity = (FragmentActivity) activity;
                            // A uid that parses to 0 shows no card and is only logged.
                            if (uid != 0) {
                                // User type 1 gets showCard; every other value, including 0, gets
                                // showCardDimBehind.
                                if (userType == 1) {
                                    CoreManager.getCore(IAnchorInfoCardCore.class).showCard(fragmentActivity.getSupportFragmentManager(),
                                            uid,
                                            false);
                                } else {
                                    CoreManager.getCore(IAnchorInfoCardCore.class).showCardDimBehind(fragmentActivity.getSupportFragmentManager(),
                                            uid,
                                            false);
                                }
                            } else {
                                MLogger.info(AUTHORITY, "your uid is 0");
                            }
                        }
                    }
                });
            }
        };
    }

    public UriRoute userInfoPageRoute() {
        return new ActivityRoute() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "UserInfoPage/*/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;
                Uri uri = request.uri;

                // For /UserInfoPage/456/1, segment 1 gives uid 456 and segment 2 type 1, which
                // opens the new person page.
                final long uid = StringUtils.parseLong(uri.getPathSegments().get(1));
                final int userType = StringUtils.parseInt(uri.getPathSegments().get(2));

                request.activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        // Uid 0 opens no person page: a logged-in user lands on the main tab with
                        // R.id.rb_profile selected, anyone else gets the login dialog.
                        if (uid == 0) {
                            if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                                NavigationUtils.toMainTab(activity, R.id.rb_profile);
                            } else {
                                showLoginDialog(activity);
                            }
                        } else {
                            // Type 1 opens the new person page; any other type, including 0, opens
                            // the person page.
                            if (userType == 1) {
                                NavigationUtils.toNewPersonPage(activity, uid);
                            } else {
                                NavigationUtils.toPersonPage(activity, uid);
                            }
                        }
                    }
                });
            }
        };
    }

    public UriRoute userInfoPageWithUidRoute() {
        return new ActivityRoute() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                // One wildcard, so this route takes URIs like /UserInfoPage/456 that carry no type
                // segment.
                return "UserInfoPage/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;
                Uri uri = request.uri;

                final long uid = StringUtils.parseLong(uri.getPathSegments().get(1));

                // One-shot listener. The first IProfileClient reply for this uid unregisters it and
                // cancels this invocation's timeout. Replies for other uids are ignored.
                final Runnable[] timeout = new Runnable[1];
                final Object listener = new Object() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @CoreEvent(clientClass = IProfileClient.class)
                    public void onRequestProfile(EntUserInfo entUserInfo) {
                        // A null reply or one for another uid leaves the listener registered and
                        // the timeout pending.
                        if (entUserInfo != null && entUserInfo.uid == uid) {
                            CoreManager.removeClient(this);
                            // The timeout is assigned only after requestProfile returns, so a
                            // reply arriving during that call finds it still null.
                            if (timeout[0] != null) {
                                mHandler.removeCallbacks(timeout[0]);
                            }
                            // The type comes from the reply, not the URI, and picks between the
                            // new and the plain person page as in the two-segment page route.
                            final int userType = entUserInfo.userType;
                            request.activity.runOnUiThread(new Runnable() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void run() {
                                    // Unlike the two-segment page route, a logged-in user with uid
                                    // 0 is only logged here, not sent to the profile tab.
                                    if (uid == 0) {
                                        if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                                            MLogger.info("dev", "gotoUserInfoPage uid=" + uid);
                                        } else {
                                            showLoginDialog(activity);
                                        }
                                    } else {
                                        if (userType == 1) {
                                            NavigationUtils.toNewPersonPage(activity, uid);
                                        } else {
                                            NavigationUtils.toPersonPage(activity, uid);
                                        }
                                    }
                                }
                            });
                        }
                    }

                };

                CoreManager.removeClient(listener);
                // The listener is added before the request is sent, so a reply delivered during
                // requestProfile is still caught.
                CoreManager.addClient(listener);
                CoreManager.getCore(ProfileCore.class).requestProfile(uid);

                // Each invocation keeps its own timeout; timeouts of other invocations stay
                // pending.
                // The timeout only unregisters the listener. It shows nothing, and a reply
                // arriving later no longer navigates.
                timeout[0] = new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        CoreManager.removeClient(listener);
                    }
                };

                // Unregister the listener if no profile arrives within five seconds
                mHandler.postDelayed(timeout[0], 5 * 1000);
            }
        };
    }

    /**
     * Called on the UI thread by both page routes when uid is 0 and no user is logged in; each
     * call builds a new CustomDialog bound to a ThirdPartyLoginHelper for the same activity.
     */
    public void showLoginDialog(final Activity activity) {
        CustomDialog customDialog = new CustomDialog(activity, new ThirdPartyLoginHelper(activity));
        customDialog.show();
    }
}
