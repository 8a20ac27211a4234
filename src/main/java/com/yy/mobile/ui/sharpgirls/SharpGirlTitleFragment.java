/*
 * Title bar fragment with a back button, either a text title or an image title, and a row of
 * right-hand buttons described by RightBtnInfo. The title setters store their value in fields and
 * touch the views only once they exist, and onCreateView replays the stored value, so a title can
 * be set before or after the view is built. addRightBtn inflates one button per call and tags it
 * with its info so a shared click listener can read it back; updateBtnCheckedState swaps its icon,
 * and clearTitle removes all of them. Each badge view takes its button's identifier as its view id
 * so updateMsgStatus can find it later through the activity.
 */
package com.yy.mobile.ui.sharpgirls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.live.gson.RightBtnInfo;

import java.util.ArrayList;
import java.util.List;

public class SharpGirlTitleFragment extends BaseFragment {
    private TextView titleText;
    private View backBtn;
    private String titleTextValue;
    /**
     * Only a positive resource id counts as an image title; -1 or any value of zero or below means
     * none.
     */
    private int titleImageRes = -1;
    private ImageView titleImage;
    private LinearLayout rightContainer;

    /**
     * Back taps are forwarded here; while it is null, tapping back does nothing.
     */
    private View.OnClickListener backListener;

    /**
     * Info for each right button currently in the container; it is cleared together with the
     * container's views.
     */
    private List<RightBtnInfo> rightBtnInfos = new ArrayList<RightBtnInfo>();

    public SharpGirlTitleFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static SharpGirlTitleFragment getInstance() {
        return new SharpGirlTitleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.layout_sharp_girls_title, container, false);

        titleText = (TextView) rootview.findViewById(R.id.text_title);
        titleImage = (ImageView) rootview.findViewById(R.id.image_title);
        backBtn = rootview.findViewById(R.id.back);
        rightContainer = (LinearLayout) rootview.findViewById(R.id.right_container);
        // The listener reads backListener when clicked, so setBackListener works whether it is
        // called before or after the view exists.
        backBtn.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                if (backListener != null) {
                    backListener.onClick(view);
                }
            }
        });

        // An image title takes priority over text; with neither set, the layout's own text is left
        // as it is.
        if (titleImageRes > 0) {
            setTitleImage(titleImageRes);
        } else if(!EmptyUtils.empty(titleTextValue)) {
            setTitleText(titleTextValue);
        }

        return rootview;
    }

    public void hideTitleText() {
        if (titleText != null) {
            titleText.setText("");
            titleText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Setting text also resets titleImageRes to -1, so a later onCreateView shows the text rather
     * than an old image.
     */
    public void setTitleText(String title) {
        this.titleTextValue = title;
        this.titleImageRes = -1;
        if (titleText != null && titleImage != null) {
            titleText.setText(titleTextValue);
            titleImage.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears any stored text. A resId of zero or below ends with both the image and the text
     * invisible.
     */
    public void setTitleImage(int resId) {
        this.titleTextValue = "";
        this.titleImageRes = resId;
        if (titleText != null && titleImage != null) {
            titleImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.INVISIBLE);
            if (titleImageRes > 0) {
                titleImage.setImageResource(titleImageRes);
            } else {
                titleImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Removes only the right-hand buttons and their infos; the title text and image are untouched.
     */
    public void clearTitle() {
        if (rightContainer != null && rightBtnInfos != null) {
            rightContainer.removeAllViews();
            rightBtnInfos.clear();
        }
    }

    /**
     * backBtn is assigned in onCreateView, so calling this before the view is created throws a
     * NullPointerException.
     */
    public void SetBackBtnState(int state){
        backBtn.setVisibility(state);
    }

    public void setBackListener(View.OnClickListener backListener) {
        this.backListener = backListener;
    }

    public void setRightContainerWidth(int width) {
        return;
    }

    /**
     * Needs rightContainer from onCreateView. A null btnInfo is ignored, and every button that
     * gets past the checks is appended after any existing ones.
     */
    public void addRightBtn(RightBtnInfo btnInfo, View.OnClickListener listener) {
        if (btnInfo == null) {
            return;
        }

        int width = -1;
        int res = -1;
        boolean isImageBtn = true;
        // Icon codes 1000 to 1005 become image buttons, all with the short width except 1003,
        // which gets the long width. Any other code becomes a text button showing btnInfo.title at
        // the text-button width; for example, code 7 gives a text button.
        switch (btnInfo.icon) {
            case 1000:
                width = (int) getResources().getDimension(R.dimen.right_btn_short_width);
                isImageBtn = true;
                res = R.drawable.selector_sharp_girl_post;
                break;
            case 1001:
                width = (int) getResources().getDimension(R.dimen.right_btn_short_width);
                isImageBtn = true;
                res = R.drawable.selector_sharp_girl_msg;
                break;
            case 1002:
                width = (int) getResources().getDimension(R.dimen.right_btn_short_width);
                isImageBtn = true;
                res = com.ixnofen.R.drawable.selector_sharp_girl_share;
                break;
            case 1003:
                width = (int) getResources().getDimension(R.dimen.right_btn_long_width);
                isImageBtn = true;
                res = R.drawable.selector_sharp_girl_only_owner;
                break;
            case 1004:
                width = (int) getResources().getDimension(R.dimen.right_btn_short_width);
                isImageBtn = true;
                res = R.drawable.selector_sharp_girl_close;
                break;
            case 1005:
                width = (int) getResources().getDimension(R.dimen.right_btn_short_width);
                isImageBtn = true;
                res = R.drawable.selector_sharp_girl_clear;
                break;

            default:
                isImageBtn = false;
                width = (int) getResources().getDimension(R.dimen.sharp_right_text_btn);
                break;
        }

        // an image button needs a drawable; text buttons are always added
        if (res < 0 && isImageBtn) {
            return;
        }

        rightBtnInfos.add(btnInfo);
        // Every button is as tall as the top header dimension, while its width comes from the
        // switch above.
        final int height = (int) getResources().getDimension(com.ixnofen.R.dimen.top_header_height);

        // The layout is inflated with no parent, so the LinearLayout params built below decide its
        // size when it is added.
        View rootview = ViewInflater.inflateLayout(LayoutInflater.from(getActivity()), R.layout.layout_sharp_girl_right_btn);
        ImageView imageBtn = (ImageView) rootview.findViewById(R.id.image_btn);
        TextView textBtn = (TextView) rootview.findViewById(R.id.text_btn);
        if (isImageBtn) {
            imageBtn.setImageResource(res);
            imageBtn.setVisibility(View.VISIBLE);
            textBtn.setVisibility(View.GONE);
        } else {
            textBtn.setText(btnInfo.title);
            textBtn.setVisibility(View.VISIBLE);
            imageBtn.setVisibility(View.GONE);
        }

        TextView newsView = (TextView) rootview.findViewById(R.id.news);
        // The badge view gets the button's identifier as its id, which is how updateMsgStatus
        // finds it. If two buttons share an identifier, only the first match is reached.
        newsView.setId(btnInfo.identifier);
        if (EmptyUtils.empty(btnInfo.badge)) {
            newsView.setVisibility(View.INVISIBLE);
        } else {
            newsView.setVisibility(View.VISIBLE);
            newsView.setText(btnInfo.badge);
        }

        // A selectable button starts with the state icon for its current selected value, without
        // toggling, replacing the selector drawable set above.
        if (btnInfo.selectable) {
            updateBtnCheckedState(rootview, btnInfo, false);
        }

        // The tag carries the info so one shared listener can tell which button was tapped.
        rootview.setOnClickListener(listener);
        rootview.setTag(btnInfo);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        rightContainer.addView(rootview, lp);
    }

    /**
     * Used on taps: it flips info.selected and then redraws the icon.
     */
    public void updateBtnCheckedState(View view, RightBtnInfo info) {
        updateBtnCheckedState(view, info, true);
    }

    /**
     * For icon 1001 with selected false and toggle true, selected becomes true and
     * tab_msg_icon_pressed is shown.
     */
    public void updateBtnCheckedState(View view, RightBtnInfo info, boolean toggle) {
        if (view == null || info == null) {
            return;
        }

        // This changes the caller's RightBtnInfo itself, so the new state stays in the object
        // tagged on the view.
        if (toggle) {
            info.selected = !info.selected;
        }

        int res = -1;
        switch (info.icon) {
            case 1000:
                if (info.selected) {
                    res = R.drawable.tab_post_icon_pressed;
                } else {
                    res = R.drawable.tab_post_icon_unpressed;
                }
                break;
            case 1001:
                if (info.selected) {
                    res = R.drawable.tab_msg_icon_pressed;
                } else {
                    res = R.drawable.tab_msg_icon_unpressed;
                }
                break;
            case 1002:
                if (info.selected) {
                    res = com.ixnofen.R.drawable.sharp_girl_share_pressed;
                } else {
                    res = com.ixnofen.R.drawable.sharp_girl_share_normal;
                }
                break;
            case 1003:
                if (info.selected) {
                    res = R.drawable.tab_only_owner_icon_pressed;
                } else {
                    res = R.drawable.tab_only_owner_icon_upressed;
                }
                break;
            case 1004:
                if (info.selected) {
                    res = R.drawable.tab_close_icon_pressed;
                } else {
                    res = R.drawable.tab_close_icon_unpressed;
                }
                break;
            case 1005:
                if (info.selected) {
                    res = R.drawable.tab_clear_icon_pressed;
                } else {
                    res = R.drawable.tab_clear_icon_unpressed;
                }
                break;

            default:
                break;
        }

        // Text buttons have no state drawables, so they keep their look here even though selected
        // may already have been flipped.
        if (res < 0) {
            return;
        }

        view.setTag(info);
        ImageView imageBtn = (ImageView) view.findViewById(R.id.image_btn);
        imageBtn.setImageResource(res);
    }

    /**
     * Shifts the identifier left by two bits, which multiplies it by four; for example, identifier
     * 5 gives 20.
     */
    public int createBtnId(RightBtnInfo info) {
        return info.identifier << 2;
    }

    /**
     * Searches the whole activity by view id, so it reaches the badges that addRightBtn created.
     * An empty message hides the badge, and an id with no matching view changes nothing.
     * getActivity() must be non-null here.
     */
    public void updateMsgStatus(int id, String message) {
        MLogger.verbose(this, "lmorgan, id = " + id + ", badge = " + message);
        TextView newsView = (TextView) getActivity().findViewById(id);
        if (newsView != null) {
            if (EmptyUtils.empty(message)) {
                newsView.setVisibility(View.INVISIBLE);
            } else {
                newsView.setVisibility(View.VISIBLE);
                newsView.setText(message);
            }
        }
    }

    public static class ViewInflater {
        public ViewInflater() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * With a null root, the layout params in the XML root are not applied, so callers must
         * supply their own when adding the view.
         */
        public static View inflateLayout(LayoutInflater inflater, int resId) {
            return inflater.inflate(resId, null);
        }
    }
}
