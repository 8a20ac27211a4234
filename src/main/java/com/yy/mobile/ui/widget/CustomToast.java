/*
 * Shows a long toast built from an inflated layout that holds a left text, an optional image and a
 * right text. The toast sits 100dp above the bottom of the screen. The static show takes its
 * context from CoreManager and returns early when all three inputs are empty.
 */
package com.yy.mobile.ui.widget;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.garvato.baseapi.R;
import com.garvato.core.CoreManager;
import com.yy.mobile.ui.utils.DensityUtils;

public class CustomToast {

    public CustomToast() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 显示一个自定义的toast。三个参数可以都为null
     */
    public static void show(String leftText, Drawable image, String rightText) {

        // Nothing to show when both texts are null or empty and there is no image.
        if (TextUtils.isEmpty(leftText) && TextUtils.isEmpty(rightText) && image == null) {
            return;
        }
        // Uses CoreManager's context, so callers need not pass one.
        View layout = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.common_custom_toast_layout, null);
        TextView leftTv = (TextView) layout.findViewById(R.id.left_title);
        ImageView imageView = (ImageView) layout.findViewById(R.id.image);
        TextView rightTv = (TextView) layout.findViewById(R.id.right_title);

        if (!TextUtils.isEmpty(leftText)) {
            leftTv.setText(leftText);
        } else {
            // An empty string is set explicitly so the view shows nothing instead of any text from
            // the layout.
            leftTv.setText("");
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightTv.setText(rightText);
        } else {
            rightTv.setText("");
        }
        if (image != null) {
            imageView.setImageDrawable(image);
        } else {
            // GONE rather than INVISIBLE, so a missing image takes no space between the two texts.
            imageView.setVisibility(View.GONE);
        }
        Toast toast = new Toast(CoreManager.getContext());
        // 100dp converted to pixels for the current screen density, used as the offset above the
        // bottom edge.
        int toastOffsetY = DensityUtils.dip2px(CoreManager.getContext(), 100);
        toast.setGravity(Gravity.BOTTOM, 0, toastOffsetY);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

    }
}
