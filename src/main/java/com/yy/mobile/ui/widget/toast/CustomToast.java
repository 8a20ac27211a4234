/*
 * Builds toasts and an in-window tip. makeText delegates to the platform toast, makeTextWithIcon
 * wraps an icon and white text in a custom toast view, and showClickableTip adds a text view
 * centred over the activity's content, removing it after TIP_MILLIS or when the ToastClickableSpan
 * reports a handled tap.
 */
package com.yy.mobile.ui.widget.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toasts: a plain one, one with an icon, and a tip over the screen whose part from start
 * to end can be tapped (a toast itself takes no taps). The tip goes away after a few seconds or
 * once its part is tapped.
 */
public class CustomToast {
    /**
     * Time in milliseconds before the tip removes itself.
     */
    private static final long TIP_MILLIS = 3500;

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeTextWithIcon(Context context, int iconRes, CharSequence text, int duration) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(0xCC000000);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        layout.addView(icon);
        layout.addView(textView);
        // A toast with a custom view; the duration is passed through unchanged.
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        return toast;
    }

    public static void showClickableTip(Activity activity, String tip, int start, int end, final ToastClickableSpan span) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Returns without showing anything when the activity has no content view.
        if (content == null) {
            return;
        }
        final TextView tipView = new TextView(activity);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0xCC000000);
        // Padding is in raw pixels, not dp.
        tipView.setPadding(24, 16, 24, 16);
        SpannableString text = new SpannableString(tip);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The tip closes only when the handler returns true; otherwise it stays until the
                // timeout.
                if (span.onClick(widget)) {
                    content.removeView(tipView);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The default ClickableSpan styling is applied first so the handler can override
                // it.
                super.updateDrawState(ds);
                span.updateDrawState(ds);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(text);
        // Without a link movement method taps on the span would not reach onClick.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        content.addView(tipView, params);
        // Posted on the tip view itself, so the removal is timed from when the tip was added.
        tipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(tipView);
            }
        }, TIP_MILLIS);
    }
}
