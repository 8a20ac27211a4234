/*
 * Shows a popup strip of face stickers during a mobile live stream and lets the user pick,
 * download, apply or cancel one. onCreate records the screen orientation. onCreateView then picks
 * a one-per-cell horizontal adapter in landscape or a two-per-cell vertical adapter in portrait,
 * and both are fed the same sticker list from the core. The selected position, the processing flag
 * and the current sticker are held by the core object, so each getView re-reads the selection.
 * Clicks go through StickerClickListener or the disabled cell's listener, which change that core
 * state and each sticker's downloadState, then call notifyDataSetChanged so updateStatusIcon
 * redraws every cell's status icon.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.widget.horizontallist.HListView;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveStickerClient;
import com.garvato.core.mobilelive.MobileLiveInviteList;
import com.garvato.core.mobilelive.MobileLiveSeatQueue;
import com.garvato.core.mobilelive.StickerInfo;

import java.util.List;

public class MobileLiveFaceStickerComponent  extends PopupComponent {
    private View rootView;
    private BaseAdapter adapter;
    private HListView stickerList;
    /**
     * Set in onCreate and read in onCreateView, so onCreate must run first; the adapter choice
     * only changes when the view is created again.
     */
    private boolean isLandscape;
    private SafeHandler mHandler = new SafeHandler(Looper.getMainLooper());

    /**
     * Overwritten on every showLoadingAnimation call, so it only refers to the most recent
     * animation.
     */
    private AnimationDrawable loadingAnimation;

    public static MobileLiveFaceStickerComponent create() {
        MobileLiveFaceStickerComponent stickerComponent = new MobileLiveFaceStickerComponent();
        return stickerComponent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Configuration conf = getResources().getConfiguration();
        isLandscape = conf.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_face_sticker_layout, container, false);
        stickerList = (HListView) rootView.findViewById(R.id.face_sticker_list);

        // Landscape gets one sticker per cell with 25dp dividers, and portrait stacks two per cell
        // with 30dp dividers.
        if (isLandscape) {
            stickerList.setDividerWidth((int) ScreenUtils.convertDpToPixel(25, getContext()));
            adapter = new HorizontalStickerAdapter(((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).getStickers(3));
            stickerList.setAdapter(adapter);
        } else {
            stickerList.setDividerWidth((int) ScreenUtils.convertDpToPixel(30, getContext()));
            adapter = new VerticalStickerAdapter(((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).getStickers(3));
            stickerList.setAdapter(adapter);
        }

        return rootView;
    }

    /**
     * Packs the disabled entry and the stickers two to a cell. Cell 0 holds the disabled icon on
     * top and sticker 0 below, and cell p > 0 holds stickers 2p-1 and 2p. Selection numbers match
     * the horizontal adapter: 0 is the disabled entry and sticker index i is selection i+1.
     */
    class VerticalStickerAdapter extends BaseAdapter {

        private List<StickerInfo> stickers;
        private int selectedPosition;

        public VerticalStickerAdapter(List<StickerInfo> stickerData) {
            stickers = stickerData;
        }

        @Override
        public int getCount() {
            // size/2 + 1 cells cover size + 1 entries. With 4 stickers, 3 cells hold disabled+0,
            // 1+2, and 3 alone; with 3 stickers, 2 cells hold disabled+0 and 1+2; an empty list
            // yields only the disabled cell.
            return stickers.size() / 2 + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            VerticalViewHolder holder;
            // A recycled view brings back its holder with the previous cell's content, so each
            // branch below sets or hides every slot it uses.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.face_sticker_vertical_item, null);

                holder = new VerticalViewHolder();
                holder.itemLayoutOne = (RelativeLayout) convertView.findViewById(R.id.face_sticker_item_layout_one);
                holder.itemLayoutTwo = (RelativeLayout) convertView.findViewById(R.id.face_sticker_item_layout_two);
                holder.thumbOne = (RecycleImageView) convertView.findViewById(R.id.face_sticker_item_thumb_one);
                holder.thumbTwo = (RecycleImageView) convertView.findViewById(R.id.face_sticker_item_thumb_two);
                holder.selectedOne = (ImageView) convertView.findViewById(R.id.face_sticker_item_selected_one);
                holder.selectedTwo = (ImageView) convertView.findViewById(R.id.face_sticker_item_selected_two);
                holder.statusOne = (ImageView) convertView.findViewById(R.id.face_sticker_item_status_one);
                holder.statusTwo = (ImageView) convertView.findViewById(R.id.face_sticker_item_status_two);

                convertView.setTag(holder);
            } else {
                holder = (VerticalViewHolder) convertView.getTag();
            }

            // Fetched from the core on every call, because clicks in any cell change it; the field
            // only caches it for this pass.
            selectedPosition = ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).getSelectedPosition();

            /** The first position is for the disabled icon */
            if (position == 0) {
                holder.statusOne.setVisibility(View.GONE);
                holder.thumbOne.setImageDrawable(getResources().getDrawable(R.drawable.sticker_disabled));
                // Refuses with a toast while a sticker is processing; otherwise selects entry 0,
                // redraws so the previous highlight clears, and tells listeners to cancel the face
                // sticker.
                holder.itemLayoutOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).isStickerProcessing()) {
                            Toast.makeText(getActivity(), "贴纸正在处理，请稍后", Toast.LENGTH_SHORT).show();
                        } else {
                            ((MobileLiveSeatQueue)CoreManager.getCore(MobileLiveInviteList.class)).setSelectedPosition(0);
                            notifyDataSetChanged();
                            CoreManager.notifyClients(IMobileLiveStickerClient.class, "cancelFaceSticker");
                        }
                    }
                });
                if (selectedPosition == 0)
                    holder.selectedOne.setVisibility(View.VISIBLE);
                else
                    holder.selectedOne.setVisibility(View.GONE);
                // Sticker 0 shares the first cell and takes selection number 1.
                if (stickers.size() > 0) {
                    final StickerInfo sticker0 = stickers.get(0);
                    ImageLoader.getInstance().loadImage(sticker0.verticalThumb, holder.thumbTwo, DecodeOptions.defaultOptions(), 0);
                    holder.itemLayoutTwo.setVisibility(View.VISIBLE);
                    holder.itemLayoutTwo.setOnClickListener(new StickerClickListener(sticker0, 1));
                    if (selectedPosition == 1)
                        holder.selectedTwo.setVisibility(View.VISIBLE);
                    else
                        holder.selectedTwo.setVisibility(View.GONE);
                    updateStatusIcon(sticker0, holder.statusTwo);
                } else {
                    holder.itemLayoutTwo.setVisibility(View.GONE);
                }
            } else {
                // The top slot of cell p shows sticker 2p-1 under selection 2p; for p = 2 that is
                // sticker 3, selected as 4. Since p never exceeds size/2, this test holds for
                // every cell after the first.
                if (stickers.size() >= position*2) {
                    final StickerInfo sticker1 = stickers.get(position*2 - 1);
                    holder.itemLayoutOne.setOnClickListener(new StickerClickListener(sticker1, position*2));
                    if (selectedPosition == position*2)
                        holder.selectedOne.setVisibility(View.VISIBLE);
                    else
                        holder.selectedOne.setVisibility(View.GONE);
                    updateStatusIcon(sticker1, holder.statusOne);
                    ImageLoader.getInstance().loadImage(sticker1.verticalThumb, holder.thumbOne, DecodeOptions.defaultOptions(), 0);
                }
                // The bottom slot shows sticker 2p under selection 2p+1 when it exists; with 4
                // stickers, cell 2 would need index 4, so the slot is hidden.
                if (stickers.size() >= position*2 + 1) {
                    final StickerInfo sticker2 = stickers.get(position*2);
                    holder.itemLayoutTwo.setVisibility(View.VISIBLE);
                    holder.itemLayoutTwo.setOnClickListener(new StickerClickListener(sticker2, position*2 + 1));
                    if (selectedPosition == position*2 + 1)
                        holder.selectedTwo.setVisibility(View.VISIBLE);
                    else
                        holder.selectedTwo.setVisibility(View.GONE);
                    updateStatusIcon(sticker2, holder.statusTwo);
                    ImageLoader.getInstance().loadImage(sticker2.verticalThumb, holder.thumbTwo, DecodeOptions.defaultOptions(), 0);
                } else {
                    holder.itemLayoutTwo.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class VerticalViewHolder {
            RelativeLayout itemLayoutOne;
            RelativeLayout itemLayoutTwo;
            RecycleImageView thumbOne;
            RecycleImageView thumbTwo;
            ImageView selectedOne;
            ImageView selectedTwo;
            ImageView statusOne;
            ImageView statusTwo;
        }
    }

    /**
     * Lays out one entry per cell: position 0 is the disabled entry and position p shows sticker
     * p-1, which is why getCount is size + 1.
     */
    class HorizontalStickerAdapter extends BaseAdapter {

        private List<StickerInfo> stickers;
        private int selectedPosition;

        public HorizontalStickerAdapter(List<StickerInfo> stickerData) {
            stickers = stickerData;
        }

        @Override
        public int getCount() {
            return stickers.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call rather than reusing convertView, so the ImageView
            // added for position 0 never appears in another position's cell.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.face_sticker_horizontal_item, null);
            HorizontalViewHolder holder = new HorizontalViewHolder();
            holder.itemLayout = (RelativeLayout) itemView.findViewById(R.id.face_sticker_item_layout);
            holder.thumb = (RecycleImageView) itemView.findViewById(R.id.face_sticker_item_thumb);
            holder.selectedView = (ImageView) itemView.findViewById(R.id.face_sticker_item_selected);
            holder.statusView = (ImageView) itemView.findViewById(R.id.face_sticker_item_status);

            selectedPosition = ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).getSelectedPosition();

            /** The first position is for the disabled icon */
            if (position == 0) {
                holder.statusView.setVisibility(View.GONE);
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(R.drawable.sticker_disabled);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Offsets the disabled icon 8dp from the left and 15dp from the top of the cell.
                lp.setMargins((int) ScreenUtils.convertDpToPixel(8, getContext()), (int) ScreenUtils.convertDpToPixel(15, getContext()), 0, 0);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(lp);
                holder.itemLayout.addView(imageView);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).isStickerProcessing()) {
                            Toast.makeText(getActivity(), "贴纸正在处理，请稍候", Toast.LENGTH_SHORT).show();
                        } else {
                            ((MobileLiveSeatQueue)CoreManager.getCore(MobileLiveInviteList.class)).setSelectedPosition(0);
                            notifyDataSetChanged();
                            CoreManager.notifyClients(IMobileLiveStickerClient.class, "cancelFaceSticker");
                        }
                    }
                });
                if (selectedPosition == 0)
                    holder.selectedView.setVisibility(View.VISIBLE);
                else
                    holder.selectedView.setVisibility(View.GONE);
            } else if (stickers.size() >= position) {
                // Position p shows sticker p-1 and uses p itself as its selection number; for
                // example, position 3 shows sticker 2.
                final StickerInfo sticker = stickers.get(position - 1);
                holder.itemLayout.setOnClickListener(new StickerClickListener(sticker, position));
                if (selectedPosition == position)
                    holder.selectedView.setVisibility(View.VISIBLE);
                else
                    holder.selectedView.setVisibility(View.GONE);
                updateStatusIcon(sticker, holder.statusView);
                ImageLoader.getInstance().loadImage(sticker.verticalThumb, holder.thumb, DecodeOptions.defaultOptions(), 0);
            }

            return itemView;
        }

        class HorizontalViewHolder {
            RelativeLayout itemLayout;
            RecycleImageView thumb;
            ImageView selectedView;
            ImageView statusView;
        }
    }

    /**
     * Picks the status icon from downloadState. State 3 hides the icon and state 1 shows the
     * download icon. Any other value outside 1 to 4 is only logged, and the view keeps whatever it
     * showed before.
     */
    private void updateStatusIcon(StickerInfo sticker, ImageView target) {
        // states 2 and 4 are still in progress and show the loading animation
        if (sticker.downloadState == 2 ||
                sticker.downloadState == 4) {
            target.setVisibility(View.VISIBLE);
            showLoadingAnimation(target);
        } else if (sticker.downloadState == 3){
            target.setVisibility(View.GONE);
        } else if (sticker.downloadState == 1) {
            target.setVisibility(View.VISIBLE);
            target.setImageResource(R.drawable.sticker_download);
        } else {
            MLogger.info(this, "sticker download status error");
        }
    }

    /**
     * Loads the animation list, starts it and sets it on the view; every redraw of a cell in state
     * 2 or 4 comes through here again and starts a fresh animation.
     */
    private void showLoadingAnimation(ImageView imageView) {

        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.sticker_loading_animation_list);
        loadingAnimation.start();
        imageView.setImageDrawable(loadingAnimation);
    }

    /**
     * Carries one sticker and its selection number, and acts by downloadState. States 2 and 4 hit
     * the default branch, so taps during a download or apply do nothing.
     */
    class StickerClickListener implements View.OnClickListener {

        StickerInfo sticker;
        int pos;

        public StickerClickListener(StickerInfo sticker, int pos) {
            this.sticker = sticker;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {

            switch (sticker.downloadState) {
                // Not yet downloaded: the sticker is selected and made current before the request,
                // and set to state 2 so the redraw shows the loading animation while it downloads.
                case 1:
                    ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).setSelectedPosition(pos);
                    ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).setCurrentSticker(sticker);
                    sticker.downloadState = 2;
                    adapter.notifyDataSetChanged();
                    CoreManager.getCore(MobileLiveInviteList.class).downloadSticker(sticker, new ResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            // On success the sticker moves to state 4 and is applied, and the
                            // redraw keeps the loading icon on it.
                            sticker.downloadState = 4;
                            ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).applySticker(sticker);
                            adapter.notifyDataSetChanged();
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            MLogger.error(this, "Face Sticker Download error : " + error);
                            // On failure it returns to state 1, so the download icon comes back
                            // and a later tap starts the download again.
                            sticker.downloadState =  1;
                            adapter.notifyDataSetChanged();
                        }
                    }, new ProgressListener() {
                        @Override
                        public void onProgress(ProgressInfo progressInfo) {
                            MLogger.debug(this, progressInfo.toString());
                        }
                    });
                    break;
                // Already downloaded: the tap is refused with a toast while another sticker is
                // processing.
                case 3:
                    if (((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).isStickerProcessing()) {
                        Toast.makeText(getActivity(), "贴纸正在处理，请稍候", Toast.LENGTH_SHORT).show();
                    } else {
                        // Tapping the selected sticker again turns it off. Listeners get the
                        // cancel, the selection becomes -1 so no cell is highlighted, the sticker
                        // is cleared and the processing flag drops.
                        if (pos == ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).getSelectedPosition()) {
                            CoreManager.notifyClients(IMobileLiveStickerClient.class, "cancelFaceSticker");
                            ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).setSelectedPosition(-1);
                            ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).clearSticker(sticker);
                            ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).setStickerProcessing(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Switches to this sticker: it is set to state 4 and processing is set
                            // true before it is applied, so later taps on the disabled entry or on
                            // downloaded stickers are refused until the flag is cleared.
                            sticker.downloadState = 4;
                            ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).setCurrentSticker(sticker);
                            ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).setStickerProcessing(true);
                            ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).setSelectedPosition(pos);
                            ((MobileLiveSeatQueue) CoreManager.getCore(MobileLiveInviteList.class)).applySticker(sticker);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
