/*
 * Shows recommended content as a pair of cards over the video area, driven by a core event that
 * supplies an anchor id and a list of recommendations. onCreate reads the channel, official-info
 * and video-mode cores, and onCreateView inflates the portrait layout and binds the shared view
 * holder. showContentRecommendComponent stores the list, and showNextPair walks it two items at a
 * time with recommendIndex, wrapping to the start. bindLeftCard and bindRightCard fill the cards
 * and attach click handlers. onOrientationChanged swaps the portrait and landscape views in the
 * container and rebinds the pair already on screen. The event path expects onCreateView to have
 * created the view holder.
 */
package com.yy.mobile.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.social.socialtemplate.SocialTemplate;
import com.yy.yypk.yypktemplate.PkTemplate;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channelofficialInfo.OfficialInfoCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class ContentRecommendComponent extends Component {
  public static final String TAG = "Content_Recommend_Componet_Tag";
  private LayoutInflater mInflater;
  private ViewGroup mContainer;

  /**
   * Inflated in onCreateView; the landscape view is inflated on the first switch to landscape and
   * reused afterwards.
   */
  private View portraitView = null;
  private View landscapeView = null;

  /**
   * Recomputed on every orientation change; videoMarginTop is in dp and converted with dip2px
   * before use as a top margin.
   */
  private int mWidth = 0;
  private int mHeight = 0;
  private int videoMarginTop = 0;

  private RecommendViewHolder viewHolder;

  private long anchorId = 0L;

  /**
   * One params object is shared by both views, created from the portrait view's params and changed
   * in place on each orientation switch.
   */
  private RelativeLayout.LayoutParams layoutParams;

  /**
   * Index of the next item to show; showNextPair advances it by one per bound card and resets it
   * to 0 at the end of the list or when a new list arrives.
   */
  private int recommendIndex = 0;

  /**
   * The left and right items now on screen, kept so an orientation change can rebind them without
   * advancing; null means that card is hidden.
   */
  private LiveContentRecommendInfo currentLeftInfo;

  private LiveContentRecommendInfo currentRightInfo;

  private ChannelController channelInfo;

  private com.garvato.core.channelofficialInfo.OfficialInfoCore officialChannelInfo;

  /**
   * True when official info exists for the current top channel; it hides the "all" button and,
   * while in the channel, zeroes the exchange button's margins.
   */
  private boolean isTopChannel = false;

  public static final int REPLAY_SOURCE_TYPE = 9; // 回放来源

  private MediaVideoBasicCore videoBasicInfo;

  /**
   * Starts empty so clear() works before any event; each non-empty event replaces it with the list
   * passed in, which is held by reference.
   */
  private List<LiveContentRecommendInfo> recommendList = new ArrayList<>();

  /**
   * Holds the views of whichever layout is current; bindView repoints the fields at a new layout
   * while the two card holders are reused.
   */
  public class RecommendViewHolder {

    public RecommendCardHolder leftCard = new RecommendCardHolder();
    public RecommendCardHolder rightCard = new RecommendCardHolder();
    View noDataView;
    View titleLayout;
    View leftLayout;
    View rightLayout;
    TextView exchangeView;
    TextView allView;

    RecommendViewHolder() {
    }

    /**
     * A null view leaves every field unchanged. The margin step reads the outer viewHolder field,
     * so that field must already hold this instance.
     */
    public void bindView(View view) {
      if (view != null) {
        titleLayout = view.findViewById(R.id.ll_content_recommend_title);
        leftLayout = view.findViewById(R.id.rl_cr_layout_left);
        leftCard.nameView = (TextView) view.findViewById(R.id.iv_cr_anchor_name_left);
        leftCard.descView = (TextView) view.findViewById(R.id.iv_cr_anchor_desc_left);
        leftCard.playCountView = (TextView) view.findViewById(R.id.iv_cr_play_count_left);
        leftCard.thumbView = (PressedRecycleImageView) view.findViewById(R.id.cr_thumb_left);

        rightLayout = view.findViewById(R.id.rl_cr_layout_right);
        rightCard.nameView = (TextView) view.findViewById(R.id.iv_cr_anchor_name_right);
        rightCard.descView = (TextView) view.findViewById(R.id.iv_cr_anchor_desc_right);
        rightCard.playCountView = (TextView) view.findViewById(R.id.iv_cr_play_count_right);
        rightCard.thumbView = (PressedRecycleImageView) view.findViewById(R.id.cr_thumb_right);

        exchangeView = (TextView) view.findViewById(R.id.tv_cr_exchange);
        allView = (TextView) view.findViewById(R.id.tv_cr_all);
        noDataView = view.findViewById(R.id.tv_cr_no_data_tips);

        // The exchange button's layout params are cast to LinearLayout params, so its parent in
        // both layouts must be a LinearLayout.
        if (isTopChannel && channelInfo.getChannelState() == ChannelState.In_Channel) {
          LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.exchangeView.getLayoutParams();
          linearParams.setMargins(0, 0, 0, 0);
          viewHolder.exchangeView.setLayoutParams(linearParams);
        }
      }

    }

    /**
     * Does nothing unless the activity is valid. The no-data tip is the inverse of the content,
     * except in social or PK templates, where it stays hidden.
     */
    public void setContentVisible(boolean visible) {
      if (checkActivityValid()) {
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        leftLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        rightLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        exchangeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        allView.setVisibility((!isTopChannel) && visible ? View.VISIBLE : View.GONE);
        if(SocialTemplate.isSocialBusiness() || PkTemplate.isPkTemplateActive()){
          noDataView.setVisibility(View.GONE);
        }else{
          noDataView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (isTopChannel && channelInfo.getChannelState() == ChannelState.In_Channel) {
          LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.exchangeView.getLayoutParams();
          linearParams.setMargins(0, 0, 0, 0);
          viewHolder.exchangeView.setLayoutParams(linearParams);
        }
      }
    }
  }

  public static ContentRecommendComponent newInstance() {
    return new ContentRecommendComponent();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    channelInfo = CoreManager.getCore(ChannelController.class);
    officialChannelInfo = CoreManager.getCore(OfficialInfoCore.class);
    videoBasicInfo=CoreManager.getCore(MediaVideoBasicCore.class);
    isTopChannel = officialChannelInfo.hasOfficialInfo(channelInfo.getCurrentChannelInfo().topSid);
    mWidth = getResources().getDisplayMetrics().widthPixels;
    // Portrait height is 3/4 of the screen width, e.g. 1080 px wide gives 810 px.
    mHeight = getResources().getDisplayMetrics().widthPixels * 3 / 4;
    videoMarginTop = videoBasicInfo.getVideoModeInfo().videoHeightMarginTop;

  }


  public class RecommendCardHolder {
    public TextView nameView;
    public TextView descView;
    public TextView playCountView;
    public PressedRecycleImageView thumbView;
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.mInflater = inflater;
    this.mContainer = container;
    // Inflated with attachToRoot false, so the caller attaches the returned view.
    portraitView = mInflater.inflate(R.layout.layout_content_recommendation, container, false);
    layoutParams = new RelativeLayout.LayoutParams(portraitView.getLayoutParams());
    // The holder must be assigned before bindView, because bindView reaches it through the outer
    // field when adjusting margins.
    viewHolder = new RecommendViewHolder();
    viewHolder.bindView(portraitView);
    layoutParams.width = mWidth;
    layoutParams.height = mHeight;
    layoutParams.setMargins(0, DensityUtils.dip2px(getActivity(), videoMarginTop), 0, 0);
    portraitView.setLayoutParams(layoutParams);
    return portraitView;
  }

  @Override
  public void onOrientationChanged(boolean isLandscape) {
    if (isLandscape) {
      mContainer.removeView(portraitView);
      if (landscapeView == null) {
        // Inflated with no parent; its layout params are set explicitly below.
        landscapeView = mInflater.inflate(R.layout.layout_content_recommendation_landscape, null);
      }
      mWidth = getResources().getDisplayMetrics().widthPixels;
      mHeight = getResources().getDisplayMetrics().widthPixels;
      viewHolder.bindView(landscapeView);
      videoMarginTop = 76;

      layoutParams.width = mWidth;
      layoutParams.height = mHeight;
      layoutParams.setMargins(0, DensityUtils.dip2px(getActivity(), videoMarginTop), 0, 0);

      landscapeView.setLayoutParams(layoutParams);
      mContainer.addView(landscapeView);
    } else {
      mContainer.removeView(landscapeView);
      if (portraitView == null) {
        portraitView = mInflater.inflate(R.layout.layout_content_recommendation, null);
      }

      mWidth = getResources().getDisplayMetrics().widthPixels;
      mHeight = getResources().getDisplayMetrics().widthPixels * 3 / 4;
      videoMarginTop = videoBasicInfo.getVideoModeInfo().videoHeightMarginTop;
      viewHolder.bindView(portraitView);

      layoutParams.width = mWidth;
      layoutParams.height = mHeight;
      layoutParams.setMargins(0, DensityUtils.dip2px(getActivity(), videoMarginTop), 0, 0);

      portraitView.setLayoutParams(layoutParams);
      mContainer.addView(portraitView);
    }
    // Rebinds the current pair to the new views; a null left item hides the whole panel through
    // setContentVisible(false).
    bindLeftCard(currentLeftInfo);
    bindRightCard(currentRightInfo);
  }

  /**
   * Besides the thumbnail handler, this also attaches the exchange and "all" handlers, so those
   * buttons only respond after a left item has been bound. A null item hides all content, since a
   * pair never has a right item without a left one.
   */
  private void bindLeftCard(final LiveContentRecommendInfo recommendInfo) {
    if (recommendInfo != null) {
      viewHolder.leftCard.nameView.setText(recommendInfo.name);
      viewHolder.leftCard.descView.setText(recommendInfo.title);
      viewHolder.leftCard.playCountView.setText(recommendInfo.users);
      viewHolder.noDataView.setVisibility(View.GONE);
      viewHolder.leftLayout.setVisibility(View.VISIBLE);
      viewHolder.exchangeView.setVisibility(View.VISIBLE);
      viewHolder.allView.setVisibility((!isTopChannel) ? View.VISIBLE : View.GONE);
      ImageLoader.getInstance().loadImage(recommendInfo.thumb,
          viewHolder.leftCard.thumbView, DecodeOptions.getDefaultOptions(),
          com.garvato.baseapi.R.drawable.default_live_drawable);
      viewHolder.leftCard.thumbView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openRecommendItem(recommendInfo);
          CoreManager.getCore(StatisticApi.class).reportLiveAction(
              CoreManager.getAuthCore().getUserId(), "51021", "0002");
        }
      });
      viewHolder.exchangeView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (ContentRecommendComponent.this.recommendList != null) {
            // Counts unshown items; e.g. with 5 items and index 4 the count is 1, so the toast
            // appears, yet showNextPair still runs, shows item 4 alone and wraps the index.
            int leftCount = ContentRecommendComponent.this.recommendList.size() - ContentRecommendComponent.this.recommendIndex;
            if (leftCount == 0 || leftCount == 1) {
              toast("没有更多了");
            }
            showNextPair();
          }
          CoreManager.getCore(StatisticApi.class).reportLiveAction(
              CoreManager.getAuthCore().getUserId(), "51021", "0001");
        }
      });

      viewHolder.allView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // anchorId is 0 until a non-empty list arrives; in that case the click only reports the
          // statistic.
          if (anchorId > 0) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toAnchorInfo(getContext(),anchorId);
          }
          CoreManager.getCore(StatisticApi.class).reportLiveAction(
              CoreManager.getAuthCore().getUserId(), "51021", "0001");
        }
      });
    } else {
      viewHolder.setContentVisible(false);
    }
  }

  /**
   * Unlike the left card, a null item hides only the right card.
   */
  private void bindRightCard(final LiveContentRecommendInfo recommendInfo) {
    if (recommendInfo != null) {
      viewHolder.rightCard.nameView.setText(recommendInfo.name);
      viewHolder.rightCard.descView.setText(recommendInfo.title);
      viewHolder.rightCard.playCountView.setText(recommendInfo.users);

      viewHolder.noDataView.setVisibility(View.GONE);
      viewHolder.rightLayout.setVisibility(View.VISIBLE);
      viewHolder.exchangeView.setVisibility(View.VISIBLE);
      viewHolder.allView.setVisibility((!isTopChannel) ? View.VISIBLE : View.GONE);
      ImageLoader.getInstance().loadImage(recommendInfo.thumb,
          viewHolder.rightCard.thumbView, DecodeOptions.getDefaultOptions(),
          com.garvato.baseapi.R.drawable.default_live_drawable);
      viewHolder.rightCard.thumbView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openRecommendItem(recommendInfo);
          CoreManager.getCore(StatisticApi.class).reportLiveAction(
              CoreManager.getAuthCore().getUserId(), "51021", "0002");
        }
      });
    } else {
      viewHolder.rightLayout.setVisibility(View.GONE);
    }
  }


  /**
   * With 5 items, calls show (0,1) then (2,3) then item 4 alone, which resets the index to 0. With
   * 4 items, the third call finds the index at 4, resets it and recurses to show (0,1).
   */
  private void showNextPair() {
    if (checkActivityValid()) {
      if (recommendList != null && recommendList.size() > 0) {
        viewHolder.setContentVisible(true);
        if (recommendIndex < recommendList.size()) {
          currentLeftInfo = recommendList.get(recommendIndex);
          bindLeftCard(currentLeftInfo);
          recommendIndex++;

          if (recommendIndex < recommendList.size()) {
            currentRightInfo = recommendList.get(recommendIndex);
            bindRightCard(currentRightInfo);
            recommendIndex++;
          } else {
            recommendIndex = 0;
            currentRightInfo = null;
            viewHolder.rightLayout.setVisibility(View.GONE);//无数据隐藏
          }
        } else {
          recommendIndex = 0;
          currentLeftInfo = null;
          currentRightInfo = null;
          viewHolder.leftLayout.setVisibility(View.GONE);//无数据隐藏
          viewHolder.rightLayout.setVisibility(View.GONE);//无数据隐藏
          // Recurses at most once: the index is now 0 and the list is non-empty, so the next call
          // binds a card.
          showNextPair();
        }
      } else {
        viewHolder.setContentVisible(false);
      }
    }

  }

  /**
   * Type 5 opens a short video with pid parsed as a long id; type 2 opens a replay; any other type
   * does nothing.
   */
  private void openRecommendItem(LiveContentRecommendInfo recommendInfo) {
    if(recommendInfo.type == 5) {
      //短视频
      if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
        long vid = StringUtils.safeParseLong(recommendInfo.pid);
        CoreApiManager.getInstance()
                .getApi(NavigationUtilApi.class)
                .toShortVideoDisplayActivity(
                        getActivity(),
                        vid, recommendInfo.url,
                        null);
      }
    } else if(recommendInfo.type == 2) {
      LiveActivityNavigator.toMobileLiveReplayWithTitle(getActivity(), recommendInfo.pid  , recommendInfo.uid, recommendInfo.url, recommendInfo.thumb,  recommendInfo.title, REPLAY_SOURCE_TYPE);
    }
  }

  @CoreEvent(clientClass = IMediaVideoBasicClient.class)
  public void showContentRecommendComponent(long anchorUid, List<LiveContentRecommendInfo> recommendList) {
    if (recommendList != null && recommendList.size() > 0) {
      recommendIndex = 0;
      this.anchorId = anchorUid;
      this.recommendList = recommendList;
    } else {
      currentLeftInfo = null;
      currentRightInfo = null;
      this.recommendList.clear();
    }
    showNextPair();
  }


}
