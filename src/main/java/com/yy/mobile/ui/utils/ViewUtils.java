/*
 * Static helpers for views and fragments. View ids come from the platform on API 17 and up,
 * otherwise from an atomic counter held here. Grayscale helpers put a zero-saturation color filter
 * on a drawable in place, and the location helpers fill a Rect from screen or window coordinates.
 * The fragment helpers share one guard that returns null for a missing, finishing or destroyed
 * activity, and commit with commitAllowingStateLoss, so they work after state is saved but the
 * change may not survive a restore. Daily flags are stored per signed-in user under a key plus
 * today's formatted date.
 */
package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.pref.UidPref;
import com.garvato.core.CoreManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * View 基本操作工具
 *
 */
public class ViewUtils {

	/**
	 * Next id handed out below API 17; atomic so concurrent callers get distinct values.
	 */
	private static final AtomicInteger sViewIdCounter = new AtomicInteger(1);

	public ViewUtils() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * @return a generated ID value
     */
    public static int generateViewId() {
        int idValue ; 
        if (VERSION.SDK_INT >= 17) {
            idValue = View.generateViewId();
            
        } else {
            // Compare-and-set retry loop: read the value, compute its successor and retry if
            // another thread changed the counter meanwhile. The caller gets the value read, so the
            // first id is 1. Example: at 0xFFFFFF the successor 0x1000000 is over the limit, so
            // 0xFFFFFF is returned and the counter wraps to 1.
            for (;;) {
                int result = sViewIdCounter.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0xFFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sViewIdCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }
        return idValue;
    }
	
	/**
	 * drawable图片灰色处理
	 */
	public static Drawable toGrayscale(Drawable drawable) {
		if (null == drawable)  return null;
		
		// mutate() gives this drawable its own state so the filter does not also gray other
		// drawables loaded from the same resource; the same instance is returned, already changed.
		drawable.mutate();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		drawable.setColorFilter(f);
		return drawable;
	}
	

	/**
	 * 设置图片资源为灰色
	 */
	public static void setImageGrayscale(ImageView iv) {
		if (null == iv || null == iv.getDrawable())  return;
		
		Drawable grayscale = toGrayscale(iv.getDrawable());
		if (null != grayscale) {
			iv.setImageDrawable(grayscale);
		}
	}
	
	/**
	 * 设置view的背景资源为灰色
	 */
	public static void setBackgroundGrayscale(View v) {
		if (null == v || null == v.getBackground())  return;
		
		Drawable grayscale = toGrayscale(v.getBackground());
		if (null != grayscale) {
			v.setBackgroundDrawable(grayscale);
		}
	}
	
	/**
	 * Removes any color filter on the drawable, not only one set by toGrayscale.
	 */
	public static void clearGrayscale(Drawable drawable) {
		if (null == drawable)  return;
		
		drawable.clearColorFilter();
	}
	
	/**
	 * 获取View的位置坐标；
	 * 
	 */
	public static Rect locateView(View view) {
		// A null view yields an all-zero Rect. Right and bottom add the current width and height,
		// so a view not yet laid out gives an empty rect at its position.
		Rect rect = new Rect();
		int[] location = new int[2];
		try {
			if (view != null) {
				view.getLocationOnScreen(location);
				rect.left = location[0];
				rect.top = location[1];
				rect.right = rect.left + view.getWidth();
				rect.bottom = rect.top + view.getHeight();
			}
		} catch (NullPointerException e) {
		}
		return rect;
	}
	
	/**
	 * 获取View的位置坐标，相对当前窗口的；
	 * 
	 */
	public static Rect locateViewInWindow(View view) {
		// Same as locateView, but measured from the top-left of the view's window rather than the
		// screen.
		Rect rect = new Rect();
		int[] location = new int[2];
		try {
			if (view != null) {
				view.getLocationInWindow(location);
				rect.left = location[0];
				rect.top = location[1];
				rect.right = rect.left + view.getWidth();
				rect.bottom = rect.top + view.getHeight();
			}
		} catch (NullPointerException e) {
		}
		return rect;
	}
	
	public static interface OnGlobalLayoutCallback {
		public void onLayoutReady(View view);
	}
	
	public static void addGlobalLayoutCallback(final View view, final OnGlobalLayoutCallback callback) {
	    if (view != null) {
    	    // The listener removes itself on its first call, so the callback fires once; a null
    	    // view registers nothing and the callback is never called.
    	    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    	        {
    	            if (Boolean.FALSE) {
    	                System.out.println(Hack.class);
    	            }
    	        }

    	        @Override
    	        public void onGlobalLayout() {
    	            // removeOnGlobalLayoutListener exists from API 16; older releases only have
    	            // the deprecated removeGlobalOnLayoutListener.
    	            if (VERSION.SDK_INT >= 16) {
    	                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    	            } else {
    	                view.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
    	            }
    	            if (callback != null) {
    	                callback.onLayoutReady(view);
    	            }
    	        }
    	    });
	    }
	}
	
	/**
	 * Draws a view into a new ARGB_8888 bitmap. An unmeasured view is measured with both specs 0,
	 * meaning UNSPECIFIED, so it takes its preferred size, then is laid out at the origin; a zero
	 * width or height makes createBitmap throw.
	 */
	public static Bitmap captureView(View v) {
		if (v.getMeasuredWidth() <= 0) {
			v.measure(0, 0);
		}
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}
	
	/**
     * 显示PopupFragment
     * 
     * @param activity Activity
     * @param manager   fragment manager
     * @param popupFragmentClass fragment Class file
     * @param tag        fragment tag
     */
    public static void showPopup(Activity activity, FragmentManager manager,
                                    Class<? extends PopupComponent> popupFragmentClass, String tag) {
    	showPopupWithArgs(activity, manager, null, popupFragmentClass, tag);
    }

    /**
     * 停止显示fragment
     * 
     * @param activity Activity
     * @param manager   fragment manager
     * @param tag        fragment tag
     * @param executeNow 是否立刻执行
     * @return Fragment hidden
     */
    public static Fragment hideFragment(Activity activity, FragmentManager manager, String tag, boolean executeNow) {
    	// Guard shared by the fragment helpers: nothing happens and null is returned when the
    	// activity is null, finishing or, from API 17, destroyed, or when the manager or tag is
    	// null.
    	if ((activity == null || activity.isFinishing() || (VERSION.SDK_INT >= 17 && activity.isDestroyed())) ||
    			manager == null || tag == null || 
    			(VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
    		return null;
    	}
    	Fragment frg = manager.findFragmentByTag(tag);
    	FragmentTransaction trans = manager.beginTransaction();
		// Only a found fragment that is still visible is hidden; an unknown tag returns null.
		if (frg != null && !frg.isHidden()) {
			trans.hide(frg).commitAllowingStateLoss();
		}
		// executeNow runs the queued transaction at once instead of on a later main-thread pass.
		if (frg != null && executeNow) {
			manager.executePendingTransactions();
		}
		return frg;
    }
    public static Fragment hideFragment(Activity activity, FragmentManager manager, String tag) {
    	return hideFragment(activity, manager, tag, false);
    }
    
    /**
     * 停止显示fragment，并清除Fragment
     * 
     * @param activity Activity
     * @param manager   fragment manager
     * @param tag        fragment tag
     * @param executeNow 是否立刻执行
     * @return Fragment removed
     */
    public static Fragment removeFragment(Activity activity, FragmentManager manager, String tag, boolean executeNow) {
    	if ((activity == null || activity.isFinishing() || (VERSION.SDK_INT >= 17 && activity.isDestroyed())) ||
    			 manager == null || tag == null || 
    			(VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
    		return null;
    	}
    	Fragment frg = manager.findFragmentByTag(tag);
    	FragmentTransaction trans = manager.beginTransaction();
		// After removal, showPopupWithArgs or showFragment with the same tag creates a new
		// instance.
		if (frg != null) {
			trans.remove(frg).commitAllowingStateLoss();
		}
		if (frg != null && executeNow) {
			manager.executePendingTransactions();
		}
		return frg;
    }
    public static Fragment removeFragment(Activity activity, FragmentManager manager, String tag) {
    	return removeFragment(activity, manager, tag, false);
    }
    
    /**
     * 显示popup fragment，并带参数
     * 
     * @param activity Activity
     * @param manager   fragment manager
     * @param bundle    fragment argument
     * @param popupFragmentClass fragment Class file
     * @param tag        fragment tag
     * @return Fragment which is shown
     */
    public static Fragment showPopupWithArgs(Activity activity, FragmentManager manager,
    									Bundle bundle, Class<? extends PopupComponent> popupFragmentClass, String tag) {
    	if ((activity == null || activity.isFinishing() || (VERSION.SDK_INT >= 17 && activity.isDestroyed())) ||
    			manager == null || popupFragmentClass == null
    			 || (VERSION.SDK_INT >= 17 &&  activity.isDestroyed())) {
    		return null;
    	}
    	// A fragment already under this tag is reused; only when none exists is one built from the
    	// class name, with the bundle as its arguments.
    	Fragment frg = manager.findFragmentByTag(tag);
    	if (frg == null) {
    		if (bundle != null) {
    			frg = Fragment.instantiate(activity, popupFragmentClass.getCanonicalName(), bundle);
    		} else {
    			frg = Fragment.instantiate(activity, popupFragmentClass.getCanonicalName());
    		}
    	}
    	// The bundle is merged into a reused fragment's arguments; if that fragment has no
    	// arguments the bundle is dropped.
    	if (bundle != null) {
    		Bundle args = frg.getArguments();
    		if (args != null) {
    			args.putAll(bundle);
    		}
    	}
    	// Only a fragment not yet added is shown, so repeated calls do not show it twice; it is
    	// cast to PopupComponent and shown under the tag.
    	if (!frg.isAdded()) {
    		((PopupComponent)frg).show(manager, tag);
    	}
    	return frg;
    }
    
    /**
     * 显示fragment，并带参数
     * 
     * @param activity Activity
     * @param resId 存放fragment的容器
     * @param manager   fragment manager
     * @param bundle    fragment argument
     * @param fragmentClass fragment Class file
     * @param tag        fragment tag
     * @return Fragment which is shown
     */
    public static Fragment showFragment(Activity activity, int resId, FragmentManager manager,
    									Bundle bundle, Class<? extends Fragment> fragmentClass, String tag) {
    	if ((activity == null || activity.isFinishing() || (VERSION.SDK_INT >= 17 && activity.isDestroyed())) ||
    			 manager == null || fragmentClass == null
    			|| (VERSION.SDK_INT >= 17 &&  activity.isDestroyed())) {
    		return null;
    	}   	
    	Fragment frg = null;
    	// With an empty tag no lookup happens, so each call makes a new instance.
    	if (!StringUtils.isEmpty(tag)) {
    		frg = manager.findFragmentByTag(tag);
    	}
    	
    	FragmentTransaction trans = manager.beginTransaction();
    	if (frg == null) {
    		if (bundle != null) {
    			frg = Fragment.instantiate(activity, fragmentClass.getCanonicalName(), bundle);
    		} else {
    			frg = Fragment.instantiate(activity, fragmentClass.getCanonicalName());
    		}
    	}
    	// Order of checks: a detached fragment is re-attached; one never added is added under the
    	// tag or, with no tag, replaces what the container holds; one added but hidden is shown.
    	// An added, visible fragment gets no operation.
    	if (frg.isDetached()) {
    		trans.attach(frg);
    	} else if (!frg.isAdded()) {
    		if (!StringUtils.isEmpty(tag)) {
    			trans.add(resId, frg, tag);
    		} else {
    			trans.replace(resId, frg);
    		}
    	} else if (frg.isHidden()) {
			trans.show(frg);
		}
    	if (bundle != null) {
    		Bundle args = frg.getArguments();
    		if (args != null) {
    			args.putAll(bundle);
    		}
    	}
    	trans.commitAllowingStateLoss();
    	return frg;
    }

    /**
     * 显示fragment，并带参数。替代原有fragment
     * 
     * @param activity Activity
     * @param resId 存放fragment的容器
     * @param manager   fragment manager
     * @param bundle    fragment argument
     * @param fragmentClass fragment Class file
     * @param tag        fragment tag
     * @return Fragment which is shown
     */
    public static Fragment replaceFragment(Activity activity, int resId, FragmentManager manager,
    									Bundle bundle, Class<? extends Fragment> fragmentClass, String tag) {
    	if ((activity == null || activity.isFinishing() || (VERSION.SDK_INT >= 17 && activity.isDestroyed())) 
    			 || manager == null || fragmentClass == null
    			|| (VERSION.SDK_INT >= 17 &&  activity.isDestroyed())) {
    		return null;
    	}

    	// Unlike showFragment there is no lookup: a new instance replaces the container's current
    	// fragments each time, and the tag is set only when non-empty.
    	FragmentTransaction trans = manager.beginTransaction();
    	Fragment frg = null;
    	if (bundle != null) {
    		frg = Fragment.instantiate(activity, fragmentClass.getCanonicalName(), bundle);
    	} else {
    		frg = Fragment.instantiate(activity, fragmentClass.getCanonicalName());
    	}
    	if (!StringUtils.isEmpty(tag)) {
    		trans.replace(resId, frg, tag);
    	} else {
    		trans.replace(resId, frg);
    	}
    	trans.commitAllowingStateLoss();
    	return frg;
    }
    
    /**
     * 通过改变visibility 显示隐藏父view的子view
     * 
     * @param parent The parent view
     * @param visibilityState     The visibility state.
     */
    public static void setChildrenVisibility(ViewGroup parent, int visibilityState) {
    	if (parent == null) {
    		return;
    	}    	              
    	// Only direct children change; deeper descendants keep their own visibility.
    	int num = parent.getChildCount();
        for(int i=0; i < num; i++ ){
        	View vv = parent.getChildAt(i);
        	if (vv != null) {
        		vv.setVisibility(visibilityState);
        	}
        }
    }
    
    /**
     * set backgound drawable for the view with correct method for api
     */
    public static void setBackgroundCompat(View view, Drawable Rid) {
    	// setBackground exists from API 16; older releases use the deprecated
    	// setBackgroundDrawable.
    	if (VERSION.SDK_INT >= 16) {
    		view.setBackground(Rid);
    	} else {
    		// Fallback
    		view.setBackgroundDrawable(Rid);
    	}
    }
    
    /** 设置view在当天是否显示
     * @param view 需要设置的view
     * @param markKey check markToday(tag)
     */
    public static void setVisibilityByDailyFlag(View view, String markKey) {
    	view.setVisibility(isMarkedToday(markKey) ? View.GONE : View.VISIBLE);
    }
    
    /** 
     * 隐藏view，并标记今天已处理
     */
    public static void hideAndMarkToday(View view, String markKey) {
    	// Only a visible view is hidden and marked; on a view already GONE or INVISIBLE nothing is
    	// recorded.
    	if (view.getVisibility() == View.VISIBLE) {
    		view.setVisibility(View.GONE);
    		markToday(markKey);
    	}
    }
    
    /** 某一模块(tag) 今天是否处理过
     */
    public static boolean isMarkedToday(String markKey) {
    	// The key is markKey followed by today's date in the default locale's medium format, so
    	// the flag lapses at the next local day and earlier keys stay stored. Flags are kept per
    	// user through UidPref under the current auth user id and default to false.
    	String today = SimpleDateFormat.getDateInstance().format(new Date());
    	return UidPref.forUid(CoreManager.getAuthCore().getUserId()).getBoolean(markKey + today, false);
    }
    
    /**
     * Writes the flag isMarkedToday reads; both must build the key with the same date format.
     */
    public static void markToday(String tag) {
    	String today = SimpleDateFormat.getDateInstance().format(new Date());
    	UidPref.forUid(CoreManager.getAuthCore().getUserId()).putBoolean(tag + today, true);
    }
	
}
