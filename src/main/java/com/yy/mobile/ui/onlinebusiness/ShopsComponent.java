/*
 * Presents a bottom dialog listing the channel's shelved goods and lets the user recommend an item
 * or withdraw a recommendation. The dialog's shape and its list type follow the landscape flag: a
 * vertical ListView in portrait, or an HListView added at runtime in landscape. Goods come from
 * BusinessService's map when the view is created, or arrive later through onReceiveShelvesList.
 * Tapping an available item submits an order. The CoreEvent result closes the dialog, updates the
 * item's recommending flag and shows a toast.
 */
package com.yy.mobile.ui.onlinebusiness;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.onlinebusiness.adapter.BusinessGoodsAdapter;
import com.yy.mobile.ui.widget.horizontallist.HListView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.business.BusinessGoodsInfo;
import com.garvato.core.business.BusinessService;
import com.garvato.core.business.IBusinessClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopsComponent extends BasePopupComponent {

  /**
   * Static across instances; onDestroy sets it back to false.
   */
  public static boolean isShopsShowing = false;

  private View rootView;
  private ListView shopsListView;
  private HListView horizontalListView;
  private List<BusinessGoodsInfo> goodsList;
  private BusinessGoodsAdapter shopsAdapter;
  private ChannelController channelProvider;

  private boolean isLandscape = false;

  public static ShopsComponent newInstanceByPortrait() {
    ShopsComponent shopsComponent = new ShopsComponent();
    Bundle args = new Bundle();
    args.putBoolean("isLandspace", false);
    shopsComponent.setArguments(args);
    return shopsComponent;
  }

  public static ShopsComponent newInstanceByLandspace() {
    ShopsComponent shopsComponent = new ShopsComponent();
    Bundle args = new Bundle();
    args.putBoolean("isLandspace", true);
    shopsComponent.setArguments(args);
    return shopsComponent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A saved value under the same key takes priority, with the argument as the fallback.
    if (savedInstanceState != null){
      isLandscape = savedInstanceState.getBoolean("isLandspace", getArguments().getBoolean("isLandspace"));
    }else {
      isLandscape = getArguments().getBoolean("isLandspace");
    }
    setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
  }

  @Override
  @NonNull
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setCanceledOnTouchOutside(true);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setWindowAnimations(R.style.slide_dialog_animation);
    dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    dialog.getWindow().setGravity(Gravity.BOTTOM);
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Landscape wraps the content height; portrait is full width and 324dp tall. Both sit at the
    // bottom without dimming what is behind.
    if (isLandscape){
      dialog.getWindow().setLayout(-1, -2);
    }else {
      int h = (int) ScreenUtils.dpToPx(324f, AppConfig.getInstance().getAppContext());
      dialog.getWindow().setLayout(-1, h);
    }
    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    return dialog;
  }


  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    try {
      rootView = inflater.inflate(R.layout.dialog_liveroom_shops, container);
    } catch (Throwable e) {
      MLogger.error(this, e.getMessage());
      // Returning null when inflation fails means the dialog has no content.
      return null;
    }

    goodsList = new ArrayList<>();
    if (CoreManager.getCore(BusinessService.class) != null){
      if (CoreManager.getCore(BusinessService.class).getGoodsCount() > 0){
        HashMap<String, BusinessGoodsInfo> goods = CoreManager.getCore(BusinessService.class).getGoodsMap();
        // Copied in the map's key iteration order, which a HashMap does not define, so list order
        // is not guaranteed.
        for (String key : goods.keySet()) {
          goodsList.add(goods.get(key));
        }
        setupShopsList();
      }else {
        // With no goods cached, the list stays empty until onReceiveShelvesList delivers a
        // non-empty list.
        CoreManager.getCore(BusinessService.class).setGoodsState(CoreManager.getChannelController().getCurrentTopMicId(), 2);
      }
    }

    // Assigned after the goods are loaded; until then item taps skip the order step.
    channelProvider = CoreManager.getChannelController();

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (itemClickListener != null){
      itemClickListener = null;
    }
    this.isShopsShowing = false;
  }

  /**
   * Builds a new adapter on every call and shares itemClickListener with it, so the listener must
   * still be set when this runs.
   */
  private void setupShopsList() {
    shopsAdapter = new BusinessGoodsAdapter(getContext(), goodsList, isLandscape);
    shopsAdapter.setListener(itemClickListener);
    shopsListView = (ListView) rootView.findViewById(R.id.shops_list);
    if (isLandscape){
      shopsListView.setVisibility(View.GONE);
      // Creates and adds a new horizontal list only when none exists or it belongs to a different
      // root, so a repeat call reuses the one already attached.
      if (horizontalListView == null || horizontalListView.getParent() != rootView) {
        horizontalListView = new HListView(getContext());
        horizontalListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1,-2);
        layoutParams.height = (int) ScreenUtils.dpToPx(126,AppConfig.getInstance().getAppContext());
        ((ViewGroup) rootView).addView(horizontalListView,layoutParams);
      }
      horizontalListView.setAdapter(shopsAdapter);
    }else {
      shopsListView.setAdapter(shopsAdapter);
    }

  }

  @CoreEvent(clientClass = IBusinessClient.class)
  public void onReceiveShelvesList(List<BusinessGoodsInfo> list, long topSid) {
    // An empty list is ignored and the goods already shown are kept. Otherwise the list reference
    // replaces goodsList and the adapter is rebuilt.
    if (list.size() > 0) {
      goodsList = list;
      setupShopsList();
    }
  }

  @CoreEvent(clientClass = IBusinessClient.class)
  public void onReceiveAnchorSubscribeResult(int result, int type, int mallType, String itemId, long topSid) {
    // Closes the dialog before handling the result, whether the request succeeded or failed.
    dismissAllowingStateLoss();
    // result 1 means success. type 1 marks the item as recommending and records the purchase; type
    // 0 clears the flag. Any other result shows the rate-limit toast.
    if (result == 1) {
      BusinessGoodsInfo tipInfo = CoreManager.getCore(BusinessService.class).getGoodsInfo(mallType, itemId);
      if (type == 1) {
        if (tipInfo != null) {
          tipInfo.isRecommending = true;
        }
        CoreManager.getCore(BusinessService.class).recordGoodsPurchase(mallType, itemId, topSid);
        Toast.makeText(getContext(), "推荐成功", Toast.LENGTH_SHORT).show();
      } else if (type == 0) {
        if (tipInfo != null) {
          tipInfo.isRecommending = false;
        }
        Toast.makeText(getContext(), "撤销推荐成功", Toast.LENGTH_SHORT).show();
      }
      if (shopsAdapter != null) {
        shopsAdapter.notifyDataSetChanged();
      }
    } else {
      Toast.makeText(getContext(), "请不要频繁操作", Toast.LENGTH_SHORT).show();
    }
  }

  @CoreEvent(clientClass = IBusinessClient.class)
  public void onTimerEnd() {
    if (shopsAdapter != null) {
      shopsAdapter.notifyDataSetChanged();
      if (isLandscape){
        // Portrait uses the vertical list; landscape redraws the horizontal list created in
        // setupShopsList.
        horizontalListView.invalidate();
      }else {
        shopsListView.invalidate();
      }
    }
  }

  private OnShopItemClickListener itemClickListener = new OnShopItemClickListener() {
    @Override public void onItemClick(View v, int pos) {
      if (goodsList != null) {
        StatisticApi statisticApi = CoreManager.getCore(StatisticApi.class);
        // Reported for every tap, before the item's status is checked.
        statisticApi.reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                "51707", "0012");
        BusinessGoodsInfo item = goodsList.get(pos);
        // Only items with status 1 submit an order. Tapping an item that is already recommending
        // sends 0 to withdraw it; any other item sends 1 to recommend it. The outcome returns
        // through onReceiveAnchorSubscribeResult.
        if (item.status == 1 && channelProvider != null && CoreManager.getCore(BusinessService.class) != null) {
          ChannelInfo channelInfo = channelProvider.getCurrentChannelInfo();
          if (item.isRecommending()) {
            CoreManager.getCore(BusinessService.class).submitOrder(CoreManager.getAuthCore().getUserId(), channelInfo.topSid, channelInfo.subSid, item.mallType, item.itemId, 0);
          } else {
            CoreManager.getCore(BusinessService.class).submitOrder(CoreManager.getAuthCore().getUserId(), channelInfo.topSid, channelInfo.subSid, item.mallType, item.itemId, 1);
          }
        }
      }
    }
  };


}
