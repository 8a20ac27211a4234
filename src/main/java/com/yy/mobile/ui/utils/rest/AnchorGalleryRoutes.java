/*
 * Maps three AnchorGallery deep-link patterns to navigation calls. getRoutes builds a new list of
 * three ActivityRoute objects, and each object supplies an authority, a path pattern and a run
 * method. When a route runs, it reads the matched RouteRequest for its activity and URI, then
 * posts the work to that activity's UI thread. There it picks values out of the path and passes
 * them to a NavigationUtils call. The album route forwards its last segment as text, while the
 * photo-detail and gallery routes parse numeric ids and stop with a warning when a required id
 * comes out as zero.
 */
package com.yy.mobile.ui.utils.rest;

import android.app.Activity;
import android.net.Uri;

import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.base.ActivityRoute;
import com.yy.mobile.ui.utils.rest.base.IRouteProvider;
import com.yy.mobile.ui.utils.rest.base.RouteRequest;
import com.yy.mobile.ui.utils.rest.base.UriRoute;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

public class AnchorGalleryRoutes implements IRouteProvider {
    /**
     * AnchorGallery/Album/*
     * AnchorGallery/PhotoDetail/主播id/相册id/相片id
     * AnchorGallery/Gallery/主播id/相册id/相册名
     */
    private static final String AUTHORITY = "AnchorGallery";

    @Override
    public List<UriRoute> getRoutes() {
        // A new list and new route objects are created on every call, added in the order Album,
        // PhotoDetail, Gallery.
        List<UriRoute> routes = new ArrayList<UriRoute>();
        routes.add(getAlbumRoute());
        routes.add(getPhotoDetailRoute());
        routes.add(getGalleryRoute());
        return routes;
    }

    private UriRoute getAlbumRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "Album/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;
                final Uri uri = request.uri;

                // runOnUiThread runs the Runnable at once when called on the main thread and
                // queues it otherwise, so navigation always starts from the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String decodeJsonStr = uri.getLastPathSegment();
                            if (EmptyUtils.empty(decodeJsonStr)) {
                                MLogger.warn(this, "[goto].[gotoAnchorGallery].decodeJsonStr=null");
                            } else {
                                // The segment text is handed over without parsing, together with
                                // the fixed arguments 2 and 103.
                                NavigationUtils.toAnchorGallery(activity, decodeJsonStr, 2, 103);
                            }
                        } catch (Throwable e) {
                            // Any Throwable from reading the URI or navigating is logged here and
                            // swallowed, so a malformed link never propagates out of the Runnable.
                            MLogger.error(this, "[gotoAnchorGallery].error=" + e);
                        }
                    }
                });
            }
        };
    }

    private UriRoute getPhotoDetailRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "PhotoDetail/*/*/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;
                final Uri uri = request.uri;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Segment 0 is the literal PhotoDetail, so indexes 1, 2 and 3 hold the
                        // anchor, album and photo ids; PhotoDetail/5/7/9 yields 5, 7 and 9.
                        List<String> uriList = uri.getPathSegments();
                        String anchorUid = uriList.get(1);
                        String albumId = uriList.get(2);
                        String photoId = uriList.get(3);

                        long anchorUidLong = StringUtils.safeParseLong(anchorUid);
                        long albumIdLong = StringUtils.safeParseLong(albumId);
                        long photoIdLong = StringUtils.safeParseLong(photoId);

                        // Only the anchor and photo ids are checked: PhotoDetail/5/0/9 still
                        // navigates with album 0, while PhotoDetail/0/7/9 only logs a warning.
                        if (anchorUidLong == 0 || photoIdLong == 0) {
                            MLogger.warn(this, "[sora][jumptoanchoralbum]error anchor id or album id or photoId is 0");
                            return;
                        }
                        // The parsed ids are passed with the fixed arguments 3 and 104.
                        NavigationUtils.toAnchorPhotoDetail(activity, anchorUidLong, albumIdLong, photoIdLong, 3, 104);

                    }
                });
            }
        };
    }

    private UriRoute getGalleryRoute() {
        return new ActivityRoute() {
            @Override
            public String getAuthority() {
                return AUTHORITY;
            }

            @Override
            public String getPath() {
                return "Gallery/*/*/*";
            }

            @Override
            public void run() {
                final RouteRequest request = getRequest();
                final Activity activity = request.activity;
                final Uri uri = request.uri;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        List<String> uriList = uri.getPathSegments();
                        String anchorUid = uriList.get(1);
                        String albumId = uriList.get(2);
                        // The fourth segment is kept as text for the album name, already
                        // percent-decoded by Uri.
                        String albumName = uriList.get(3);

                        long anchorUidLong = StringUtils.safeParseLong(anchorUid);
                        long albumIdLong = StringUtils.safeParseLong(albumId);
                        // Both the anchor and album ids must be non-zero here; Gallery/5/7/Trip
                        // leads to a call with 5, "Trip" and 7, the name coming before the album
                        // id.
                        if (anchorUidLong == 0 || albumIdLong == 0) {
                            MLogger.warn(this, "[sora][jumptoanchoralbum]error anchor id or album id is 0");
                            return;
                        }
                        NavigationUtils.toAnchorAlbum(activity, anchorUidLong, albumName, albumIdLong);

                    }
                });
            }
        };
    }
}
