/*
 * Shows a bottom-anchored popup of live sound effects, laid out as two-row grids in a paging view,
 * above a strip for the current accompaniment track. Building the view shows a loading bar and
 * posts a 10 second timeout. onActivityCreated asks the link list core to refresh, and a non-empty
 * onQuerySoundEffectType cancels the timeout and builds one GridView per page, each with its own
 * indicator dot. A grid cell click either plays an effect through the media core or starts its
 * download. Download, play-end and click events then refresh every page through
 * SoundEffectPagerAdapter. Music callbacks fill in the track strip.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.MobileLiveMusicComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.MobileLiveMusicControllerBehavior;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.widget.FixedDurationScroller;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.livemusic.IMobileLiveMusicDbClient;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mobilelive.IMobileLiveMusicCore;
import com.garvato.core.mobilelive.IMobileLiveSoundEffectClient;
import com.garvato.core.mobilelive.IMobileliveMusicClient;
import com.garvato.core.mobilelive.MobileLiveLinkList;
import com.garvato.core.mobilelive.MobileLiveMusicInfo;
import com.garvato.core.mobilelive.MobileLiveMusicManager;
import com.garvato.core.mobilelive.MobileLiveSoundEffect;
import com.garvato.core.statistic.StatisticApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Works as a dialog-style popup. The core references fetched in onCreate are read by the click
 * handlers that onCreateView and getView attach.
 */
public class MobileLiveSoundEffectComponent extends PopupComponent {

    private View rootView = null;
    /**
     * Holds one indicator dot per pager page, in page order. addPageIndicators rebuilds it, and
     * onPageSelected indexes it by page position, so it holds one entry per page the pager shows.
     */
    private List<ImageView> pointViews = new ArrayList<ImageView>();
    /**
     * Page whose dot is currently drawn as selected. It is reset to 0 whenever the dots are
     * rebuilt, because a fresh adapter opens on page 0.
     */
    private int previousPosition = 0;
    private IAuthCore authCore;
    /**
     * Supplies refreshLinks for fetching the effect list and addLink for downloading a single
     * effect.
     */
    private MobileLiveLinkList soundEffectClient = null;
    private MediaCore mediaClient;
    private View musicPlayButton;
    private TextView musicNameText;
    private ProgressBar progressBar;
    private TextView noDataView;
    /**
     * Last result accepted by onQueryMusicInfo. When nothing is playing, the accompaniment button
     * starts this track from its file path. It stays null until a matching query arrives.
     */
    private MobileLiveMusicInfo musicInfo;

    /**
     * Keeps up to two pages on each side of the current page attached.
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 2;
    private static final int GRID_SPAN = 3;
    /**
     * Portrait page size: two rows of GRID_SPAN columns, giving 6 cells. getPageItems halves the
     * size to get the column count.
     */
    private static final int MIN_PAGE_ITEMS = 2 * GRID_SPAN;
    /**
     * Landscape page size: 10 cells, giving 5 columns in two rows.
     */
    private static final int MAX_PAGE_ITEMS = 5 * 2;
    /**
     * Passed to FixedDurationScroller when it replaces the pager's own scroller.
     */
    private static final int SCROLL_DANRATION = 1500;

    private MobileLiveSoundEffectViewPager viewPager;
    private FixedDurationScroller scroller;
    private SoundEffectPagerAdapter pagerAdapter;
    private LinearLayout pointContainer;

    public static MobileLiveSoundEffectComponent newInstance() {
        return new MobileLiveSoundEffectComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen, no-title base theme. onCreateDialog then makes the window
        // transparent and sizes it to the bottom of the screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        authCore = CoreManager.getAuthCore();
        mediaClient = CoreManager.getCore(MediaCore.class);
        soundEffectClient = CoreManager.getCore(MobileLiveLinkList.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside the popup dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Clearing the dim flag keeps the live view behind fully visible. The window is full
        // width, 240 dp tall and pinned to the bottom.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dipToPx(240f, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If inflation fails, including running out of memory, the method returns whatever
        // rootView holds at that point. The music strip, the pager and the button listeners below
        // are then never set up.
        try {
            rootView = inflater.inflate(R.layout.mobile_live_sound_effect, container, false);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_bar);
            noDataView = (TextView) rootView.findViewById(R.id.sound_effect_nodata);
            noDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry path: asks for the list again and restarts the same 10 second timeout
                    // that loadTimeoutTask enforces.
                    soundEffectClient.refreshLinks();
                    noDataView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    ((LiveBaseActivity) getActivity()).getHandler().postDelayed(loadTimeoutTask, 10 * 1000L);
                }
            });
        } catch (InflateException e) {
            e.printStackTrace();
            return rootView;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return rootView;
        }
        // Restores the last played track id from preferences and hands it to the music core as the
        // title.
        String musicId = CommonPrefs.getInstance().getString("last_played_music_id", "");
        CoreManager.getCore(IMobileLiveMusicCore.class).setMusicTitle(musicId);

        musicPlayButton = rootView.findViewById(R.id.img_music_play);
        musicNameText = (TextView) rootView.findViewById(R.id.music_name);
        // The pager must exist before any effect list arrives, because populateGrids sets its
        // adapter.
        initViewPager();
        // The loading bar stays visible until a non-empty list reaches onQuerySoundEffectType or
        // loadTimeoutTask fires after 10 seconds.
        progressBar.setVisibility(View.VISIBLE);
        ((LiveBaseActivity)getActivity()).getHandler().postDelayed(loadTimeoutTask, 10 * 1000L);

        pointContainer = (LinearLayout) rootView.findViewById(R.id.ll_bottom_point);

        musicPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the music component only when the template provides one that is not
                // already added, and hides this popup in the same step.
                if (getTemplate() != null && getTemplate().getComponent(MobileLiveMusicComponent.class) != null) {
                    ShowableComponent showableComponent = getTemplate().getComponent(MobileLiveMusicComponent.class);
                    if (showableComponent != null && !((Fragment) showableComponent).isAdded()) {
                        showableComponent.show(null);
                        hide();
                    }
                }
            }
        });

        rootView.findViewById(R.id.banzou_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handles three cases. If music is playing, the controller is shown if it is
                // hidden. Otherwise, a cached musicInfo with a file path starts that track.
                // Otherwise, nothing happens and the icon is left alone. The first two cases
                // switch the accompaniment icon to living_music04.
                if (CoreManager.getCore(MobileLiveMusicManager.class).isMusicPlaying()) {
                    if (getTemplate() != null && getTemplate().getBehavior(MobileLiveMusicControllerBehavior.class) != null &&
                            !getTemplate().getBehavior(MobileLiveMusicControllerBehavior.class).isShowing()) {
                        getTemplate().getBehavior(MobileLiveMusicControllerBehavior.class).show();
                    }
                } else if (musicInfo != null && !EmptyUtils.empty(musicInfo.getMusicFilePath())) {
                    CoreManager.getCore(MobileLiveMusicManager.class).updateMusic(musicInfo.musicId, musicInfo.musicFilePath, musicInfo.lyricFilePath);
                } else {
                    return;
                }
                ImageView imageLoader = (ImageView) rootView.findViewById(R.id.icon_banzou);
                imageLoader.setImageDrawable(getResources().getDrawable(R.drawable.living_music04));
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests the effect list once the host activity exists. The loading state set up in
        // onCreateView waits for onQuerySoundEffectType.
        soundEffectClient.refreshLinks();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    private void initViewPager() {
        viewPager = (MobileLiveSoundEffectViewPager) rootView.findViewById(R.id.ftvp_sound_effect);
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

        // Swaps ViewPager's private mScroller field, by reflection, for a FixedDurationScroller
        // built with SCROLL_DANRATION. If the lookup or the assignment throws, the error is only
        // logged and the pager keeps its own scroller.
        try {
            Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");//mScroller是ViewPager的私有属性
            mScrollerField.setAccessible(true);//私有属性要加上这一句才能调用set方法
            scroller = new FixedDurationScroller(viewPager.getContext(), SCROLL_DANRATION);
            mScrollerField.set(viewPager, scroller);
        } catch (Exception e) {
            MLogger.error("", "initFirstUse set scroller duration fail:" + e);
        }

        // Any touch on the pager calls setUseCallerDuration(true) on the replacement scroller.
        // Returning false leaves the event to normal pager handling.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scroller.setUseCallerDuration(true);
                return false;
            }
        });

        pointViews.clear();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the selection: the old page's dot gets the dis drawable, the new page's
                // dot gets sel, and then the new position is remembered.
                ImageView previous = pointViews.get(previousPosition);
                ImageView current = pointViews.get(position);
                ImageLoader.getInstance().loadImage(R.drawable.kaibo_icon_banzou_dis, previous, DecodeOptions.getDefaultOptions());
                ImageLoader.getInstance().loadImage(R.drawable.kaibo_icon_banzou_sel, current, DecodeOptions.getDefaultOptions());
                previousPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

   /**
    * Splits the list into pages of getPageItems() cells, with the last page holding the remainder.
    * For example, 14 effects in portrait give 14/6 = 2 with remainder 2, so 3 pages covering
    * indices 0-5, 6-11 and 12-13. A null or empty list leaves the existing pages untouched.
    */
   private void populateGrids(List<MobileLiveSoundEffect> soundEffectsInfo) {
        if (soundEffectsInfo != null && soundEffectsInfo.size() > 0) {
            int pageItems = getPageItems();
            List<GridView> pages = new ArrayList<>();
            int allPage = soundEffectsInfo.size() / pageItems + (soundEffectsInfo.size() % pageItems == 0 ?
                    0 : 1);
            for (int i = 0; i < allPage; i++) {
                int startIndex = i * pageItems;
                GridView sEPage = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout
                        .mobile_live_sound_effect_gridview, null);
                // Uses half the page size as the column count, so every page has two rows: 3
                // columns in portrait, 5 in landscape.
                sEPage.setNumColumns(pageItems / 2);
                SoundEffectAdapter soundEffectAdapter = new SoundEffectAdapter(getActivity());
                sEPage.setAdapter(soundEffectAdapter);
                // Clamps the end index to the list size so the last page's subList stays in range.
                soundEffectAdapter.setItems(soundEffectsInfo.subList(startIndex,
                        startIndex + pageItems > soundEffectsInfo.size() ? soundEffectsInfo.size() :
                                startIndex + pageItems));
                soundEffectAdapter.notifyDataSetChanged();
                pages.add(sEPage);
            }
            // Rebuilds the dots before setting the new adapter, so pointViews already has one
            // entry per page when page changes are reported.
            addPageIndicators(allPage);
            pagerAdapter = new SoundEffectPagerAdapter(pages);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Reads the orientation at call time. getView calls this again on each click to compute the
     * statistics index.
     */
    private int getPageItems() {
        int pageItems = MIN_PAGE_ITEMS;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pageItems = MAX_PAGE_ITEMS;
        }
        return pageItems;
    }

    private void addPageIndicators(int pageSize) {
        // Clears the old dots and the remembered selection so a new list never reuses stale dot
        // views.
        pointContainer.removeAllViews();
        pointViews.clear();
        previousPosition = 0;
        for (int i = 0; i < pageSize; i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout
                    .mobile_live_sound_effect_bottom_point, null, false);
            // -2 is WRAP_CONTENT in both directions, with an 8 dp left gap between dots.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 8f);
            pointContainer.addView(imageView, layoutParams);
            pointViews.add(imageView);
            // Only the first dot starts selected, matching the pager opening on page 0.
            if (i == 0) {
                ImageLoader.getInstance().loadImage(R.drawable.kaibo_icon_banzou_sel, imageView, DecodeOptions.getDefaultOptions());
            } else {
                ImageLoader.getInstance().loadImage(R.drawable.kaibo_icon_banzou_dis, imageView, DecodeOptions.getDefaultOptions());
            }
        }
    }

    @Override
    public void onDestroyView() {
        ((LiveBaseActivity)getActivity()).getHandler().removeCallbacks(loadTimeoutTask);
        // The pending timeout is removed just before this, so it cannot touch the destroyed views.
        // The dot list is then emptied along with them.
        if (pointViews != null) {
            pointViews.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @CoreEvent(clientClass = IMobileLiveMusicDbClient.class)
    public void onQueryMusicInfo(String musicId, MobileLiveMusicInfo mobileLiveMusicInfo) {
        // Accepts the result only if it describes the id it was queried with. Otherwise the cached
        // musicInfo and the strip are left as they are.
        if (mobileLiveMusicInfo != null && mobileLiveMusicInfo.getId().equals(musicId)) {
            MLogger.info(this, "musicInfo.id = " + mobileLiveMusicInfo.getId());
            this.musicInfo = mobileLiveMusicInfo;
            // With no name, shows the empty-music text in a dim color and hides the accompaniment
            // icon. With a name, shows white text and the icon, and switches the icon to
            // living_music04 if music is already playing.
            if (EmptyUtils.empty(mobileLiveMusicInfo.getMusicName())) {
                musicNameText.setText(getResources().getString(R.string.string_music_empty));
                rootView.findViewById(R.id.icon_banzou).setVisibility(View.GONE);
                musicNameText.setTextColor(getResources().getColor(R.color.social_color_5));
            } else {
                musicNameText.setTextColor(getResources().getColor(R.color.white));
                musicNameText.setText(mobileLiveMusicInfo.getMusicName());
                rootView.findViewById(R.id.icon_banzou).setVisibility(View.VISIBLE);
                if (CoreManager.getCore(MobileLiveMusicManager.class).isMusicPlaying()) {
                    ImageView imageLoader = (ImageView) rootView.findViewById(R.id.icon_banzou);
                    imageLoader.setImageDrawable(getResources().getDrawable(R.drawable.living_music04));
                }
            }
        }
    }

    @CoreEvent(clientClass = IMobileliveMusicClient.class)
    public void onLastPlayedMusicInfoChanged(MobileLiveMusicInfo musicInfos) {
        MLogger.info(this, "onLastPlayedMusicInfoChanged musicInfos = " + musicInfos);
        // Ignores null updates. A non-null update only replaces the displayed name, not the cached
        // musicInfo.
        if (musicInfos != null) {
            musicNameText.setText(musicInfos.getMusicName());
        }
    }

    /**
     * Posted with a 10 second delay whenever loading starts. When it fires, it swaps the loading
     * bar for the tappable no-data view, which starts another attempt.
     */
    Runnable loadTimeoutTask = new Runnable(){

        @Override
        public void run() {
            noDataView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            MLogger.error(this, "querySoundEffectType 10s timeout");
        }
    };

    @CoreEvent(clientClass = IMobileLiveSoundEffectClient.class)
    public void onQuerySoundEffectType(List<MobileLiveSoundEffect> mobileLiveSoundEffects) {
        // A non-empty list ends loading and cancels the timeout before building pages. A null or
        // empty list only shows a failure toast when the fragment is attached, and the loading bar
        // stays until the timeout fires.
        if (mobileLiveSoundEffects != null && mobileLiveSoundEffects.size() > 0) {
            noDataView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            ((LiveBaseActivity)getActivity()).getHandler().removeCallbacks(loadTimeoutTask);
            populateGrids(mobileLiveSoundEffects);
        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "音效下载失败，请稍后下载", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @CoreEvent(clientClass = IMobileLiveSoundEffectClient.class)
    public void onDownloadAudioFile(MobileLiveSoundEffect mobileLiveSoundEffect) {
        // Treats a null effect, or one without a file path, as a failure: it shows a toast and
        // refreshes the pages only when attached to an activity. Success always refreshes, so
        // cells are redrawn from each effect's current fields.
        if (mobileLiveSoundEffect == null || EmptyUtils.empty(mobileLiveSoundEffect.filePath)) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "音效下载失败，请稍后下载", Toast.LENGTH_SHORT).show();
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @CoreEvent(clientClass = IMobileLiveSoundEffectClient.class)
    public void onClientSoundEffectPlayEnd() {
        // Refreshing every page re-enables the cells that getView disabled while a sound effect
        // was playing.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches the four child views of one grid cell on the cell's tag, so a recycled cell skips
     * findViewById.
     */
    public static class GridItemHolder {
        ImageView newIcon;
        ImageView downloadIcon;
        TextView soundButton;
        ProgressBar downloadProgress;
    }

    /**
     * Adapter for one page's grid. Its items are a copy of that page's slice of the effect list.
     */
    public class SoundEffectAdapter extends BaseAdapter {
        private Context mContext;
        private List<MobileLiveSoundEffect> items = null;

        SoundEffectAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Copies the list, so later changes to the caller's list don't change this page. Null or
         * empty input keeps whatever items were set before.
         */
        public void setItems(List<MobileLiveSoundEffect> items) {
            if (items != null && items.size() > 0) {
                this.items = new ArrayList<>(items);
            }
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public MobileLiveSoundEffect getItemAt(int position) {
            // Returns null when there are no items.
            return items != null && !items.isEmpty() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            GridItemHolder holder;
            if (v == null) {
                v = View.inflate(mContext, R.layout.item_sound_effect_grid_view, null);
                holder = new GridItemHolder();
                holder.newIcon = (ImageView) v.findViewById(R.id.iv_new_icon);
                holder.downloadIcon = (ImageView) v.findViewById(R.id.iv_download_icon);
                holder.soundButton = (TextView) v.findViewById(R.id.tv_sound_btn);
                holder.downloadProgress = (ProgressBar) v.findViewById(R.id.pb_download_bar);
                v.setTag(holder);
            } else {
                holder = (GridItemHolder) v.getTag();
            }
            final MobileLiveSoundEffect sound = getItemAt(position);
            if (sound != null) {
                // With state true, the new badge and the download icon are hidden and the cell
                // only plays. With state false, the download icon shows, and the new badge shows
                // unless isNew is 0.
                if (sound.state) {
                    holder.newIcon.setVisibility(View.INVISIBLE);
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.downloadProgress.setVisibility(View.INVISIBLE);
                    holder.soundButton.setVisibility(View.VISIBLE);
                    holder.soundButton.setBackgroundResource(R.drawable.btn_sound_effect_undo_selector);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.INVISIBLE);
                    holder.newIcon.setVisibility(sound.isNew == 0 ? View.INVISIBLE : View.VISIBLE);
                    holder.soundButton.setVisibility(View.VISIBLE);
                    holder.soundButton.setBackgroundResource(R.drawable.btn_sound_effect_undo_selector);
                }
                holder.soundButton.setText(sound.name);
                // Without a media core, no click listener is attached and the button is never
                // marked selected.
                if (mediaClient != null) {
                    holder.soundButton.setSelected(sound.isPlaying);
                    // While any sound effect is playing, every redrawn cell is disabled and loses
                    // its listener, so one effect plays at a time. onClientSoundEffectPlayEnd
                    // redraws the cells to undo this.
                    v.setEnabled(!mediaClient.isSoundEffectPlaying());
                    if (mediaClient.isSoundEffectPlaying()) {
                        v.setOnClickListener(null);
                    } else {
                        // Captures the holder so the click animates this cell's own views.
                        final GridItemHolder clickHolder = holder;
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Effects with state true play at once. A true result from
                                // addSoundEffect marks the effect playing and refreshes all pages,
                                // which also disables the other cells. A false result shows a
                                // toast instead.
                                if (sound.state) {
                                    boolean ret = mediaClient.addSoundEffect(sound.filePath);
                                    if (ret) {
                                        sound.isPlaying = true;
                                        if (pagerAdapter != null) {
                                            pagerAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast.makeText(mContext, "播放太频繁了，请稍作休息",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Other effects start downloading only if checkNetToast
                                    // passes. The badge and button hide, the download icon runs
                                    // the loading animation, and addLink hands the effect to the
                                    // link list core.
                                    if (((LiveBaseActivity) getActivity()).checkNetToast()) {
                                        clickHolder.newIcon.setVisibility(View.INVISIBLE);
                                        clickHolder.soundButton.setVisibility(View.INVISIBLE);
                                        AnimationDrawable drawableTemp = (AnimationDrawable)
                                                getResources().getDrawable(R.drawable
                                                        .sticker_loading_animation_list);
                                        if (drawableTemp != null) {
                                            // Color 0 is transparent, clearing the icon's
                                            // background under the animation.
                                            clickHolder.downloadIcon.setBackgroundColor(0);
                                            clickHolder.downloadIcon.setImageDrawable(drawableTemp);
                                            drawableTemp.start();
                                        }
                                        soundEffectClient.addLink(sound);
                                    }
                                }
                                // Reports every click, from either branch, with the effect's
                                // overall 1-based index, but only when the auth core and the pager
                                // exist.
                                if (authCore != null && viewPager != null) {
                                    Property property = new Property();
                                    // Reported index is 1-based over the page size in use. Example:
                                    // second portrait page, third cell gives 1*6 + 2 + 1 = 9.
                                    property.putString("key1", String.valueOf(viewPager.getCurrentItem() * getPageItems() + position + 1));
                                    CoreManager.getCore(StatisticApi.class).reportObjectStat(authCore.getUserId(),
                                            "51302",
                                            "0024", property);
                                }
                            }
                        });
                    }
                }
            }
            return v;
        }
    }

    /**
     * populateGrids builds all pages up front. This adapter only attaches and detaches them.
     */
    private class SoundEffectPagerAdapter extends PagerAdapter {
        private List<GridView> pages;

        public SoundEffectPagerAdapter(List<GridView> pages) {
            this.pages = pages;
        }

        /**
         * Notify that the data set has changed. A registered observer, such as a
         * {@link ViewPager} attached to this adapter will update itself.
         * The grid adapter of every page is refreshed as well.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (pages != null && pages.size() > 0) {
                for (GridView item : pages) {
                    if (item != null) {
                        SoundEffectAdapter soundEffectAdapter = (SoundEffectAdapter) item.getAdapter();
                        if (soundEffectAdapter != null) {
                            soundEffectAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the GridView itself as the page key, which isViewFromObject compares by
            // identity.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The GridView stays in pages and is added again when the
            // pager needs it.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
