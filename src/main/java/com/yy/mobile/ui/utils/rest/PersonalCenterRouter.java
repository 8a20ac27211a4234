/*
 * Supplies three URI routes under the "PersonalCenter" authority that open a user's profile
 * screens. Each differs in how many path segments it reads and which screen it opens. getRoutes
 * builds the route objects. When a route runs, it takes the activity and URI from its request,
 * parses a uid from the path, and posts navigation to that activity's UI thread. All three share
 * one rule: a uid of 0 means no target user, so a logged-in user is sent to the main screen's
 * profile tab and anyone else sees the login dialog from showLoginDialog.
 */
package com.yy.mobile.ui.utils.rest;

import android.app.Activity;
import android.net.Uri;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.login.ThirdPartyLoginHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.ui.widget.dialog.CustomDialog;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.IImFriendCore;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterRouter implements IRouteProvider {
    /**
     * Shared by all three routes' getAuthority, so changing it moves every PersonalCenter route
     * together.
     */
    private static final String AUTHORITY = "PersonalCenter";

    public PersonalCenterRouter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<UriRoute> getRoutes() {
        List<UriRoute> routes = new ArrayList<UriRoute>();
        routes.add(createProfileRoute());
        routes.add(createUserProfileRoute());
        routes.add(createTiebaProfileRoute());
        return routes;
    }

    /**
     * Route whose run reads only path segment 0 as the uid and, for a non-zero uid, opens the user
     * info screen through NavigationUtils.toUserInfo.
     */
    public UriRoute createProfileRoute() {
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
                return "*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                // request.uri must have at least one path segment; with none, get(0) throws
                // IndexOutOfBoundsException before anything is posted.
                final Activity activity = request.activity;

                // Segment 0 is the uid, parsed with safeParseLong like the two-segment route.
                final long uid = StringUtils.safeParseLong(request.uri.getPathSegments().get(0));

                // The uid is parsed on the calling thread before navigation is posted to the
                // activity's UI thread.
                request.activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        // Example: a path of "/0" with a logged-in user lands on the
                        // R.id.rb_profile tab, and without login it shows the login dialog; "/123"
                        // instead opens user 123's info.
                        if (uid == 0) {
                            if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                                NavigationUtils.toMainTab(activity, R.id.rb_profile);
                            } else {
                                showLoginDialog(activity);
                            }
                        } else {
                            NavigationUtils.toUserInfo(activity, uid);
                        }
                    }
                });
            }
        };
    }

    /**
     * Two-segment route: segment 0 is the uid and segment 1 a jumpFrom code, and both are parsed
     * before posting; a non-zero uid opens toPersonalInfo with that code.
     */
    public UriRoute createUserProfileRoute() {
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
                return "*/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;
                Uri uri = request.uri;

                final long uid = StringUtils.safeParseLong(uri.getPathSegments().get(0));
                // Example: a path of "/123/2" gives uid 123 and jumpFrom 2; a URI with only one
                // segment makes get(1) throw.
                final int jumpFrom = StringUtils.safeParseInt(uri.getPathSegments().get(1));

                request.activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        if (uid == 0) {
                            if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                                NavigationUtils.toMainTab(activity, R.id.rb_profile);
                            } else {
                                showLoginDialog(activity);
                            }
                        } else {
                            // jumpFrom is passed on exactly as parsed; this class gives it no
                            // meaning of its own.
                            NavigationUtils.toPersonalInfo(activity, uid, jumpFrom);
                        }
                    }
                });
            }
        };
    }


    //tiebaGotoPersonalCenter
    public UriRoute createTiebaProfileRoute() {
        // Five-segment route: only segments 1 (uid) and 2 (source flag) decide where navigation
        // goes, but get(4) still requires at least five segments or it throws.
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
                return "*/*/*/*/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;
                Uri uri = request.uri;

                // Segment 0 is skipped; the uid comes from segment 1 and the source flag from
                // segment 2.
                String uidStr = uri.getPathSegments().get(1);
                final String tiebaFrom = uri.getPathSegments().get(2);
                String faceUrl = uri.getPathSegments().get(3);
                String priseCount = uri.getPathSegments().get(4);
                final long uid = StringUtils.safeParseLong(uidStr);
                // Logs the parsed uid at verbose level before navigation is posted.
                MLogger.verbose("hsj", "tiebaGotoPersonalCenter uid=" + uid);
                request.activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        if (uid == 0) {
                            if (CoreManager.getCore(IAuthCore.class).isLogined()) {
                                NavigationUtils.toMainTab(activity, R.id.rb_profile);
                            } else {
                                showLoginDialog(activity);
                            }
                        } else {
                            // A source flag of "0" picks the friend-aware screens: a uid that
                            // IImFriendCore reports as a friend opens friend info, and any other
                            // uid opens stranger info. Any other flag, such as "1", opens the
                            // general user info screen. Example: "/x/123/0/f/p" with 123 a friend
                            // calls toFriendInfo(activity, 123).
                            if (tiebaFrom == null || tiebaFrom.equals("0")) {
                                if (CoreManager.getCore(IImFriendCore.class).isFriend(uid)) {
                                    NavigationUtils.toFriendInfo(activity, uid);
                                } else {
                                    NavigationUtils.toStrangerInfo(activity, uid);
                                }
                            } else {
                                NavigationUtils.toUserInfo(activity, uid);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Each route calls this from its UI-thread runnable, so the dialog is created and shown on the
     * UI thread; it pairs a CustomDialog with a ThirdPartyLoginHelper bound to the same activity.
     */
    public void showLoginDialog(final Activity activity) {
        new CustomDialog(activity, new ThirdPartyLoginHelper(activity)).show();
    }
}
