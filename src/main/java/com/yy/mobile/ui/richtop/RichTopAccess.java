/*
 * Shows the channel contribution entry at the top of a live room: a formatted weekly or live-count
 * total, an ad icon in its place when one is set, a week-star rank badge, and a timed broadcast
 * banner. onCreateView inflates a layout chosen by EnvType and builds the week-star component.
 * onViewCreated then binds views from that same layout, fires the rank and week-total requests,
 * and adds the component's view. After that, @CoreEvent handlers drive the view. RichTopCore's
 * requesting flag decides whether a live count or the week total is shown, and needRequestAnchor
 * carries an unfinished anchor check from checkTopMicAnchor to onQueryAnchorRoomId.
 */
package com.yy.mobile.ui.richtop;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageHolder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.channelofficialInfo.uicore.OfficialInfoUi;
import com.yy.mobile.ui.noble.NobleSaleNotifyFragment;
import com.yy.mobile.ui.programinfo.uicore.ProgramInfoView;
import com.yy.mobile.ui.richtop.core.RichTopCore;
import com.yy.mobile.ui.richtop.core.IRichTopClient;
import com.yy.mobile.ui.richtop.ui.RichTopComponent;
import com.yy.mobile.ui.richtop.ui.RichTopFragment;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.ui.weekstar.WeekStarGrabChestComponent;
import com.yy.mobile.ui.weekstar.core.WeekStarCore;
import com.yy.mobile.ui.weekstar.core.IWeekStarClient;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StreamUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.adposmintor.AdPosMonitorService;
import com.garvato.core.advertisement.Advertisement;
import com.garvato.core.advertisement.IAdvertisement;
import com.garvato.core.advertisement.IAdvertisementClient;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channelofficialInfo.OfficialInfoCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 总贡献、周贡献链接、直播广告设置
 */
public class RichTopAccess extends BaseViewFragment implements View.OnClickListener {
    public static final String MOBILE_LIVE_NAME = "mobile live";
    /**
     * Chooses both the layout inflated in onCreateView and the view ids bound in onViewCreated, so
     * the two methods must branch the same way for each value.
     */
    public enum EnvType {
        LIVE,//直播间
        OPEN_LIVE,//开播
        MULTI_MIC_OPEN_LIVE,//多人语音的开播
    }
    private static final String TAG = "RichTopAccess";
    /**
     * Holds the formatted total with a colored prefix; visible only while no ad is shown, see
     * updateAd and removeAd.
     */
    TextView richTopTotalText; // 总贡献

    /**
     * Gets the bare formatted number from showContributionTotal and is made visible together with
     * adImage while an ad is shown.
     */
    TextView richTopValueText; // 广告位文字

    ImageView adImage;

    /**
     * Looked up in onViewCreated; its current ad decides whether the view starts in ad mode or
     * shows the default channel logo.
     */
    IAdvertisement adManager;

    /**
     * Tap target that opens the ranking fragment; hidden while a broadcast banner plays and shown
     * again when the banner's exit animation ends.
     */
    private RelativeLayout richTopLayout;

    /**
     * Container that receives weekStarComponent's view in onViewCreated; every hide path checks it
     * for null first.
     */
    private RelativeLayout addWeekStarLayout;
    private WeekStarGrabChestComponent weekStarComponent;
    /**
     * Bound only for EnvType.LIVE and used by playWeekStarBroadcastLive.
     */
    private RelativeLayout weekStarBroadcastLayout;
    private TextView weekStarBroadcastText;
    /**
     * Bound only for EnvType.OPEN_LIVE and used by playWeekStarBroadcastOpen.
     */
    private RelativeLayout openLiveBroadcastLayout;
    private TextView openLiveBroadcastText;

    /**
     * Called in registration order after the ranking fragment is shown; the same listener added
     * twice is called twice.
     */
    ArrayList<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
    /**
     * Set to true on every channel join and read only in a debug log.
     */
    private boolean isSwitchingChannel = false;
    /**
     * Set when checkTopMicAnchor had no cached room id and asked TrueLoveService for one.
     * onQueryAnchorRoomId ignores answers while this is false and clears it once the anchor is
     * matched.
     */
    private boolean needRequestAnchor = false;
    /**
     * First on-mic uid already handled as the current user, so repeated queue updates with the
     * same head do not request the rank again; reset to 0 when the queue empties.
     */
    private long lastMicUid = 0;
    /**
     * Plain value kept for callers through setRichTopTag and getRichTopTag; nothing else in this
     * class reads it.
     */
    private String richTopTag = "";

    private EnvType envType;

    /**
     * Created only by showNobleRunnable, which runs only while the user is broadcasting; destroyed
     * and cleared in onDestroy.
     */
    NobleSaleNotifyFragment nobleRichTopView;

    /**
     * The type is fixed for the fragment's life and has to be set before onCreateView, which
     * branches on it.
     */
    public RichTopAccess(final EnvType type) {
        envType = type;
        MLogger.info(this, " richTop type =  " + type);
    }

    @Override
    protected void onCreatePrepare(Bundle savedInstanceState) {
        super.onCreatePrepare(savedInstanceState);
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        // updateRichTopVisibility reads contentView, which onCreateView has already set by this
        // point.
        super.onViewCreated(view, savedInstanceState);
        updateRichTopVisibility();
        if (envType == EnvType.OPEN_LIVE) {
            richTopLayout = (RelativeLayout) contentView.findViewById(R.id.mobile_live_new_richtop_layout);
            addWeekStarLayout = (RelativeLayout) contentView.findViewById(R.id.moble_live_add_week_star_layout);
            openLiveBroadcastLayout = (RelativeLayout) contentView.findViewById(R.id.weekstar_broadcast_anmi_mobile_live);
            openLiveBroadcastText = (TextView) contentView.findViewById(R.id.tv_info_weekstar_broadcast_moblie_live);
        } else if (envType == EnvType.MULTI_MIC_OPEN_LIVE) {
            // Multi-mic rooms use the broadcaster layout only when the current user holds the top
            // mic. This must agree with the same test in onCreateView, or the ids looked up here
            // will not exist in the inflated layout.
            if (CoreManager.getCore(ChannelController.class).getCurrentTopMicId() == CoreManager.getAuthCore()
                    .getUserId()) {
                richTopLayout = (RelativeLayout) contentView.findViewById(R.id.mobile_live_new_richtop_layout);
                addWeekStarLayout = (RelativeLayout) contentView.findViewById(R.id.moble_live_add_week_star_layout);
            } else {
                richTopLayout = (RelativeLayout) contentView.findViewById(R.id.new_richtop_layout);
                addWeekStarLayout = (RelativeLayout) contentView.findViewById(R.id.add_week_star_layout);
            }
        } else if (envType == EnvType.LIVE) {
            richTopLayout = (RelativeLayout) contentView.findViewById(R.id.new_richtop_layout);
            addWeekStarLayout = (RelativeLayout) contentView.findViewById(R.id.add_week_star_layout);
            weekStarBroadcastLayout = (RelativeLayout) contentView.findViewById(R.id.weekstar_broadcast_anmi);
            weekStarBroadcastText = (TextView) contentView.findViewById(R.id.tv_info_weekstar_broadcast);
        }
        // weekStarComponent is non-null here because onCreateView always calls
        // initWeekStarComponent before returning.
        if (addWeekStarLayout != null) {
            addWeekStarLayout.addView(weekStarComponent.getView());
        }
        if (richTopLayout != null) {
            richTopLayout.setOnClickListener(this);
        }
        richTopTotalText = (TextView) contentView.findViewById(R.id.tv_richtop);
        richTopValueText = (TextView) contentView.findViewById(R.id.tv_val);
        adImage = (ImageView) contentView.findViewById(R.id.iv_ad);

        adManager = CoreManager.getCore(IAdvertisement.class);


        // Requests and ad setup run only when a top channel id is known; with topSid 0 the total
        // keeps its layout text until onJoinChannelSuccess.
        if (CoreManager.getChannelController().getCurrentChannelInfo().topSid > 0) {
            MLogger.info(this, "richtop view init");
            ChannelInfo info = CoreManager.getChannelController().getCurrentChannelInfo();
            CoreManager.getCore(RichTopCore.class).requestGuardRank(info.topSid, info.subSid, CoreManager.
                    getAuthCore().getUserId());

            CoreManager.getCore(RichTopCore.class).queryWeekTotal();


            // With no current ad, the default logo is still pushed to the official-channel header
            // so that header is not left empty.
            if (adManager.getCurrentAd() != null) {
                updateAd(adManager.getCurrentAd());
            } else {
                //设置默认频道信息底框
                BitmapDrawable drawable = (BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.official_live_room_default_logo);
                if (drawable != null) {
                    updateChannelLogo(drawable.getBitmap());
                    CoreManager.getCore(OfficialInfoUi.class).setIcon(getActivity().getResources().getDrawable(R.drawable.official_defaultlogo));
                }
            }
        }

        // The noble notice is posted instead of created at once, so it runs after this method
        // returns, when getView() can be placed in the window to align the notice's top.
        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            getHandler().postDelayed(showNobleRunnable, 100);
        }
        // When the user is already in a channel, the week-star check runs now instead of waiting
        // for the next mic-queue event.
        if(CoreManager.getCore(ChannelController.class).getChannelState() == ChannelState.In_Channel){
            checkTopMicAnchor(CoreManager.getCore(ChannelController.class).getCurrentTopMicId());
        }
    }

    /**
     * Creates the noble sale notice, attaches it to the activity's content root and, when this
     * fragment has a view, aligns its top with that view's top in window coordinates.
     */
    private Runnable showNobleRunnable = new Runnable() {
        @Override
        public void run() {
            nobleRichTopView = new NobleSaleNotifyFragment();
            nobleRichTopView.attach(getActivity());
            View view = RichTopAccess.this.getView();
            if (view != null) {
                nobleRichTopView.setTop(ViewUtils.locateViewInWindow(view).top);
            }
            nobleRichTopView.attachView(new Bundle(), (ViewGroup) getActivity().findViewById(android.R.id.content));
        }
    };

    /**
     * Reads the asset ads.json whole and decodes it with the platform default charset; returns
     * null on IOException, and the finally block closes the stream on every path.
     */
    private String readAdsJson() {
        InputStream is = null;
        try {
            is = getActivity().getResources().getAssets().open("ads.json");
            byte[] buffer = FileUtils.toByteArray(is);
            String res = new String(buffer);
            return res;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeSilently(is);
        }
        return null;
    }

    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        MLogger.info(this, "onJoinChannelSuccess richtop view ");
        hideWeekStarLayout();
        isSwitchingChannel = true;
        showContributionTotal(0);
        CoreManager.getCore(RichTopCore.class).setRequesting(false);
        CoreManager.getCore(RichTopCore.class).requestGuardRank(channelInfo.topSid, channelInfo.subSid, CoreManager.
                getAuthCore().getUserId());
        CoreManager.getCore(RichTopCore.class).queryWeekTotal();

        updateRichTopVisibility();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.debug(this,"[onCreateView],mEnvType::"+envType);
        if(envType == EnvType.OPEN_LIVE) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_live_rich_top, container, false);
        }else if(envType == EnvType.MULTI_MIC_OPEN_LIVE){
            if(CoreManager.getCore(ChannelController.class).getCurrentTopMicId()== CoreManager.getAuthCore().getUserId()) {
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_live_rich_top, null);
            }else{
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_richtop_view, null);
            }
        }else if(envType == EnvType.LIVE) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_richtop_view, null);
        }
        initWeekStarComponent();
        return contentView;
    }

    @Override
    protected void onDestroy() {
        // Removes the pending noble runnable so it cannot attach a notice to the activity after
        // this fragment is gone.
        getHandler().removeCallbacks(showNobleRunnable);
        RichTopComponent.clean();
        CoreManager.getCore(ProgramInfoView.class).removeContributionListView();
        if (nobleRichTopView != null) {
            nobleRichTopView.destroy();
        }
        nobleRichTopView = null;
        if (weekStarComponent != null) {
            weekStarComponent.destroy();
            weekStarComponent = null;
        }
        super.onDestroy();
    }

    @CoreEvent(coreClientClass = IAdvertisementClient.class)
    public void updateAd(Advertisement ad) {
        MLogger.info(this, "updateAd ad=" + ad);
        if (contentView != null) {
            richTopValueText.setVisibility(View.VISIBLE);
            adImage.setVisibility(View.VISIBLE);
            richTopTotalText.setVisibility(View.GONE);
            showAdIcon(ad);
        }
    }

    /**
     * On a cache hit it sets the icon at once, sends the bitmap to the official-channel header and
     * reports the ad slot. On a miss it starts an async load, and the listeners later apply the
     * same result or fall back to removeAd.
     */
    private void showAdIcon(Advertisement ad) {
        Drawable drawable = ImageLoader.getInstance().getCachedDrawable(
                ad.adIcon, DecodeOptions.getFullSizeRgb565Options());
        if (drawable != null) {
            adImage.setImageDrawable(drawable);
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable != null) {
                updateChannelLogo(bitmapDrawable.getBitmap());
                CoreManager.getCore(OfficialInfoUi.class).setIcon(drawable);
            }
            // Reports the ad under the slot name "ContributionListAd" with the ad id as a string.
            CoreManager.getCore(AdPosMonitorService.class).reportAdPosition("ContributionListAd",
                    "" + ad.id, false);
        } else {
            // A throwaway view serves as the load target; the visible adImage is updated only by
            // RichTopAdImageListener.
            RecycleImageView rImageView = new RecycleImageView(getActivity());
            ImageLoader.getInstance().loadImage(
                    ad.adIcon, rImageView, DecodeOptions.getFullSizeRgb565Options(), 0, 0, ImageLoader.getInstance().getImageConfig(),
                    new RichTopAdImageListener(adImage, ad), new RichTopAdErrorListener(this)
            );
        }
    }

    /**
     * Holds the fragment weakly so a pending image load does not keep it alive; a failed load
     * drops out of ad mode through removeAd when the fragment still exists.
     */
    static class RichTopAdErrorListener implements ErrorListener {
        WeakReference<RichTopAccess> accessRef;

        public RichTopAdErrorListener(RichTopAccess access) {
            accessRef = new WeakReference<RichTopAccess>(access);
        }

        @Override
        public void onErrorResponse(RequestError error) {
            MLogger.error(this, "load richtop ad error " + error);
            if (accessRef != null) {
                RichTopAccess access = accessRef.get();
                if (access != null) {
                    access.removeAd();
                }
            }

        }
    }

    /**
     * Holds the target ImageView weakly and keeps the ad so its id can be reported once the icon
     * arrives.
     */
    static class RichTopAdImageListener implements ResponseListener<ImageHolder> {
        WeakReference<ImageView> iconViewRef;
        Advertisement advertisement;

        public RichTopAdImageListener(ImageView imageView, Advertisement ad) {
            iconViewRef = new WeakReference<ImageView>(imageView);
            advertisement = ad;
        }

        /**
         * A null response or a collected ImageView does nothing. Otherwise the icon is shown and
         * reported, and when the drawable is present its bitmap also goes to the official-channel
         * header.
         */
        public void onIconLoaded(final ImageHolder response) {
            if (response != null) {
                MLogger.info(this, "load richtop ad icon success!");
                if (iconViewRef != null) {
                    ImageView imageView = iconViewRef.get();
                    if (imageView != null) {
                        imageView.setImageDrawable(response.drawable);
                        CoreManager.getCore(AdPosMonitorService.class).reportAdPosition("ContributionListAd",
                                "" + advertisement.id, false);
                        if (response.drawable != null) {
                            // updateChannelLogo is static, which lets this static nested class
                            // call it without a fragment reference.
                            updateChannelLogo(response.drawable.getBitmap());
                            CoreManager.getCore(OfficialInfoUi.class).setIcon(response.drawable);
                        }
                    }
                }

            }

        }


        @Override
        public void onResponse(ImageHolder holder) {
            onIconLoaded(holder);
        }
    }


    @CoreEvent(coreClientClass = IAdvertisementClient.class)
    public void removeAd() {
        MLogger.info(this, "removeAd");
        if (contentView == null) {
            return;
        }
        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            if (contentView.getVisibility() == View.GONE) {
                contentView.setVisibility(View.VISIBLE);
            }
        } else {
            long topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
            if (topSid > 0 && CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(topSid) != null) {
                contentView.setVisibility(View.GONE);
            } else {
                if (contentView != null) {
                    richTopValueText.setVisibility(View.GONE);
                    adImage.setVisibility(View.GONE);
                    richTopTotalText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IRichTopClient.class)
    public void onQueryWeekTotalRsp(final long tWeekTotal) {
        if (!CoreManager.getCore(RichTopCore.class).isRequesting()) {
            showContributionTotal(tWeekTotal);
        }
    }

    /**
     * 显示总贡献
     */
    private void showContributionTotal(long num) {
        // Returns early before onViewCreated has bound the text views.
        if (richTopTotalText == null || richTopValueText == null) return;

        String tVal = "";

        try {
            // Falls back to the plain decimal string if the shared formatter throws.
            tVal = StringUtils.NUMBER_FORMAT.format(num);
        } catch (Exception e) {
            tVal = String.valueOf(num);
        }

        String content = getActivity().getResources().getString(R.string.channel_contributiuon_total, tVal);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // The live-count string colors its first 5 characters and the total string its first 3, so
        // each string resource needs at least that many characters or setSpan fails.
        if (CoreManager.getCore(RichTopCore.class).isRequesting()) {
            content = getActivity().getResources().getString(R.string.channel_live_contributiuon_total, tVal);
            builder = new SpannableStringBuilder(content);
            builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.live_common_color_10)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.live_common_color_10)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        richTopTotalText.setText(builder);
        richTopValueText.setText(tVal);
        // Passes the same formatted text to the program-info header, which updateProgramInfo does
        // only for official channels.
        updateProgramInfo(tVal);
    }

    @CoreEvent(coreClientClass = IRichTopClient.class)
    public void onQueryLiveCountRsp(final int subCid, final long count) {
        MLogger.debug(this, "[onQueryLiveCountRsp],micid::"+CoreManager.getCore(ChannelController.class).getCurrentTopMicId()+",isSwithChannel::"+isSwitchingChannel);
        MLogger.debug(this, "onQueryLiveCountRsp : {hasLiveRichTop : " + subCid + " , total : " + count + "}");
        if (subCid == 0) {//没有顶麦人
            CoreManager.getCore(RichTopCore.class).setRequesting(false);
            CoreFactory.getCore(RichTopCore.class).queryWeekTotal();
        } else {//有顶麦人
            CoreManager.getCore(RichTopCore.class).setRequesting(true);
            showContributionTotal(count);
        }
    }

    @CoreEvent(coreClientClass = IRichTopClient.class)
    public void onQueryLiveCountError(EntError error) {
        MLogger.info(this, error.toString());
        CoreManager.getCore(RichTopCore.class).setRequesting(false);
        CoreFactory.getCore(RichTopCore.class).queryWeekTotal();
    }

    /**
     * 贡献榜界面
     */
    private void showRichTopFragment() {
        // Reuses the fragment found by TAG or creates one. It attaches a detached instance, adds
        // one that is not added, or shows a hidden one, so a fragment that is already visible is
        // left as is.
        if (checkActivityValid() && getActivity() != null && getActivity() instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
            FragmentTransaction transcation = fm.beginTransaction();
            Fragment fragment = fm.findFragmentByTag(TAG);
            if (fragment == null)
                fragment = RichTopFragment.newInstance();
            if (fragment.isDetached()) {
                transcation.attach(fragment);
            } else if (!fragment.isAdded()) {
                transcation.add(fragment, TAG);
            } else if (fragment.isHidden()) {
                transcation.show(fragment);
            }
            // Commits allowing state loss, so a tap after the activity has saved its state does
            // not throw.
            transcation.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // The ranking fragment opens first, and then every registered listener gets the same view.
        showRichTopFragment();

        for (View.OnClickListener onClickListener : clickListeners) {
            onClickListener.onClick(v);
        }
    }

    @Override
    protected void onOrientationChanged(boolean isPortrait) {
        // Forwards the orientation only when the noble notice was created, which happens only
        // while broadcasting.
        super.onOrientationChanged(isPortrait);
        if (nobleRichTopView != null) {
            nobleRichTopView.notifyOrientationChanged(isPortrait);
        }

    }

    public void addClickListener(View.OnClickListener listener) {
        clickListeners.add(listener);
    }

    private void updateProgramInfo(String num) {
        // Acts only for official channels. A subSid of 0 or less is sent as 0; for example, topSid
        // 100 with subSid -1 calls onNickNameLoaded(100, 0, num).
        long topAsid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
        long subAsid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
        if (topAsid > 0 && CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(topAsid) != null)
        {
            ProgramInfoView.NickNameListener nickNameListener = CoreManager.getCore(ProgramInfoView.class).getNickNameListener();
            if (nickNameListener != null) {
                if (subAsid > 0) {
                    nickNameListener.onNickNameLoaded(topAsid, subAsid, num);
                } else {
                    nickNameListener.onNickNameLoaded(topAsid, 0, num);
                }
            }
        }
    }

    /**
     * Uses the same official-channel and sub-channel rules as updateProgramInfo, but passes a
     * bitmap to the auth listener.
     */
    private static void updateChannelLogo(Bitmap bitmapDrawable) {
        long topAsid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
        long subAsid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
        if (topAsid > 0 && CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(topAsid) != null) {
            ProgramInfoView.AuthVListener authVListener = CoreManager.getCore(ProgramInfoView.class).getAuthVListener();
            if (authVListener != null) {
                if (subAsid > 0) {
                    authVListener.onAuthVLoaded(topAsid, subAsid, bitmapDrawable);
                } else {
                    authVListener.onAuthVLoaded(topAsid, 0, bitmapDrawable);
                }
            }
        }
    }

    /**
     * 初始化周星榜
     */
    private void initWeekStarComponent() {
        // Creates the component only once; calling it again keeps the existing instance and the
        // view it already holds.
        if (weekStarComponent == null) {
            weekStarComponent = new WeekStarGrabChestComponent();
            weekStarComponent.attach(getActivity());
            weekStarComponent.attachView(null, null);
        }
    }

    private void updateRichTopVisibility() {
        // Only a positive topSid changes anything: official channels hide the whole view and
        // others show it. contentView must already be set, which holds for both callers.
        long topAsid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
        if (topAsid > 0) {
            //带认证的频道不展示顶部贡献榜
            if (CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(topAsid) != null) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 判断上麦人是否为主播
     */
    public void checkTopMicAnchor(long uid) {
        // Hides the badge for uid 0 or less and in official channels. Otherwise it reads a cached
        // room id for the uid and, when that id equals the current topSid, schedules the anchor id
        // for WeekStarCore after 5 seconds. A different id hides the badge. With no cached id (0
        // or less), it sets needRequestAnchor and asks for a refresh so onQueryAnchorRoomId can
        // finish the check.
        if (uid <= 0) {
            hideWeekStarLayout();
        } else {
            //当前频道认证则不展示周星榜
            long topAsid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
            if (topAsid > 0 && CoreManager.getCore(OfficialInfoCore.class).getOfficialInfo(topAsid) != null) {
                hideWeekStarLayout();
            } else {
                long roomId = CoreManager.getCore(TrueLoveService.class).getTrueLoveCount(uid);
                if (roomId > 0) {
                    MLogger.debug(this,"[isRequest],topAsid=="+ CoreManager.getChannelController().getCurrentChannelInfo().topASid+",topSid::"+CoreManager.getChannelController().getCurrentChannelInfo().topSid
                            +",roomId::"+roomId);
                    if (roomId == CoreManager.getChannelController().getCurrentChannelInfo().topSid) {
                        // The runnable reads the top mic id when it runs, not uid, so a mic change
                        // within the 5 second delay sends the newer holder.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CoreManager.getCore(WeekStarCore.class).setAnchorId(CoreManager.getCore(ChannelController.class)
                                        .getCurrentTopMicId());
                            }
                        },5000);
                        needRequestAnchor = false;
                    } else {
                        hideWeekStarLayout();
                    }
                } else {
                    MLogger.debug(this,"[isRequest],else:::");
                    needRequestAnchor = true;
                    CoreManager.getCore(TrueLoveService.class).refreshTrueLove(uid);
                }
            }
        }
    }

    /**
     * 获取当前上麦人信息
     */
    @CoreEvent(coreClientClass = ITrueLoveClient.class)
    public void onQueryAnchorRoomId(long roomId, Map<String, String> extendInfo) {
        MLogger.debug(this,"[onQueryAnchorRoomId],roomId=="+roomId+",isNeedReq::"+needRequestAnchor);
        // Acts only while a refresh from checkTopMicAnchor is pending. A missing or empty
        // "channeltype" hides the badge, and so does any type other than 1 or a roomId of 0 or
        // less. Type "1" with a roomId equal to topSid schedules the anchor id and clears the
        // flag. Type "1" with a different positive roomId leaves both the flag and the badge
        // unchanged.
        if (needRequestAnchor) {
            String channelType = "";
            if (extendInfo != null && extendInfo.size() > 0) {
                channelType = extendInfo.get("channeltype");
            }
            if (!TextUtils.isEmpty(channelType)) {
                if (StringUtils.safeParseInt(channelType) == 1 && roomId > 0) {
                    MLogger.debug(this,"[onQueryAnchorRoomId],topAsid=="+ CoreManager.getChannelController().getCurrentChannelInfo().topASid+","+CoreManager.getChannelController().getCurrentChannelInfo().topSid);
                    if (roomId == CoreManager.getChannelController().getCurrentChannelInfo().topSid) {
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CoreManager.getCore(WeekStarCore.class).setAnchorId(CoreManager.getCore(ChannelController.class)
                                        .getCurrentTopMicId());
                            }
                        },5000);
                        needRequestAnchor = false;
                    }
                } else {
                    hideWeekStarLayout();
                }
            } else {
                hideWeekStarLayout();
            }
        }
    }

    /**
     * 周星榜数据查询
     */
    @CoreEvent(coreClientClass = IWeekStarClient.class)
    public void onWeekStarRankRsp(int rspCode, long reqId, long anchorId, Map<String, String> rankMap,
                                  Map<String, String> danInfoMap) {
        MLogger.debug(this,"[onWeekStarRankRsp],result:"+rspCode);
        // A nonzero code hides the badge and marks the week star closed.
        if (rspCode != 0) {
            hideWeekStarLayout();
            CoreManager.getCore(WeekStarCore.class).setWeekStarOpen(false);
        } else {
            ChannelInfo info = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo();
            // Continues when channel info is null or its order type is neither 1 nor 2; order
            // types 1 and 2 get no week-star display.
            if ((info == null || info.channelOrderType() != 1) && (info == null || info.channelOrderType() != 2)) {
                if (rankMap != null && rankMap.size() > 0) {
                    String giftIcon = rankMap.get("gift_icon");
                    String rank = rankMap.get("rank");
                    String type = rankMap.get("type");
                    MLogger.debug(this,"[onWeekStarRankRsp],giftIcon:"+giftIcon+",rank:"+rank+"type:"+type);
                    // A missing icon or rank, or a rank of "0", hides and closes the week star.
                    if (giftIcon == null || rank == null) {
                        hideWeekStarLayout();
                        CoreManager.getCore(WeekStarCore.class).setWeekStarOpen(false);
                        return;
                    }
                    if (rank.equalsIgnoreCase("0")) {
                        hideWeekStarLayout();
                        CoreManager.getCore(WeekStarCore.class).setWeekStarOpen(false);
                        return;
                    }
                    // Any rank of 30 or more returns at once, leaving the current display and
                    // skipping the segment info.
                    if(StringUtils.safeParseInt(rank) >= 30||StringUtils.safeParseInt(rank) >= 50){
                        return;
                    }
                    // liveType is empty while broadcasting and "userLive" otherwise; it goes out
                    // with the onShowWeekStar event.
                    String liveType = "";
                    if(CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()){
                        liveType = "";
                    }else{
                        liveType = "userLive";
                    }
                    // Ranks 1 to 3 show the gift badge and stop here. Ranks 4 to 29 fall through
                    // to the segment info below, so rank "2" gives onShowWeekStar and rank "15"
                    // can give onShowSegmentWeekStar.
                    if(StringUtils.safeParseInt(rank) >= 1 && StringUtils.safeParseInt(rank) <= 3){
                        CoreManager.getCore(WeekStarCore.class).setWeekStarOpen(true);
                        CoreManager.notifyClients(IWeekStarClient.class, "onShowWeekStar", giftIcon, rank, type, liveType);
                        return;
                    }
                }
                // The segment badge is shown only when dan_info is non-empty; dan_url may be null
                // and is passed on as it is.
                if (danInfoMap != null && danInfoMap.size() > 0) {
                    String danInfo = danInfoMap.get("dan_info");
                    String danIcon = danInfoMap.get("dan_url");
                    if(!TextUtils.isEmpty(danInfo)){
                        CoreManager.getCore(WeekStarCore.class).setWeekStarOpen(true);
                        CoreManager.notifyClients(IWeekStarClient.class, "onShowSegmentWeekStar", danIcon, danInfo);
                    }
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        hideWeekStarLayout();
    }

    /**
     * 上下麦回调
     */
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> onMicUids, long topSid, long subSid, boolean sameUids) {
        // The same-uids re-check runs first, then the queue head is processed.
        updateMicQueueState(onMicUids, topSid, subSid, sameUids);

        // An empty or null queue hides the badge and resets lastMicUid, so the next time the user
        // takes the mic the rank update fires again.
        if (onMicUids == null || onMicUids.size() <= 0) {
            MLogger.debug(this, "[updateCurrentChannelMicQueue]userId::"+CoreManager.getAuthCore().getUserId());
            hideWeekStarLayout();
            lastMicUid = 0;
        }else{
            long uid = Long.valueOf("" + String.valueOf(onMicUids.get(0)));
            // Only a changed head that is the current user triggers work. Another user at the head
            // leaves lastMicUid unchanged, so for example [self], [other], [self] requests the
            // rank only once.
            if(uid != lastMicUid) {
                if (uid == CoreManager.getAuthCore().getUserId()) {
                    lastMicUid = uid;
                    MLogger.debug(this, "[updateCurrentChannelMicQueue],uid::" + uid + ",userId::" + CoreManager.getAuthCore().getUserId());
                    //有人获取上麦通知后
                    CoreManager.getCore(WeekStarCore.class).setGiftEnabled(false);
                    CoreManager.getCore(WeekStarCore.class).updateRank(uid, CoreManager.getChannelController().getCurrentChannelInfo().topSid, 1);//上麦
                }
            }
        }
    }

    /**
     * 周星榜更新回调
     */
    @CoreEvent(coreClientClass = IWeekStarClient.class)
    public void onWeekStarRankNotify(int rspCode, long uid, Map<String, String> rankMap,
                                     Map<String, String> danInfoMap) {
        // The push counterpart of onWeekStarRankRsp with the same order-type and rank rules, plus
        // de-duplication. If the gift type and rank bucket both match what the component shows, it
        // returns without touching segment info. For example, last rank 5 and new rank 12 of the
        // same type both fall in bucket "2", so nothing is sent.
        ChannelInfo info = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo();
        if ((info != null && info.channelOrderType() == 1) || (info != null && info.channelOrderType() == 2)) {
            return;
        }
        if (rankMap != null && rankMap.size() > 0) {
            String giftIcon = rankMap.get("gift_icon");
            String rank = rankMap.get("rank");
            String type = rankMap.get("type");
            MLogger.debug(this, "[onWeekStarRankNotify],giftIcon:" + giftIcon + ",rank:" + rank + "type:" + type);
            if (giftIcon == null || rank == null) {
                hideWeekStarLayout();
                CoreManager.getCore(WeekStarCore.class).setWeekStarOpen(false);
                return;
            }
            if (rank.equalsIgnoreCase("0")) {
                hideWeekStarLayout();
                CoreManager.getCore(WeekStarCore.class).setWeekStarOpen(false);
                return;
            }
            if (StringUtils.safeParseInt(rank) >= 30 || StringUtils.safeParseInt(rank) >= 50) {
                return;
            }
            String rankNew = rankToLevel(StringUtils.safeParseInt(rank));
            // getLastRank can be -1 after updateMicQueueState; that maps to bucket "0", which no
            // accepted rank (1 to 29) matches, so the next notify always shows.
            String rankOld = rankToLevel(weekStarComponent.getLastRank());
            String giftOld = weekStarComponent.getGiftType();
            MLogger.debug(this, "[onWeekStarRankNotify],rank:" + rank + ",getRankNum::" + weekStarComponent.getLastRank() + "giftType::" + giftOld + ",type::" + type + ",rankNew::" + rankNew + ",rankOld::" + rankOld);
            // giftOld comes from the component and is dereferenced directly, so the component must
            // report a non-null gift type.
            if (giftOld.equalsIgnoreCase(type) && rankNew.equalsIgnoreCase(rankOld)) {
                return;
            }
            String liveType = "";
            if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                liveType = "";
            } else {
                liveType = "userLive";
            }

            if (StringUtils.safeParseInt(rank) >= 1 && StringUtils.safeParseInt(rank) <= 3) {
                CoreManager.getCore(WeekStarCore.class).setWeekStarOpen(true);
                CoreManager.notifyClients(IWeekStarClient.class, "onShowWeekStar", giftIcon, rank, type, liveType);
                return;
            }
        }
        if (danInfoMap != null && danInfoMap.size() > 0) {
            String danInfo = danInfoMap.get("dan_info");
            String danIcon = danInfoMap.get("dan_url");
            if (!TextUtils.isEmpty(danInfo)) {
                CoreManager.getCore(WeekStarCore.class).setWeekStarOpen(true);
                MLogger.debug(this,"[onWeekStarRankNotify],danInfoMap,dan_info::"+danInfo+",getDanInfo::"+weekStarComponent.getDanGrade());
                // The segment event is sent only when the grade differs from what the component
                // already shows.
                if(!danInfo.equals(weekStarComponent.getDanGrade())){
                    CoreManager.notifyClients(IWeekStarClient.class, "onShowSegmentWeekStar", danIcon, danInfo);
                }
            }
        }
    }

    /**
     * Maps a rank to a bucket string: 1–3 gives "1", 4–30 gives "2", 31–50 gives "3", and anything
     * else, including -1, 0 and values above 50, gives "0".
     */
    private String rankToLevel(int num) {
        String ret = "0";
        if (num >= 1 && num <= 3)
            ret = "1";
        else if (num >= 4 && num <= 30)
            ret = "2";
        else if (num >= 31 && num <= 50)
            ret = "3";
        return ret;
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] account, int reason) {
        boolean weekStarState = CoreManager.getCore(WeekStarCore.class).isRankShowing();
        CoreManager.getCore(WeekStarCore.class).setGiftEnabled(weekStarState);
    }

    /**
     * Hides only the badge container; WeekStarCore's open state is left to the callers that also
     * set it.
     */
    private void hideWeekStarLayout() {
        if (addWeekStarLayout != null) {
            addWeekStarLayout.setVisibility(View.GONE);
        }
    }

    public void setRichTopTag(String richTag) {
        richTopTag = richTag;
    }

    public String getRichTopTag() {
        return richTopTag;
    }

    /**
     * 上麦列表更新回调
     */
    private void updateMicQueueState(List<Long> onMicUids, long topSid, long subSid, boolean sameUid) {
        if (sameUid) {
            if (CoreManager.getCore(ChannelController.class).getChannelState() == ChannelState.In_Channel) {
                weekStarComponent.setLastRank(-1);
                checkTopMicAnchor(CoreManager.getCore(ChannelController.class).getCurrentTopMicId());
            }
        }
    }

    /**
     * 垫话回调
     */
    @CoreEvent(coreClientClass = IWeekStarClient.class)
    public void onBackWeekStarBroadcast(SpannableString spannableString) {
        MLogger.debug("tester001","[onBackWeekStarBroadcast],spannableString::"+spannableString);
        // OPEN_LIVE and LIVE each play their own banner; MULTI_MIC_OPEN_LIVE plays nothing.
        if (envType == EnvType.OPEN_LIVE) {
            playWeekStarBroadcastOpen(spannableString);
        } else if (envType == EnvType.LIVE) {
            playWeekStarBroadcastLive(spannableString);
        }
    }

    private void playWeekStarBroadcastLive(final SpannableString spannableString) {
        // The width of 630 and right margin of 40 are raw pixels, while the top margin is 48 dp
        // converted for this screen.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(630, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = 40;
        lp.topMargin = (int) ScreenUtils.dpToPx(48, getActivity());
        MLogger.debug("tester001", "[playAni],weekStarBroadcastRelativelayout visible value:::" + weekStarBroadcastLayout.getVisibility());
        if (weekStarBroadcastLayout != null && weekStarBroadcastLayout.getVisibility() == View.GONE) {
            weekStarBroadcastLayout.setVisibility(View.VISIBLE);
        }
        weekStarBroadcastLayout.setLayoutParams(lp);
        weekStarBroadcastLayout.setBackgroundResource(R.drawable.weekstar_boardcast_bg);
        // Sequence: enter starts, which hides the badge and ranking entry and sets the text; enter
        // ends, and 2000 ms later exit starts; exit ends, which hides the banner and shows the
        // ranking entry again. The badge is not shown again here.
        final Animation exitAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.weekstar_boardcast_exit);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                weekStarBroadcastLayout.setVisibility(View.GONE);
                showRichTopLayout();
            }
        });
        Animation enterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.weekstar_boardcast_enter);
        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hideWeekStarLayoutForAnim();
                hideRichTopLayout();
                weekStarBroadcastText.setVisibility(View.VISIBLE);
                weekStarBroadcastText.setText(spannableString);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The 2 second hold is how long the text stays fully in view before the exit
                // animation runs.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        weekStarBroadcastLayout.startAnimation(exitAnim);
                    }
                }, 2000);
            }
        });
        weekStarBroadcastLayout.startAnimation(enterAnim);
    }

    private void playWeekStarBroadcastOpen(final SpannableString spannableString) {
        // Same sequence and sizes as playWeekStarBroadcastLive, but on the open-live views with a
        // top margin of 1.5 dp.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(630, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = 40;
        lp.topMargin = (int) ScreenUtils.dpToPx(1.5f, getActivity());
        if (openLiveBroadcastLayout != null && openLiveBroadcastLayout.getVisibility() == View.GONE) {
            openLiveBroadcastLayout.setVisibility(View.VISIBLE);
        }
        openLiveBroadcastLayout.setLayoutParams(lp);
        openLiveBroadcastLayout.setBackgroundResource(R.drawable.weekstar_boardcast_bg);
        final Animation exitAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.weekstar_boardcast_exit);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                openLiveBroadcastLayout.setVisibility(View.GONE);
                showRichTopLayout();
            }
        });
        Animation enterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.weekstar_boardcast_enter);
        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hideWeekStarLayoutForAnim();
                hideRichTopLayout();
                openLiveBroadcastText.setVisibility(View.VISIBLE);
                openLiveBroadcastText.setText(spannableString);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openLiveBroadcastLayout.startAnimation(exitAnim);
                    }
                }, 2000);
            }
        });
        openLiveBroadcastLayout.startAnimation(enterAnim);
    }

    /**
     * Both toggles check for null because richTopLayout may not exist in the inflated layout.
     */
    private void hideRichTopLayout(){
        if(richTopLayout != null){
            richTopLayout.setVisibility(View.GONE);
        }
    }

    private void showRichTopLayout(){
        if(richTopLayout != null){
            richTopLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showWeekStarLayout(){
        if(addWeekStarLayout != null){
            addWeekStarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when the enter animation starts; it leaves the badge hidden after the banner ends.
     */
    private void hideWeekStarLayoutForAnim(){
        if(addWeekStarLayout != null){
            addWeekStarLayout.setVisibility(View.GONE);
        }
    }
}
