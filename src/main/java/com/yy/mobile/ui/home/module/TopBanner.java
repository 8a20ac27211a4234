/*
 * A home-page banner made of an auto-scrolling gallery, a row of radio-button dots and an "enter
 * live" button. setBanners copies the cards, hands them to the gallery, rebuilds one dot per card
 * and shows the enter button only for type 1001. On each gallery selection, the listener maps the
 * position back to a card, checks the matching dot, rewires the enter button for that card's type
 * and reports the ad position. setNavigation and setBannerId supply the values the reports read
 * and should be called before selections happen.
 */
package com.yy.mobile.ui.home.module;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.home.LivingStatistics;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.adposmintor.AdPosMonitorService;
import com.garvato.core.live.livedata.LiveCard;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.mobilelive.IMobileLiveView;

import java.util.ArrayList;
import java.util.List;

public class TopBanner extends RelativeLayout {
    private static final int FLIP_INTERVAL = 3000;

    public TopBanner(Context context) {
        super(context);
        init();
    }

    public TopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the layout into this view and then looks up the gallery, button and dot group in
     * it; the selection listener is attached once here and is not replaced by later setBanners
     * calls.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_living_banner, this, true);
        gallery = (TopBannerGallery) findViewById(R.id.banner_gallery);
        enterLiveButton = (TextView) findViewById(R.id.banner_enter_live_btn);
        dotGroup = (RadioGroup) findViewById(R.id.living_banner_radiogroup);
        gallery.setFlipInterval(FLIP_INTERVAL);
        gallery.setOnItemSelectedListener(itemSelectedListener);
    }

    TopBannerGallery gallery;
    TextView enterLiveButton;
    RadioGroup dotGroup;
    private List<LiveCard> items = new ArrayList<LiveCard>();
    private LiveNavInfo liveNavInfo;
    private LiveNavSubItem liveNavExtra;
    private int bannerId;

    public void setBanners(List<LiveCard> banners, int typeId) {
        // An equal list returns early, so the gallery, dots and selection are left as they are.
        if (items.equals(banners) || banners == null) {
            return;
        }
        items.clear();
        items.addAll(banners);
        if (dotGroup != null) {
            // With zero or one card there is nothing to page through, so the dots are hidden.
            if (items.size() <= 1) {
                dotGroup.setVisibility(View.GONE);
            } else {
                dotGroup.setVisibility(View.VISIBLE);
            }
        }

        // The gallery gets the caller's list, while items keeps a separate copy.
        gallery.setBanners(banners, typeId);
        type = typeId;
        createDots(banners);
        // Checks the first dot, which expects at least one banner, since with none getChildAt(0)
        // is null.
        dotGroup.check(dotGroup.getChildAt(0).getId());
        // Only type 1001 shows the button for every card; type 1006 shows or hides it per selected
        // card in the selection listener.
        if (typeId != 1001) {
            enterLiveButton.setVisibility(View.GONE);
        } else {
            enterLiveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The typeId from the last setBanners call; it decides how the selection listener wires the
     * enter button.
     */
    int type;
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!EmptyUtils.empty(gallery.getData())) {
                // Gallery positions can run past the card count, so they are taken modulo it: with
                // 3 cards, position 7 picks card 1 and reports pos 2.
                final LiveCard item = items.get(position % items.size());
                dotGroup.check(dotGroup.getChildAt(position % gallery.getData().size()).getId());
                final int pos = position % items.size() + 1;
                // For 1001, card type 1 opens the channel with uid and thumbnail, types 4 and 8
                // use the shorter overload, and any other card type only reports the click.
                if (type == 1001) {
                    enterLiveButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.type == 1) {
                                if (CoreManager.getCore(IMobileLiveView.class) != null) {
                                    CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(getContext(), item.sid, item.ssid, item.uid, "homePage", String.valueOf(item.tpl), item.thumb, 0, null);
                                }
                            } else if (item.type == 4 || item.type == 8) {
                                if (CoreManager.getCore(IMobileLiveView.class) != null) {
                                    CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(getContext(), item.sid, item.ssid, "homePage", String.valueOf(item.tpl), null);
                                }
                            }
                            LivingStatistics.reportNavClick(liveNavInfo, liveNavExtra, 1001,
                                    bannerId, String.valueOf(item.id), pos, item.sid, item.uid, "", "");
                        }
                    });

                } else if (type == 1006) {
                    // For 1006, only cards tagged 1 show the button, which opens the card's url;
                    // an empty url makes the tap do nothing.
                    if (item.tag == 1) {
                        enterLiveButton.setVisibility(View.VISIBLE);
                        enterLiveButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!EmptyUtils.empty(item.url)) {
                                    RestRouter.getInstance().openPath((Activity) getContext(), item.url);
                                    LivingStatistics.reportNavClick(liveNavInfo, liveNavExtra, 1006, bannerId, String.valueOf(item.id), pos, item.sid, item.uid, "", "");
                                }
                            }
                        });
                    } else {
                        enterLiveButton.setVisibility(View.GONE);
                    }
                }
                // Reported on every selection, with a key of biz, bannerId and card id joined by
                // underscores; liveNavInfo must already be set.
                CoreManager.getCore(AdPosMonitorService.class).reportAdPosition("Banner", liveNavInfo.biz + "_" + bannerId + "_" + item.id, true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Removes the old dots and adds one per card, each with the base id plus its index so check()
     * can target dot i by id.
     */
    private void createDots(List<LiveCard> items) {
        dotGroup.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setId(0x1234 + i);
            radioButton.setButtonDrawable(getContext().getResources().getDrawable(R.drawable.top_banner_selector));
            dotGroup.addView(radioButton, createDotLayoutParams());
        }

        dotGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TopBanner.this.items.size(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                }
            }
        });
    }

    /**
     * getDimension gives pixels; 12 pixels are added to the width only, e.g. a 20 px dimension
     * gives 32 by 20.
     */
    private RadioGroup.LayoutParams createDotLayoutParams() {
        int size = (int) getResources().getDimension(R.dimen.home_top_banner_dot);
        return new RadioGroup.LayoutParams(size + 12, size);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gallery.setOnItemClickListener(listener);
    }

    /**
     * Scrolling is only started with two or more cards; stopping always goes through to the
     * gallery.
     */
    public void startAutoScroll() {
        if (items.size() > 1) {
            gallery.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        gallery.stopAutoScroll();
    }

    /**
     * Used as the banner id in click reports and in the ad-position key.
     */
    public void setBannerId(int id) {
        this.bannerId = id;
    }

    public void setNavigation(LiveNavInfo info, LiveNavSubItem extra) {
        liveNavInfo = info;
        liveNavExtra = extra;
    }
}
