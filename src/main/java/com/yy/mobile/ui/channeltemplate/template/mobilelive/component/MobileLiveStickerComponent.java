/*
 * Shows a horizontal popup list of live-video stickers with a leading "无" (none) entry, and drives
 * each sticker's download, selection and drawing onto the video. A click requests the sticker
 * through the invite-list core, shows download progress, and then accepts it. The core later
 * raises a decompression event, which is posted to the main thread and matched against the
 * selected item view before a dynamic texture is built and handed to the template's video
 * behavior. Selection lives in the adapter's selectedView and lastView fields and in each item
 * view's holder tag, so item state is always read back through getTag. Landscape and portrait use
 * different margins and item sizes.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mediaframework.inteligence.dynamictexture.AbstractDynamicTexture;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveVideoComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.tags.DynamicTagsInfo;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.tags.DynamicTagsTexture;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.tags.SingleTagTexture;
import com.yy.mobile.ui.widget.horizontallist.HListView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.VideoDisplayInfo;
import com.garvato.core.mobilelive.IMobileLiveStickerClient;
import com.garvato.core.mobilelive.StickerInfo;
import com.garvato.core.mobilelive.MobileLiveInviteList;
import com.garvato.core.mobilelive.MobileLiveSeatQueue;
import com.garvato.core.statistic.StatisticApi;

import java.util.List;

/**
 * Popup component that owns the sticker list view and its adapter, and listens for sticker
 * decompression events from the core.
 */
public class MobileLiveStickerComponent extends PopupComponent {

    private View rootView;

    private HListView stickerList;

    /**
     * Bound to the main looper, so every Runnable posted here touches views on the UI thread, even
     * when the triggering callback came from elsewhere.
     */
    private SafeHandler mHandler = new SafeHandler(Looper.getMainLooper());

    /**
     * Created in onCreateView and null before that, which is why the event handler checks it
     * before posting work.
     */
    private StickerAdapter adapter;

    public static MobileLiveStickerComponent newInstance() {
        MobileLiveStickerComponent component = new MobileLiveStickerComponent();
        return component;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The margins are applied before the adapter is set, so the first layout pass already uses
        // the orientation-specific spacing.
        rootView = inflater.inflate(R.layout.fragment_sticker_layout, container, false);
        stickerList = (HListView) rootView.findViewById(R.id.sticker_list);

        updateUI(getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE);

        // The sticker list comes from the invite-list core, cast to MobileLiveSeatQueue, as the
        // seat range from 1 to 2; the adapter keeps this list and does not copy it.
        adapter = new StickerAdapter(((MobileLiveSeatQueue)
                CoreManager.getCore(MobileLiveInviteList.class)).getSeatRange(1, 2));
        stickerList.setAdapter(adapter);

        return rootView;
    }

    /**
     * Only the top margin differs by orientation: 14dp in landscape and 8dp in portrait. Left
     * margin (10dp), right margin (4dp) and divider width (4dp) are the same in both, and
     * requestLayout makes the new parameters take effect.
     */
    private void updateUI(boolean isLandscape) {
        ViewGroup.MarginLayoutParams listViewLp =
                (ViewGroup.MarginLayoutParams) stickerList.getLayoutParams();

        if (isLandscape) {
            listViewLp.leftMargin = (int) ScreenUtils.dpToPx(10, getContext());
            listViewLp.topMargin = (int) ScreenUtils.dpToPx(14, getContext());
            listViewLp.rightMargin = (int) ScreenUtils.dpToPx(4, getContext());
            stickerList.setDividerWidth((int) ScreenUtils.dpToPx(4, getContext()));
        } else {
            listViewLp.leftMargin = (int) ScreenUtils.dpToPx(10, getContext());
            listViewLp.topMargin = (int) ScreenUtils.dpToPx(8, getContext());
            listViewLp.rightMargin = (int) ScreenUtils.dpToPx(4, getContext());
            stickerList.setDividerWidth((int) ScreenUtils.dpToPx(4, getContext()));
        }
        stickerList.requestLayout();
    }

    /**
     * Core event raised after a sticker file has been unpacked; failed decompressions are only
     * logged, and success is forwarded to the adapter on the main thread.
     */
    @CoreEvent(clientClass = IMobileLiveStickerClient.class)
    public void decompressStickerFileSuccess(boolean success, final StickerInfo sticker) {
        MLogger.info(this, "decompress success = " + success + " info = " + sticker);
        if (success && adapter != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.onStickerDecompressed(sticker);
                }
            });
        }
    }

    /**
     * Adapter whose position 0 is the "none" item, and whose position n is sticker n-1 of the list
     * it was given.
     */
    private class StickerAdapter extends BaseAdapter {

        private List<StickerInfo> stickers;

        /**
         * Item view bound for position 0, remembered so the selection can return to "none" when a
         * repeating sticker finishes.
         */
        private View lastView;

        /**
         * Item view whose sticker is being applied or shown. The decompression handler compares
         * against its holder's sticker, and stopSticker uses it to clear the previous choice.
         */
        private View selectedView;

        public StickerAdapter(List<StickerInfo> stickers) {
            this.stickers = stickers;
        }

        @Override
        public int getCount() {
            // One more than the sticker count because of the leading "none" item; an empty list
            // still yields a count of 1.
            return stickers.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Position 0 maps to null; position 3, for example, returns stickers.get(2).
            return position > 0 ? stickers.get(position - 1) : null;
        }

        @Override
        public long getItemId(int position) {
            // The "none" item reports id 0, and every other item reports its sticker's own id.
            return position > 0 ? stickers.get(position - 1).id : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getCount() < 1) {
                return convertView;
            } else {
                View view = convertView;

                // Orientation is read on every bind so that recycled views get the right thumbnail
                // and size after a rotation.
                final boolean isLandscape = getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE;

                StickerViewHolder holder;

                // Views are inflated once and their child views cached in a holder stored as the
                // tag; every later lookup, including inside the click callbacks, reads the holder
                // back through getTag.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.sticker_item, null);
                    holder = new StickerViewHolder();
                    holder.itemLayout = view.findViewById(R.id.sticker_item_layout);
                    holder.itemImage = view.findViewById(R.id.sticker_item_image);
                    holder.disableIcon = (ImageView) view.findViewById(R.id.sticker_item_disable);
                    holder.selectedIcon = (ImageView) view.findViewById(R.id.sticker_item_selected);
                    holder.thumbImage = (RecycleImageView) view.findViewById(R.id.sticker_item_thumb);
                    holder.statusIcon = (ImageView) view.findViewById(R.id.sticker_item_status);
                    holder.downloadText = (TextView) view.findViewById(R.id.sticker_item_download);
                    holder.downloadImage = (ImageView) view.findViewById(R.id.sticker_item_download_image);
                    holder.nameText = (TextView) view.findViewById(R.id.sticker_item_name);
                    view.setTag(holder);
                } else {
                    holder = (StickerViewHolder) view.getTag();
                }

                final View itemView = view;

                // The sizes are reapplied on every bind because a recycled view may have been laid
                // out for the other orientation.
                updateItemLayout(isLandscape, holder);

                // The sticker currently held in seat 2 decides which item is marked selected
                // during binding; null means the "none" item is selected.
                StickerInfo currentSeatSticker = ((MobileLiveSeatQueue)
                        CoreManager.getCore(MobileLiveInviteList.class)).getSeat(2);

                // The "none" item shows only the disable icon and its label, and it loads no
                // thumbnail.
                if (position == 0) {
                    holder.disableIcon.setVisibility(View.VISIBLE);
                    holder.selectedIcon.setVisibility(View.GONE);
                    holder.thumbImage.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.downloadText.setVisibility(View.GONE);
                    holder.downloadImage.setVisibility(View.GONE);
                    holder.nameText.setText("无");

                    // Clicking "none" stops whatever sticker is selected, removing its texture
                    // from the video, and then marks this item as selected.
                    holder.itemImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopSticker(selectedView);
                            setSelectedState(itemView);
                        }
                    });

                    // When no sticker is in seat 2, the "none" item is selected as it is bound.
                    if (currentSeatSticker == null) {
                        setSelectedState(itemView);
                    }

                    // Updated on each bind of position 0, so it tracks the current view for that
                    // position.
                    lastView = itemView;
                } else {
                    final StickerInfo sticker = stickers.get(position - 1);
                    // The sticker is stored in the holder so that stopSticker and
                    // onStickerDecompressed can identify it from the view alone.
                    holder.sticker = sticker;
                    holder.disableIcon.setVisibility(View.GONE);
                    holder.selectedIcon.setVisibility(View.GONE);
                    holder.thumbImage.setVisibility(View.VISIBLE);

                    // Loads the horizontal thumbnail in landscape and the vertical one in
                    // portrait, decoded at full size in RGB_565.
                    ImageLoader.getInstance().loadImage(
                            isLandscape ? sticker.horizontalThumb : sticker.verticalThumb,
                            holder.thumbImage,
                            DecodeOptions.getFullSizeRgb565Options(),
                            0);

                    // The status icon is visible only for downloadState 1, the state in which a
                    // click starts a request.
                    holder.statusIcon.setVisibility(
                            sticker.downloadState == 1 ? View.VISIBLE : View.GONE);
                    holder.statusIcon.setImageResource(R.drawable.sticker_download2);
                    holder.downloadText.setVisibility(View.GONE);
                    holder.downloadImage.setVisibility(View.GONE);
                    holder.nameText.setText(sticker.name);

                    // Matches by id rather than by reference, so a sticker held in seat 2 is
                    // highlighted even when it is a different StickerInfo instance.
                    if (currentSeatSticker != null && currentSeatSticker.id == sticker.id) {
                        setSelectedState(itemView);
                    }

                    // Every click first stops the current sticker. downloadState 1 starts a
                    // request and moves to 2; state 3 applies the sticker at once; any other state
                    // does nothing further apart from the statistics report.
                    holder.itemImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopSticker(selectedView);
                            switch (sticker.downloadState) {
                                case 1:
                                    // State 2 marks the request as in flight, so clicking again
                                    // while it runs goes through no switch case and sends no
                                    // second request.
                                    sticker.downloadState = 2;
                                    AnimationDrawable drawable = (AnimationDrawable)
                                            getResources().getDrawable(R.drawable.sticker_loading_animation_list);
                                    if (drawable != null) {
                                        StickerViewHolder holder = (StickerViewHolder) itemView.getTag();
                                        holder.statusIcon.setImageDrawable(drawable);
                                        drawable.start();
                                    }
                                    // The request is made through sendInvite with three callbacks:
                                    // success moves the state to 3 and applies the sticker,
                                    // failure resets it to 1 so it can be retried, and progress
                                    // resizes the download overlay.
                                    CoreManager.getCore(MobileLiveInviteList.class).sendInvite(sticker,
                                            new ResponseListener() {
                                                @Override
                                                public void onResponse(Object o) {
                                                    MLogger.info(this, o.toString());
                                                    // State 3 lets later clicks skip the request and
                                                    // call applySticker directly.
                                                    sticker.downloadState = 3;
                                                    StickerViewHolder holder = (StickerViewHolder) itemView.getTag();
                                                    holder.downloadText.setVisibility(View.GONE);
                                                    holder.downloadImage.setVisibility(View.GONE);
                                                    applySticker(itemView, sticker);
                                                }
                                            }, new ErrorListener() {
                                                @Override
                                                public void onErrorResponse(RequestError e) {
                                                    MLogger.error(this, e);
                                                    sticker.downloadState = 1;
                                                }
                                            }, new ProgressListener() {
                                                @Override
                                                public void onProgress(ProgressInfo progressInfo) {
                                                    MLogger.debug(this, progressInfo.toString());
                                                    // The holder is looked up from the captured item
                                                    // view each time, so progress is drawn on whichever
                                                    // view was clicked.
                                                    showDownloadProgress(itemView, progressInfo);
                                                }
                                            });
                                    break;
                                case 3:
                                    applySticker(itemView, sticker);
                                    break;
                            }
                            // 上报贴纸
                            Property property = new Property();
                            // Reported after every sticker click whatever its download state, with
                            // the user id and sticker id as properties.
                            property.putString("key1", String.valueOf(CoreManager.getAuthCore().getUserId()));
                            property.putString("key2", String.valueOf(sticker.id));
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(
                                    CoreManager.getAuthCore().getUserId(),
                                    "51307", "0003", property);
                        }
                    });
                }
                return itemView;
            }
        }

        /**
         * Shows the download overlay and sets its height to the unfinished fraction of the image
         * height, so the overlay shrinks as bytes arrive.
         */
        private void showDownloadProgress(View convertView, ProgressInfo progressInfo) {
            StickerViewHolder holder = (StickerViewHolder) convertView.getTag();
            holder.downloadImage.setVisibility(View.VISIBLE);
            int measureHeight = holder.itemImage.getMeasuredHeight();
            // Example: a measured height of 200px with 50 of 200 units received gives 200 * (1 -
            // 0.25) = 150px. The float cast keeps the division from truncating to zero.
            holder.downloadImage.getLayoutParams().height = (int) (measureHeight * (1 - ((float) progressInfo.getProgress() / progressInfo.getTotal())));
            holder.downloadImage.requestLayout();
        }

        /**
         * Clears the selection marks on the given view, calls hasSeat on the seat queue with that
         * view's sticker, and removes any dynamic texture from the video behavior if the template
         * provides one.
         */
        private void stopSticker(View selectedView) {
            clearSelectedState(selectedView);
            if (selectedView != null) {
                // The "none" item's holder may carry no sticker, so null reaches hasSeat when
                // "none" was the selection.
                StickerViewHolder holder = (StickerViewHolder) selectedView.getTag();
                ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).hasSeat(holder.sticker);
            }
            // The template or its video behavior may be absent, in which case only the list state
            // changes.
            if (getTemplate() != null &&
                    getTemplate().getBehavior(MobileLiveVideoComponentBehavior.class) != null) {
                getTemplate().getBehavior(MobileLiveVideoComponentBehavior.class)
                        .setDynamicTexture(null);
            }
        }

        /**
         * Hides the selected and status icons and always resets the selectedView field to null,
         * even when no view was passed in.
         */
        private void clearSelectedState(View selectedView) {
            if (selectedView != null) {
                StickerViewHolder holder = (StickerViewHolder) this.selectedView.getTag();
                holder.selectedIcon.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
            }

            this.selectedView = null;
        }

        /**
         * Marks the view as the current selection and shows its check icon; a null view leaves
         * selectedView unchanged.
         */
        private void setSelectedState(View view) {
            if (view != null) {
                selectedView = view;
                StickerViewHolder holder = (StickerViewHolder) selectedView.getTag();
                holder.selectedIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Records the view as selectedView before calling acceptInvite. The check icon is not
         * shown here; it appears in onStickerDecompressed once the decompression event for this
         * sticker arrives.
         */
        private void applySticker(View convertView, final StickerInfo sticker) {
            stopSticker(selectedView);
            selectedView = convertView;
            CoreManager.getCore(MobileLiveInviteList.class).acceptInvite(sticker);
        }

        /**
         * Runs on the main thread through the posted Runnable. After the report, it only acts when
         * the selected view's holder holds a sticker with the same id, so an event for a sticker
         * that has since been deselected is ignored.
         */
        public void onStickerDecompressed(final StickerInfo sticker) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(
                    CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51309", "0004");

            // selectedView is null after "none" was clicked or after stopSticker, and in that case
            // the event is only reported.
            if (selectedView != null) {
                StickerViewHolder holder = (StickerViewHolder) selectedView.getTag();
                MLogger.debug(this, "zhangsan holder:" + holder);
                if (holder != null && holder.sticker != null && holder.sticker.id == sticker.id) {
                    //更改状态为选中
                    setSelectedState(selectedView);

                    final boolean isLandscape = getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE;

                    float xOffsetRatio = isLandscape ? sticker.widthHorizontal / 100f :
                            sticker.widthVertical / 100f;
                    float yOffsetRatio = isLandscape ? sticker.highHorizontal / 100f :
                            sticker.highVertical / 100f;
                    // Position values are stored as percentages and divided by 100, so
                    // widthVertical 25 becomes a ratio of 0.25. A sticker without bitmaps updates
                    // the selection and seat but builds no texture.
                    if (sticker.stickerBitmaps != null && sticker.stickerBitmaps.size() > 0) {

                        // 应用贴纸效果
                        VideoDisplayInfo displayInfo = CoreManager.getCore(MediaCore.class).getVideoDisplayInfo();
                        AbstractDynamicTexture dynamicTexture = null;
                        // Type 1 draws the first bitmap as a single tag: the portrait ratios are
                        // passed to the constructor and the landscape ratios through setters,
                        // along with the current orientation.
                        if (sticker.type == 1) {
                            dynamicTexture = new SingleTagTexture(sticker.stickerBitmaps.get(0),
                                    displayInfo.getVideoWidth(), displayInfo.getVideoHeight(),
                                    sticker.widthVertical / 100f, sticker.highVertical / 100f)
                                    .setLandscape(isLandscape)
                                    .setLandscapeXOffsetRatio(sticker.widthHorizontal / 100f)
                                    .setLandscapeYOffsetRatio(sticker.highHorizontal / 100f);
                        } else if (sticker.type == 2) {
                            // Type 2 animates all of the bitmaps, using forTims and timeInterval
                            // together with both sets of ratios; for any other type the texture
                            // stays null.
                            DynamicTagsInfo dynamicTagsInfo = new DynamicTagsInfo(sticker.stickerBitmaps,
                                    displayInfo.getVideoWidth(), displayInfo.getVideoHeight(),
                                    sticker.widthVertical / 100f, sticker.highVertical / 100f,
                                    sticker.widthHorizontal / 100f, sticker.highHorizontal / 100f,
                                    sticker.forTims, sticker.timeInterval)
                                    .setLandscape(isLandscape);
                            // When the animation has finished repeating, the sticker is stopped
                            // and the selection returns to the "none" item saved in lastView.
                            dynamicTexture = new DynamicTagsTexture(dynamicTagsInfo,
                                    new DynamicTagsTexture.RepeatFinishListener() {
                                        @Override
                                        public void onRepeatFinished() {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //设置状态为未选中
                                                    stopSticker(selectedView);
                                                    //变回“无”的选中状态
                                                    setSelectedState(lastView);
                                                }
                                            });
                                        }
                                    });
                        }

                        // The texture, or null for an unknown type, replaces whatever the video
                        // behavior was showing.
                        if (getTemplate() != null &&
                                getTemplate().getBehavior(MobileLiveVideoComponentBehavior.class) != null) {
                            getTemplate().getBehavior(MobileLiveVideoComponentBehavior.class)
                                    .setDynamicTexture(dynamicTexture);
                        }
                    }

                    ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).unlockSeat(sticker);
                }
            }
        }

        /**
         * Item sizes swap width and height by orientation: the image is 137x77dp in landscape and
         * 77x137dp in portrait.
         */
        private void updateItemLayout(boolean isLandscape, StickerViewHolder holder) {
            int width = (int) ScreenUtils.dpToPx(isLandscape ? 137 : 77, getContext());
            int height = (int) ScreenUtils.dpToPx(isLandscape ? 77 : 137, getContext());
            ViewGroup.LayoutParams lp = holder.itemImage.getLayoutParams();
            lp.width = width;
            lp.height = height;
            holder.itemImage.requestLayout();

            // The outer layout is 6dp larger than the image in each dimension, giving 143x83dp in
            // landscape and 83x143dp in portrait.
            width = (int) ScreenUtils.dpToPx(isLandscape ? 143 : 83, getContext());
            height = (int) ScreenUtils.dpToPx(isLandscape ? 83 : 143, getContext());
            lp = holder.itemLayout.getLayoutParams();
            lp.width = width;
            lp.height = height;
            holder.itemLayout.requestLayout();

            // The label sits 12dp below the image in landscape and 7dp in portrait; its parent is
            // assumed to be a LinearLayout.
            int margin = (int) ScreenUtils.dpToPx(isLandscape ? 12 : 7, getContext());
            LinearLayout.LayoutParams btnLp = (LinearLayout.LayoutParams)
                    holder.nameText.getLayoutParams();
            btnLp.setMargins(0, margin, 0, 0);
            holder.nameText.requestLayout();
        }
    }

    /**
     * Cached child views of one list item, plus the sticker bound to it; stored as the item view's
     * tag and read back wherever an item view is handled.
     */
    public class StickerViewHolder {
        public View itemLayout;
        public View itemImage;
        public ImageView disableIcon;
        public ImageView selectedIcon;
        public RecycleImageView thumbImage;
        public ImageView statusIcon;
        public TextView downloadText;
        public ImageView downloadImage;
        public TextView nameText;
        public StickerInfo sticker;
    }
}
