/*
 * Shows one anchor row (avatar, name, description, time label and a subscribe button) and fills it
 * from an AnchorInfo. onFinishInflate looks up the child views and wires the button, so bindAnchor
 * must only run after inflation. bindAnchor stores the info and position that the button's click
 * handler reads later. Clicks go to an outside SubscribeListener, which decides what subscribing
 * means, and the button's look changes only through setFocusTextViewState. Most setters compare
 * against the current value first, so rebinding a recycled row with the same data leaves its views
 * untouched.
 */
package com.yy.mobile.ui.channelofficialInfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.ui.utils.ThrottledClickListener;
import com.yy.mobile.ui.widget.DrawableCenterTextView;
import com.yy.mobile.util.StringUtils;

/**
 * 类名称：AnchorListItem <br>
 * 功能描述： 嘉宾 └── 名称 Item <br>
 */

public class AnchorListItem extends LinearLayout {
    /**
     * Receives subscribe and unsubscribe clicks; while it is null, clicks on the button do
     * nothing.
     */
    protected SubscribeListener subscribeListener;
    private AnchorInfo anchorInfo;
    private ImageView liveImage; //正在直播的推流标志
    private CircleImageView avatarImage; //头像
    private DrawableCenterTextView focusButton; //订阅按钮
    private TextView nameText; //名字
    private TextView descText; //描述
    private TextView timeTitle;
    private int mPosition;
    /**
     * Last colour applied to timeTitle, so repeated binds with the same state skip setTextColor;
     * it holds -1 until the first bind.
     */
    private int currentTextColor = -1;

    public AnchorListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        liveImage = (ImageView) findViewById(R.id.anchor_live_img);
        avatarImage = (CircleImageView) findViewById(R.id.anchor_img);
        focusButton = (DrawableCenterTextView) findViewById(R.id.anchor_focus);
        timeTitle = (TextView) findViewById(R.id.time_title);
        nameText = (TextView) findViewById(R.id.tv_anchor_name);
        descText = (TextView) findViewById(R.id.tv_anchor_dec);
        // The handler reads anchorInfo and mPosition when the click happens, so it always acts on
        // the latest bind. An anchor with isSubscribe true gets an unsubscribe request, any other
        // anchor gets a subscribe request.
        focusButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (anchorInfo != null) {
                    if (subscribeListener != null) {
                        if (anchorInfo.isSubscribe) {
                            subscribeListener.onUnSubscribeListener(mPosition, anchorInfo.uid);
                        } else {
                            subscribeListener.onSubscribeListener(mPosition, anchorInfo.uid);
                        }
                    }
                }
            }
        });
    }

    /**
     * A null anchorInfo is ignored, leaving the row showing whatever was bound before.
     */
    public void bindAnchor(int position, AnchorInfo anchorInfo) {
        if (null != anchorInfo) {
            this.anchorInfo = anchorInfo;
            this.mPosition = position;
            // An empty or null name hides the view and also clears its text, so a recycled row
            // does not keep the previous anchor's name.
            if (!TextUtils.isEmpty(anchorInfo.name)) {
                setViewVisibility(nameText, View.VISIBLE);
                setTextIfChanged(nameText, anchorInfo.name);
            } else {
                setViewVisibility(nameText, View.GONE);
                setTextIfChanged(nameText, "");
            }
            if (!TextUtils.isEmpty(anchorInfo.desc)) {
                setViewVisibility(descText, View.VISIBLE);
                setTextIfChanged(descText, anchorInfo.desc);
            } else {
                setViewVisibility(descText, View.GONE);
                setTextIfChanged(descText, "");
            }
            // An anchor who is live gets the "living" label in the highlight colour and the live
            // marker, and the subscribe button is hidden. Any other anchor gets the formatted
            // start time and the button.
            if (anchorInfo.isCurrent) {
                // Unlike the other text updates, this label is set unconditionally.
                timeTitle.setText(getResources().getString(R.string.str_anchor_living));
                int textColor = getResources().getColor(R.color.bg_high_light);
                if (currentTextColor != textColor) {
                    currentTextColor = textColor;
                    timeTitle.setTextColor(textColor);
                }
                setViewVisibility(focusButton, View.GONE);
                setViewVisibility(liveImage, View.VISIBLE);
            } else {
                setTextIfChanged(timeTitle, DateFormatter.formatDate(anchorInfo.startTime));
                int textColor =  getResources().getColor(R.color.shenqu_black);
                if (currentTextColor !=textColor) {
                    currentTextColor =textColor;
                    timeTitle.setTextColor(textColor);
                }
                setViewVisibility(focusButton, View.VISIBLE);
                setViewVisibility(liveImage, View.GONE);
            }
            // The avatar loads at half decode size, with R.drawable.default_portrait passed as the
            // default image.
            ImageLoader.getInstance().load((anchorInfo.avatar), avatarImage, DecodeOptions.getHalfSizeOptions(), R.drawable.default_portrait);
            //设置订阅按钮状态
            setFocusTextViewState(anchorInfo.isSubscribe);
        }
    }

    /**
     * Tolerates a null view and calls setVisibility only when the visibility actually changes.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }


    /**
     * Sets the text when the view has none or when StringUtils.equal reports a difference. For
     * example, rebinding "Alice" over "Alice" makes no call.
     */
    private void setTextIfChanged(TextView textV, String content) {
        if (null != textV
                && (null == textV.getText() || (null != textV.getText() && !StringUtils.equal(textV.getText().toString(), content)))) {
            textV.setText(content);
        }
    }

    /**
     * Compares the button's current label with the label expected for isFocus and returns early on
     * a match, so colours, background and icon are only rebuilt on a real state change. Subscribed
     * shows a centred unsubscribe label with no icon; unsubscribed shows the follow icon left of a
     * vertically centred subscribe label.
     */
    public void setFocusTextViewState(boolean isFocus) {
        if (focusButton.getText() == null || !StringUtils.equal(focusButton.getText().toString(), isFocus ? getResources().getString(R.string.str_unsubscribe) : getResources().getString(R.string.str_subscribe))) {
            if (isFocus) {
                focusButton.setText(getResources().getString(R.string.str_unsubscribe));
                focusButton.setTextColor(getResources().getColor(R.color.txt_color_follow));
                focusButton.setGravity(Gravity.CENTER);
                focusButton.setBackgroundResource(R.drawable.bg_lian_mai_apply_diable);
                focusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                Drawable focus = getResources().getDrawable(R.drawable.living_icon_follow_new);
                // setCompoundDrawables uses the drawable's existing bounds, so without this
                // setBounds the icon would have zero size.
                focus.setBounds(0, 0, focus.getMinimumWidth(), focus.getMinimumHeight());
                focusButton.setCompoundDrawables(focus, null, null, null);
                focusButton.setBackgroundResource(R.drawable.bg_lian_mai_apply_text);
                focusButton.setTextColor(getResources().getColor(R.color.txt_color_unfollow));
                focusButton.setText(getResources().getString(R.string.str_subscribe));
                focusButton.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
    }

    /**
     * Both callbacks carry the row position and the anchor's uid taken from the last bind.
     */
    public interface SubscribeListener {
        void onSubscribeListener(int position, long uid);

        void onUnSubscribeListener(int position, long uid);
    }

    public void setSubscribeListener(SubscribeListener subscribeListener) {
        this.subscribeListener = subscribeListener;

    }

}
