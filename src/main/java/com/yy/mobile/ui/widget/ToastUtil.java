/*
 * Shows short centred or positioned toasts with custom layouts. showResultToast, show and
 * showTipAt share one static Toast. Whichever of them runs first creates it with its own layout,
 * gravity and offsets, and later calls by any of them reuse that Toast's view and look up children
 * by id in it. The layout, position and duration from that first creation therefore stay, and an
 * icon or text set by one method remains until another overwrites it. showTipOrToast can instead
 * build a separate Toast on each call.
 */
package com.yy.mobile.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.yy.mobile.framework.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLogger;

/**
 * Toast定制
 */
public class ToastUtil {
	/**
	 * Created from the application context, so the shared Toast does not keep the calling Activity
	 * referenced.
	 */
	private static Toast toast;
    
    static {
        toast = null;
    }

	public ToastUtil() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * 显示带成功或失败图标的文字提示
	 */
	public static void showResultToast(Context context, String text, boolean isOk) {
		View view = null;
		if( toast == null ) {
			toast = new Toast(context.getApplicationContext());
			view = View.inflate(context.getApplicationContext(), R.layout.toast_layout, null);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
		    MLogger.debug("MyToast", "mytoast show");
			// The view found here is whichever layout the first call inflated, not necessarily
			// toast_layout.
			view = toast.getView();
		}
		if( view != null) {
			RecycleImageView imageView = (RecycleImageView) view.findViewById(R.id.iv_icon);
			TextView textView = (TextView) view.findViewById(R.id.tv_text);
			// The icon is loaded only for an Activity that is not finishing. In any other case the
			// image keeps whatever icon was set last, and a failed load is only logged.
			if (context instanceof Activity) {
                boolean isFinishing = ((Activity) context).isFinishing();
                if (!isFinishing) {
                    try {
                        if (isOk) {
                            ImageLoader.getInstance().requestResourceImage(
                                    R.drawable.icon_right, imageView, DecodeOptions.getDefaultOptions());
                        } else {
                            ImageLoader.getInstance().requestResourceImage(
                                    R.drawable.icon_wrong, imageView, DecodeOptions.getDefaultOptions());
                        }
                    } catch (Exception e) {
                        MLogger.error("SuccessAndFailToast", e);
                    }
                }
            }
			// Null or empty text leaves the previous text on screen.
			if( !TextUtils.isEmpty(text)) {
				textView.setText(text);
			}
		}
		toast.show();
	}
	
	/**
	 * 显示“松手取消发送”提示
	 */
    public static void show(Context context) {
        View view = null;
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
            view = View.inflate(context.getApplicationContext(), R.layout.toast_layout_imvoice, null);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            MLogger.debug("MyToast", "mytoast show");
            view = toast.getView();
        }
        if (view != null) {
            // Lookups go by id into the shared view, so they depend on the layout the first caller
            // inflated.
            RecycleImageView imageView = (RecycleImageView) view.findViewById(R.id.iv_icon);
            TextView textView = (TextView) view.findViewById(R.id.tv_text);
            ImageLoader.getInstance().requestResourceImage(
                    R.drawable.cancel_send_icon, imageView, DecodeOptions.getDefaultOptions());
            textView.setText("松手取消发送");
        }
        toast.show();
    }

    /**
     * 使用共享的Toast显示文字提示，位置只在首次创建时设置
     */
	public static void showTipAt(Context context, String tip, int gravity, int x, int y) {
		View view = null;
		if(toast == null ) {
			toast = new Toast(context.getApplicationContext());
			view = View.inflate(context.getApplicationContext(), R.layout.toast_layout_imvoice_tip, null);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(gravity, x, y);
		} else {
			// The gravity, x and y given here take effect only if this call creates the shared
			// Toast.
			view = toast.getView();
		}
		if( view != null) {
			TextView textView = (TextView) view.findViewById(R.id.tv_text);
			textView.setText(tip);
		}
		toast.show();
	}
	/**
	 * 显示文字提示
	 * @param useToast true 则新建独立的Toast，否则复用共享的Toast并居中显示
	 */
	public static void showTipOrToast(Context ctx,String tip, int gravity, int x, int y, boolean useToast) {
		if(useToast) {
			// This local Toast hides the static field. Each call gets a new Toast placed with the
			// caller's gravity and offsets, and the shared Toast is left untouched.
			Toast toast = new Toast(ctx.getApplicationContext());
			View view = View.inflate(ctx, R.layout.toast_layout_imvoice_tip, null);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(gravity, x, y);
			if( view != null) {
				TextView textView = (TextView) view.findViewById(R.id.tv_text);
				textView.setText(tip);
			}
			toast.show();
		} else {
			// Passes Gravity.CENTER whatever gravity was given, and x and y matter only if the
			// shared Toast does not yet exist.
			showTipAt(ctx, tip, Gravity.CENTER, x, y);
		}
	}

    public static void showSimpleTip(Context context, String tips) {
        // Centred with no offset, but like any showTipAt call it takes the place set when the
        // shared Toast was first created.
        showTipAt(context, tips, Gravity.CENTER, 0, 0);
    }

	
}
