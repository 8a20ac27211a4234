/*
 * Builds and drives a seat banner view: createView inflates the layout, caches its child views and
 * feeds width reports from the scrolling text view into adjustMarqueeWidth, so the background
 * grows with the text. updateSeatInfo fills in bolded text and a round avatar, setBossSeatState
 * switches avatar visibility and click handling, and the getters hand the views to the caller.
 * createView must run first; until then the fields are null and the guarded methods do nothing.
 */
package com.yy.mobile.ui.marquee;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.util.ScreenUtils;

public class SongBossSeatController {

    public static final int STATE_DISABLED = 1;
    public static final int STATE_ENABLED = 2;

    private RelativeLayout seatRoot;
    private RelativeLayout marqueeBg;
    private CircleImageView headerImage;
    private SongChooseSeatMarqueeLayout marqueeLayout;
    private Button learnMoreButton;
    private FrameLayout medalMarqueeLayout;

    private View rootView = null;

    private FragmentActivity mActivity;

    /**
     * Screen width minus 60dp, computed once in createView; it is the upper bound for the
     * background width.
     */
    private int availableWidth = 0;

    /**
     * The context must be a FragmentActivity, or the cast throws. The layout is inflated without a
     * parent, so the caller has to add the returned view to its own container.
     */
    public View createView(Context context){
        mActivity = (FragmentActivity)context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_liveroom_special_view, null);
        seatRoot = (RelativeLayout)rootView.findViewById(R.id.song_boss_seat_root);
        marqueeBg = (RelativeLayout)rootView.findViewById(R.id.song_boss_marque_bg);
        headerImage = (CircleImageView)rootView.findViewById(R.id.seat_header_image);
        marqueeLayout = (SongChooseSeatMarqueeLayout)rootView.findViewById(R.id.song_boss_marque);
        learnMoreButton = (Button)rootView.findViewById(R.id.song_choose_learn_more);
        medalMarqueeLayout = (FrameLayout)rootView.findViewById(R.id.medal_marquee_fl);

        availableWidth = (int)(ScreenUtils.getScreenWidth(mActivity) - ScreenUtils.dpToPx(60,mActivity));

        marqueeBg.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            }
        });
        learnMoreButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            }
        });

        // Each time the text view reports its content width, the background and the text area are
        // resized to fit it.
        marqueeLayout.setOnSongSeatWidthListener(new SongChooseSeatMarqueeLayout.WidthListener() {

            @Override
            public void onWidthChanged(float width) {
                adjustMarqueeWidth(width);
            }
        });

        return rootView;
    }

    public void onSongInfoUpdated(String userImg, String userName, String songName){
    }

    /**
     * Values other than the two constants are ignored. Disabling hides the avatar with INVISIBLE,
     * so its space stays reserved, and stops both click targets from responding; enabling reverses
     * each step.
     */
    public void setBossSeatState(int state){
        switch (state){
            case STATE_DISABLED:
                if(headerImage != null){
                    headerImage.setVisibility(View.INVISIBLE);
                }
                if(marqueeBg != null){
                    marqueeBg.setClickable(false);
                }
                if(learnMoreButton != null){
                    learnMoreButton.setClickable(false);
                }
                break;
            case STATE_ENABLED:
                if(marqueeBg != null){
                    marqueeBg.setClickable(true);
                }
                if(learnMoreButton != null){
                    learnMoreButton.setClickable(true);
                }
                if(headerImage != null){
                    headerImage.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void setMedalBackground(int resId){
        if(medalMarqueeLayout != null){
            medalMarqueeLayout.setBackgroundResource(resId);
        }
    }

    /**
     * Nothing happens before createView. userName and songName must be non-null, because their
     * lengths set the span offsets.
     */
    public void updateSeatInfo(String avatarUrl, String userName, String songName){
        if(mActivity != null && marqueeBg != null){
            // Set marquee content
            SpannableString spanText = new SpannableString("正在为" + userName + "唱" + songName);
            // Offsets count from the three-character prefix: the name span covers 3 to 3 plus the
            // name length, and the song span starts one further to skip the single connecting
            // character. Name "Ann" and song "Hey" give a 10-character string, bold at 3–6 and
            // 7–10.
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 3, 3 + userName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 3 + userName.length() + 1, 3 + userName.length() + 1 + songName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            marqueeLayout.setText(spanText);

            // The avatar is loaded at 32dp square, with the default portrait passed for both
            // fallback images.
            ImageLoader.getInstance().loadImage(avatarUrl, headerImage,
                    (int)ScreenUtils.dpToPx(32, mActivity),
                    (int)ScreenUtils.dpToPx(32, mActivity),
                    R.drawable.default_portrait,
                    R.drawable.default_portrait);
        }
    }

    public RelativeLayout getMarqueeBg(){
        return marqueeBg;
    }

    /**
     * Returns 0 before createView, and also before the first measure pass.
     */
    public int getMarqueeBgWidth(){
        if(marqueeBg == null){
            return 0;
        }
        return marqueeBg.getMeasuredWidth();
    }

    public RelativeLayout getSeatRoot(){
        return seatRoot;
    }

    public SongChooseSeatMarqueeLayout getMarqueeLayout(){
        return marqueeLayout;
    }

    /**
     * The text area gets the reported width and the background 84dp more, until that total would
     * pass availableWidth; then the background is clamped to availableWidth and the text area to
     * availableWidth minus 84dp. A visible learn-more button adds 59dp after either branch. At
     * 1080px and density 3: available 900, padding 252, so width 500 gives text 500 and background
     * 752, while width 800 gives text 648 and background 900.
     */
    private void adjustMarqueeWidth(float width){
        float paddingWidth = ScreenUtils.dpToPx(84, mActivity);
        if(marqueeBg != null){
            ViewGroup.LayoutParams params = marqueeBg.getLayoutParams();
            if (width > availableWidth - paddingWidth) {
                width = availableWidth;
                if(marqueeLayout != null) {
                    marqueeLayout.setMarqueWidth((int)(width - paddingWidth));
                }
                params.width = (int)width;
            } else {
                marqueeLayout.setMarqueWidth((int)width);
                params.width = (int)(width + paddingWidth);
            }
            if(learnMoreButton.getVisibility() == View.VISIBLE){
                params.width += (int)ScreenUtils.dpToPx(59, mActivity);
            }
            marqueeBg.setLayoutParams(params);
        }
    }

    /**
     * Does nothing before createView.
     */
    public void resetMarquee(){
        if(marqueeLayout != null){
            marqueeLayout.resetAnimation();
        }
    }

}
