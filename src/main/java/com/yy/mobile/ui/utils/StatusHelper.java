/*
 * Shows and hides page-state overlays for activities and fragments. Loading, reload, no-data and
 * network-error fragments are swapped into the container with id status_layout under STATUS_TAG,
 * so hideStatus can find and remove whichever one is current. Activities go through their support
 * fragment manager, and fragments through their child fragment manager. The load-more helpers
 * instead switch the StatusLayout that directly contains the view with id loading_more between its
 * retry and loading states. Most show methods first check that the activity, or the fragment's
 * host activity, is still alive, and they return without effect when a required view is missing.
 */
package com.yy.mobile.ui.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.common.NetworkErrorFragment;
import com.yy.mobile.ui.common.NoDataFragment;
import com.yy.mobile.ui.common.ReloadFragment;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.ixnofen.R;

/**
 * 页面状态显示处理类
 *
 */
public class StatusHelper {
    /**
     * One tag is shared by every status fragment. Because each show call replaces the container
     * content under this tag, the hide methods find whichever status fragment was shown last.
     */
    private static final String STATUS_TAG = "STATUS_TAG";

    /**
     * Passes 0 for both color and alpha.
     */
    public static void showLoading(final BaseActivity activity) {
        showLoading(activity, 0, 0);
    }

    /**
     * Forwards with color and alpha 0 to the View overload, whose body is empty, so this call
     * shows nothing.
     */
    public static void showLoading(final BaseActivity activity, final View statusLayout) {
        showLoading(activity,statusLayout,0,0);
    }

    public static void showReload(final BaseActivity activity) {
        showReload(activity, 0, 0);
    }

    /**
     * Passes 0 as the background and 0 as the text id; the text id of 0 becomes a null text in the
     * overload below.
     */
    public static void showNoData(final BaseActivity activity) {
        showNoData(activity, 0, 0);
    }

    /**
     * 显示空页面状态
     *
     * @param activity  对应activity
     * @param imageResId     提示文字资源id
     * @param drawableBg 图片背景资源id
     */
    public static void showNoData(final BaseActivity activity, final int drawableBg, final int imageResId) {
        // Returns without effect for a null, finishing or destroyed activity, so calls that arrive
        // after the screen closes are dropped.
        if (!checkActivityValid(activity))
            return;
        //利用id确定插入的view
        View statusLayout = activity.findViewById(R.id.status_layout);
        // A layout without the status_layout container is logged and skipped instead of throwing.
        if (statusLayout == null || statusLayout.getId() <= 0) {
            MLogger.error(activity.toString(), "xuwakao, had not set layout id ");
            return;
        }
        // The last int is resolved with getString unless it is 0, in which case no text is passed.
        Fragment status = NoDataFragment.newInstance(drawableBg, imageResId == 0 ? null : CoreManager.getContext().getString(imageResId));
        ((NoDataFragment) status).setLoadListener(activity.getLoadListener());
        // replace removes whatever fragment the container already held, so only one status
        // fragment shows at a time. commitAllowingStateLoss lets this run after the activity has
        // saved its state, where commit() would throw IllegalStateException; the change may then
        // be lost if that saved state is restored.
        activity.getSupportFragmentManager().beginTransaction().replace(statusLayout.getId(), status, STATUS_TAG).commitAllowingStateLoss();
    }

    public static void showNoData(final BaseActivity activity, final View statusLayout, final int drawableBg, final int imageResId) {
        // Intentionally does nothing.
    }

    /**
     * color and alpha go straight to LoadingFragment.newInstance. Unlike the reload and no-data
     * fragments, no load listener is attached here.
     */
    public static void showLoading(final BaseActivity activity, final int color, final int alpha) {
        if (!checkActivityValid(activity))
            return;
        //利用id确定插入的view
        View statusLayout = activity.findViewById(R.id.status_layout);
        if (statusLayout == null || statusLayout.getId() <= 0) {
            MLogger.error(activity.toString(), "xuwakao, had not set layout id ");
            return;
        }
        Fragment status = LoadingFragment.newInstance(color,alpha);
        activity.getSupportFragmentManager().beginTransaction().replace(statusLayout.getId(), status, STATUS_TAG).commitAllowingStateLoss();
    }

    public static void showLoading(final BaseActivity activity,final View statusLayout, final int color, final int alpha) {
        // Intentionally does nothing.
    }
    /**
     * 显示加载错误页面状态
     *
     * @param activity
     * @param color
     * @param alpha
     */
    public static void showReload(final BaseActivity activity, final int color, final int alpha) {
        // Uses the same container lookup as showLoading, but the reload fragment is given the
        // activity's load listener.
        if (!checkActivityValid(activity))
            return;
        //利用id确定重新加载的view
        View statusLayout = activity.findViewById(R.id.status_layout);
        if (statusLayout == null || statusLayout.getId() <= 0) {
            MLogger.error(activity.toString(), "xuwakao, had not set layout id ");
            return;
        }
        Fragment status = ReloadFragment.newInstance(color,alpha);
        ((ReloadFragment) status).setLoadListener(activity.getLoadListener());
        activity.getSupportFragmentManager().beginTransaction().replace(statusLayout.getId(), status, STATUS_TAG).commitAllowingStateLoss();
    }
    public static void showReload(final BaseActivity activity, final View statusLayout, final int color, final int alpha) {
        // Intentionally does nothing.
    }

    /**
     * 显示加载错误页面状态
     *
     * @param activity
     */
    public static void showNetworkError(final BaseActivity activity) {
        // Takes no color or alpha. The network-error fragment also receives the activity's load
        // listener.
        if (!checkActivityValid(activity))
            return;
        //利用id确定插入的view
        View statusLayout = activity.findViewById(R.id.status_layout);
        if (statusLayout == null || statusLayout.getId() <= 0) {
            MLogger.error(activity.toString(), "xuwakao, had not set layout id ");
            return;
        }
        Fragment status = NetworkErrorFragment.newInstance();
        ((NetworkErrorFragment) status).setLoadListener(activity.getLoadListener());
        activity.getSupportFragmentManager().beginTransaction().replace(statusLayout.getId(), status, STATUS_TAG).commitAllowingStateLoss();
    }

    /**
     * Removes the fragment tagged STATUS_TAG if one exists; if none is found, nothing happens and
     * nothing is logged. No validity check is made here, so activity must be non-null.
     */
    public static void hideStatus(final BaseActivity activity) {
        Fragment status = activity.getSupportFragmentManager().findFragmentByTag(STATUS_TAG);
        if (status != null)
            activity.getSupportFragmentManager().beginTransaction().remove(status).commitAllowingStateLoss();
    }

    /**
     * resid and the activity's load-more listener are passed to the StatusLayout that directly
     * contains loading_more. That parent must be a StatusLayout, or the cast throws
     * ClassCastException.
     */
    public static void showLoadMoreReload(final BaseActivity activity, int resid) {
        if (!checkActivityValid(activity))
            return;
        View statusLayout = activity.findViewById(R.id.loading_more);
        if (statusLayout == null) {
            MLogger.error(activity.toString(), "xuwakao, showReload more is NULL");
            return;
        }
        StatusLayout status = (StatusLayout) statusLayout.getParent();
        status.showRetry(resid, activity.getLoadMoreListener());
    }

    public static void showLoadMoreReload(final BaseActivity activity, final View statusLayout, int resid) {
        // Intentionally does nothing.
    }

    /**
     * Finds the same StatusLayout as showLoadMoreReload and switches it to its loading state.
     */
    public static void hideLoadMoreReload(final BaseActivity activity) {
        if (!checkActivityValid(activity))
            return;
        View statusLayout = activity.findViewById(R.id.loading_more);
        if (statusLayout == null) {
            MLogger.error(activity.toString(), "xuwakao, showReload more is NULL");
            return;
        }
        StatusLayout status = (StatusLayout) statusLayout.getParent();
        status.showLoading();

    }

    /**
     * An activity is valid when it is non-null and not finishing and, on API 17 and later, not
     * destroyed. The version check keeps older devices from calling Activity.isDestroyed, which
     * only exists from API 17, and TargetApi silences the lint warning about it.
     */
    @TargetApi(17)
    public static boolean checkActivityValid(Activity activity) {
        return activity != null
                && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }


    /**
     * The fragment short forms pass 0 for both int arguments.
     */
    public static void showLoading(final BaseFragment fragment) {
        showLoading(fragment, 0, 0);
    }

    public static void showLoading(final BaseFragment fragment, final View statusLayout) {
        showLoading(fragment,statusLayout,0,0);
    }

    public static void showReload(final BaseFragment fragment) {
        showReload(fragment, 0, 0);
    }

    public static void showNoData(final BaseFragment fragment) {
        showNoData(fragment, 0, 0);
    }

    /**
     * 显示加载页面状态
     *
     * @param fragment  监听对应的Fragment
     * @param drawableBg 填充的图片资源id
     * @param drawableId 背景资源id
     */
    public static void showLoading(final BaseFragment fragment, final int drawableBg, final int drawableId) {
        // Uses the fragment's root view. getView() is null before the view is created or after it
        // is destroyed, and then nothing is shown.
        showLoading(fragment, fragment.getView(),drawableBg,drawableId);
    }

    /**
     * Looks for status_layout under the given view and nests the loading fragment there through
     * the child fragment manager. An invalid fragment, a null view or a missing container makes it
     * return without logging.
     */
    public static void showLoading(final BaseFragment fragment, final View statusLayout, final int drawableBg, final int drawableId) {
        // A view without status_layout shows nothing.
        if (isFragmentValid(fragment) && statusLayout!=null ) {
            //利用id确定插入的view
            View layout = statusLayout.findViewById(R.id.status_layout);
            if (layout == null || layout.getId() <= 0) {
                return;
            }
            LoadingFragment status = LoadingFragment.newInstance(drawableBg,drawableId);
            fragment.getChildFragmentManager().beginTransaction().replace(layout.getId(), status, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    public static void showReload(final BaseFragment fragment, final int drawableBg, final int drawableId) {
        // Forwards the fragment's root view, which may be null.
        showReload(fragment, fragment.getView(), drawableBg, drawableId);
    }

    /**
     * Unlike showLoading, a null view or a missing container is logged before returning. The
     * reload fragment gets the fragment's own load listener.
     */
    public static void showReload(final BaseFragment fragment, final View statusLayout, final int drawableBg, final int drawableId) {
        if (!isFragmentValid(fragment))
            return;
        if (statusLayout == null) {
            MLogger.error(fragment.toString(), "xuwakao, showReload view is NULL");
            return;
        }
        // As above, a view without status_layout shows nothing.
        View layout = statusLayout.findViewById(R.id.status_layout);
        if (layout == null || layout.getId() <= 0) {
            MLogger.error(fragment.toString(), "xuwakao, had not set layout id ");
            return;
        }
        Fragment status = ReloadFragment.newInstance(drawableBg,drawableId);
        ((ReloadFragment) status).setLoadListener(fragment.getLoadListener());
        fragment.getChildFragmentManager().beginTransaction().replace(layout.getId(), status, STATUS_TAG).commitAllowingStateLoss();
    }



    /**
     * stringId is a string resource; a value of 0 means no text is passed.
     */
    public static void showNoData(final BaseFragment fragment, final int drawableBg, final int   stringId) {
        showNoData(fragment,fragment.getView() ,drawableBg, stringId);
    }
    /**
     * 显示一般的空页面状态
     *
     */
    public static void showNoData(final BaseFragment fragment,final View statusLayout, final int drawableBg, final int   stringId) {
        if (!isFragmentValid(fragment))
            return;
        if (statusLayout == null) {
            MLogger.error(fragment.toString(), "xuwakao, showNoData view is NULL");
            return;
        }
        View layout = statusLayout.findViewById(R.id.status_layout);
        if (layout == null || layout.getId() <= 0) {
            MLogger.error(fragment.toString(), "xuwakao, had not set layout id ");
            return;
        }
        // A non-zero stringId is resolved through CoreManager.getContext(), and 0 becomes a null
        // text.
        Fragment status = NoDataFragment.newInstance(drawableBg, stringId == 0 ? null : CoreManager.getContext().getString(stringId));
        ((NoDataFragment) status).setLoadListener(fragment.getLoadListener());
        fragment.getChildFragmentManager().beginTransaction().replace(layout.getId(), status, STATUS_TAG).commitAllowingStateLoss();
    }
    /**
     * 显示加载失败页面状态,Fragment需要layout里有ID为status_layout的布局
     *
     * @param fragment 监听对应的Fragment
     */
    public static void showNetworkError(final BaseFragment fragment) {
        // Has no View overload and reads getView() directly; a null root view is logged before
        // returning.
        if (!isFragmentValid(fragment)) {
            return;
        }
        if (fragment.getView() == null) {
            MLogger.error(fragment.toString(), "xuwakao, showNetworkErr view is NULL");
            return;
        }
        //利用id确定加载失败的view
        View statusLayout = fragment.getView().findViewById(R.id.status_layout);
        if (statusLayout == null || statusLayout.getId() <= 0) {
            MLogger.error(fragment.toString(), "xuwakao, had not set layout id ");
            return;
        }
        Fragment status = NetworkErrorFragment.newInstance();
        ((NetworkErrorFragment) status).setLoadListener(fragment.getLoadListener());
        fragment.getChildFragmentManager().beginTransaction().replace(statusLayout.getId(), status, STATUS_TAG).commitAllowingStateLoss();
    }

    /**
     * Searches only the child fragment manager, which is where the fragment show methods add
     * status fragments, and logs a warning when none is found. No validity check is made, so
     * fragment must be non-null.
     */
    public static void hideStatus(final BaseFragment fragment) {
        Fragment status = fragment.getChildFragmentManager().findFragmentByTag(STATUS_TAG);
        if (status != null)
            fragment.getChildFragmentManager().beginTransaction().remove(status).commitAllowingStateLoss();
        else
            MLogger.warn(fragment.toString(), "xuwakao, status fragment is NULL");
    }

    /**
     * Forwards the fragment's root view; drawable is handed to StatusLayout.showRetry unchanged.
     */
    public static void showLoadMoreReload(final BaseFragment fragment, int drawable) {
        showLoadMoreReload(fragment, fragment.getView(), drawable);
    }

    /**
     * 显示加载更多重试状态
     *
     * @param fragment 监听对应的Fragment
     */
    public static void showLoadMoreReload(final BaseFragment fragment, final View view, int drawable) {
        if (!isFragmentValid(fragment)) {
            return;
        }
        if (view == null) {
            MLogger.error(fragment.toString(), "xuwakao, showReload view is NULL");
            return;
        }
        View moreLayout = view.findViewById(R.id.loading_more);
        if (moreLayout == null) {
            MLogger.error(fragment.toString(), "xuwakao, showReload more is NULL");
            return;
        }
        // As in the activity variant, the direct parent of loading_more must be a StatusLayout, or
        // the cast throws.
        StatusLayout bulletInView = (StatusLayout) moreLayout.getParent();
        bulletInView.showRetry(drawable, fragment.getLoadMoreListener());
    }


    /**
     * Uses the same lookup on the fragment's root view as showLoadMoreReload, then switches the
     * StatusLayout to its loading state.
     */
    public static void hideLoadMoreReload(final BaseFragment fragment) {
        if (!isFragmentValid(fragment))
            return;
        View moreLayout = null;
        if (fragment.getView() == null) {
            MLogger.error(fragment.toString(), "xuwakao, showReload view is NULL");
            return;
        }
        moreLayout = fragment.getView().findViewById(R.id.loading_more);
        if (moreLayout == null) {
            MLogger.error(fragment.toString(), "xuwakao, showReload more is NULL");
            return;
        }
        StatusLayout bulletInView = (StatusLayout) moreLayout.getParent();
        bulletInView.showLoading();
    }

    /**
     * 检查fragment是否有效
     *
     * @param fragment
     * @return
     */
    public static boolean isFragmentValid(BaseFragment fragment) {
        // A null fragment is invalid. Otherwise validity follows the host activity; getActivity()
        // is null for a fragment that is not attached, and checkActivityValid rejects null.
        if (fragment == null) {
            return false;
        }
        return checkActivityValid(fragment.getActivity());
    }


}
