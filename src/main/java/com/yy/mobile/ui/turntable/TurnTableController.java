/*
 * Drives the turntable lottery screen. init takes the hosting component and the root view group,
 * wires the close, exit and recharge buttons, and adds the free-count view, item bar, toast text
 * and a hidden web page container to that group. After that, the component feeds it callbacks for
 * pages, levels, steps, lottery results and query replies, which it passes to the item bar, free
 * view, marquee view or web page behind null checks. A 40-second props refresh and a 2-second
 * toast hide both run on the component's handler, so onDestroy removes them before dropping the
 * component. Shared state is read from TurnTableManager.entryInfo throughout.
 */
package com.yy.mobile.ui.turntable;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.turntable.core.IChannelTurntableCore;
import com.yy.mobile.ui.turntable.core.TurnTableManager;
import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;
import com.yy.mobile.ui.turntable.info.TurnTableLotteryResult;
import com.yy.mobile.ui.turntable.listener.TurnTableRotateListener;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.widget.MarqueeLayout;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.gift.GiftConfigParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TurnTableController
  implements TurnTableCallback
{
  public View.OnClickListener clickListener;
  private View closeBtn;
  /**
   * Consumption type from the last onPagesReceived; onLoadingChanged checks it against 10 before
   * restarting the refresh.
   */
  private int consType;
  private TurnTableComponent component;
  private MarqueeLayout marqueeLayout;
  /**
   * Dismisses only while the component reports its activity usable, so a tap during teardown does
   * nothing.
   */
  private View.OnClickListener closeClickListener = new View.OnClickListener()
  {
    {
      if (Boolean.FALSE)
        System.out.println(Hack.class);
    }

    @Override
    public void onClick(View view)
    {
      if ((component != null) && (component.checkActivityEnable()))
        component.dismissAllowingStateLoss();
    }
  };
  private TurnTableRotateListener composeListener = new TurnTableRotateListener()
  {
    {
      if (Boolean.FALSE)
        System.out.println(Hack.class);
    }

    @Override
    public void onRotateUpdate(int fragmentCount, int giftCount, int giftId)
    {
      // The tip names the composed gift from the gift config and uses a generic label when the id
      // is unknown or the name is null or empty. For example, 5 fragments composing 2 of a named
      // gift gives a two-line message ending in that name and *2.
      String giftName = "";
      if (GiftConfigParser.getInstance().getGiftItem(giftId) != null)
        giftName = GiftConfigParser.getInstance().getGiftItem(giftId).name;
      String tip = "抽中" + fragmentCount + "个碎片\n自动合成"
          + ((giftName == null) || ("".equals(giftName)) ? "大礼物" : giftName) + "*" + giftCount;
      freeView.showMessage(tip);
    }
  };
  private Runnable hideToastRunnable = new Runnable()
  {
    {
      if (Boolean.FALSE)
        System.out.println(Hack.class);
    }

    @Override
    public void run()
    {
      hideToast();
    }
  };
  private RecycleImageView outBtn;
  /**
   * Page configs and current level from the core callbacks; pageIndex is stored even when it lies
   * past the end of pageCfgs.
   */
  private ArrayList<TurnTableEntryInfo.PageCfg> pageCfgs;
  private int pageIndex;
  private TurnTableFreeView freeView;
  /**
   * Once started it reschedules itself, so it stops only when its callbacks are removed or
   * component is null; onLoadingChanged and onDestroy remove it first so only one chain runs.
   */
  private Runnable refreshRunnable = new Runnable()
  {
    {
      if (Boolean.FALSE)
        System.out.println(Hack.class);
    }

    @Override
    public void run()
    {
      CoreManager.getCore(IChannelTurntableCore.class).queryPropsList();
      // Repeats every 40 seconds while the component is attached.
      if (component != null)
        component.getHandler().postDelayed(this, 40000L);
    }
  };
  private TurntableItemBar itemBar;
  private TextView toastTxt;
  private TurnTableWebHolder webPage;
  private TextView headerTipsTxt;
  private ViewGroup headerTipsLayout;
  private TurnTableMarqueeView winDialog;

  public TurnTableController()
  {
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  /**
   * -2 is WRAP_CONTENT for both sizes; before init has found the header layout the view is simply
   * not added.
   */
  public void addHeaderView(View view)
  {
    if (headerTipsLayout != null)
    {
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
      headerTipsLayout.addView(view, layoutParams);
    }
  }

  @Override
  public boolean checkActivityValid()
  {
    return false;
  }

  public void clearTipText()
  {
    if (headerTipsTxt != null)
      headerTipsTxt.setText("");
  }

  public RecycleImageView getOutBtn()
  {
    return outBtn;
  }

  /**
   * Cancels any pending hide, then makes the toast INVISIBLE (4) rather than GONE.
   */
  private void hideToast()
  {
    if (component != null)
      component.getHandler().removeCallbacks(hideToastRunnable);
    if (toastTxt != null)
      toastTxt.setVisibility(4);
  }

  /**
   * component is assigned first because the handler, context and activity calls further down all
   * go through it. TurnTableManager.entryInfo must already be loaded, since its page list and icon
   * fields are read directly.
   */
  public void init(TurnTableComponent turnTableComponent, ViewGroup group, final View.OnClickListener listener)
  {
    component = turnTableComponent;
    clickListener = listener;
    if (!TurnTableManager.entryInfo.pageCfgs.isEmpty())
    {
      RecycleImageView stageBg = (RecycleImageView)group.findViewById(R.id.stage_bg);
      // The stage background is the first page's image under the unzipped config directory,
      // decoded at half size.
      String bgPath = TurnTableManager.entryInfo.filePath + TurnTableManager.entryInfo.pageCfgs.get(0).backupground;
      ImageLoader.getInstance().loadImage(bgPath, stageBg, DecodeOptions.getHalfSizeOptions(), 0);
    }
    closeBtn = group.findViewById(R.id.close_btn);
    closeBtn.setOnClickListener(closeClickListener);
    headerTipsLayout = ((ViewGroup)group.findViewById(R.id.header_tips_layout));
    marqueeLayout = ((MarqueeLayout)group.findViewById(R.id.layout_marquee));
    headerTipsTxt = ((TextView)group.findViewById(R.id.header_tips_txt));
    outBtn = ((RecycleImageView)group.findViewById(R.id.out_btn));
    TextView outNameTxt = (TextView)group.findViewById(R.id.out_name_txt);
    if (!StringUtils.isNullOrEmpty(TurnTableManager.entryInfo.out_icon))
      ImageLoader.getInstance().loadImage(TurnTableManager.entryInfo.out_icon, outBtn, DecodeOptions.getDefaultOptions(), R.drawable.rule_btn_normal);
    if (!StringUtils.isNullOrEmpty(TurnTableManager.entryInfo.out_name))
      outNameTxt.setText(TurnTableManager.entryInfo.out_name);
    // Forwards the tap to the caller's listener first, then opens the configured exit url in the
    // web page when one is set.
    outBtn.setOnClickListener(new View.OnClickListener()
    {
      {
        if (Boolean.FALSE)
          System.out.println(Hack.class);
      }

      @Override
      public void onClick(View view)
      {
        if (listener != null)
          listener.onClick(view);
        if (!StringUtils.isNullOrEmpty(TurnTableManager.entryInfo.out_url))
          onUrlReceived(TurnTableManager.entryInfo.out_url);
      }
    });
    // The win marquee starts INVISIBLE inside the header tips layout, which is why
    // headerTipsLayout has to be looked up above.
    winDialog = new TurnTableMarqueeView(component.getActivity());
    View marqueeView = winDialog.getView();
    marqueeView.setVisibility(4);
    addHeaderView(marqueeView);
    // On a first lottery the header shows the first-draw tip and no refresh is scheduled here;
    // onLoadingChanged may start it later.
    if (TurnTableManager.entryInfo.first_lottery != 1)
      component.getHandler().postDelayed(refreshRunnable, 200L);
    else
      showFirstLotteryTip();
    freeView = new TurnTableFreeView(component.getContext());
    freeView.setClickCallBack(listener);
    RelativeLayout.LayoutParams freeParams = new RelativeLayout.LayoutParams(-2, -2);
    freeParams.topMargin = DensityUtils.dip2px(component.getContext(), 30.0F);
    freeParams.leftMargin = DensityUtils.dip2px(component.getContext(), 16.0F);
    // The id is set before the view is added so the toast can be placed below it by that id.
    freeView.setId(R.id.truntable_freecout_layout);
    group.addView(freeView, freeParams);
    itemBar = new TurntableItemBar(component.getContext(), group);
    itemBar.setClickCallBack(listener);
    // Full width (-1) and 35dp high, aligned to the parent bottom (rule 12) with a 10dp gap.
    RelativeLayout.LayoutParams itemBarParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dip2px(component.getContext(), 35.0F));
    itemBarParams.addRule(12);
    itemBarParams.bottomMargin = DensityUtils.dip2px(component.getContext(), 10.0F);
    itemBar.setComposeListener(composeListener);
    itemBar.setRechargeClickListener(new View.OnClickListener()
    {
      {
        if (Boolean.FALSE)
          System.out.println(Hack.class);
      }

      @Override
      public void onClick(View view)
      {
        if (listener != null)
          listener.onClick(view);
        openRecharge();
      }
    });
    itemBar.setFromPage(component.fromPage);
    group.addView(itemBar, itemBarParams);
    toastTxt = new TextView(component.getContext());
    toastTxt.setBackgroundColor(Color.parseColor("#dfdde1"));
    toastTxt.setTextColor(Color.parseColor("#291130"));
    toastTxt.setTextSize(11.0F);
    toastTxt.setPadding(DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 20.0F), DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 5.0F), DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 20.0F), DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 5.0F));
    toastTxt.setGravity(Gravity.CENTER);
    toastTxt.setId(R.id.turntable_toast_tv);
    toastTxt.setVisibility(4);
    RelativeLayout.LayoutParams toastParams = new RelativeLayout.LayoutParams(-2, -2);
    // Centered horizontally (rule 14) and placed below the free-count view (rule 3), which only
    // works because that view got its id above.
    toastParams.addRule(14, -1);
    toastParams.addRule(3, R.id.truntable_freecout_layout);
    toastParams.leftMargin = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 20.0F);
    toastParams.rightMargin = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 20.0F);
    group.addView(toastTxt, toastParams);
    // This full-size container is added last, so it draws above the other children. It starts GONE
    // (8) and is handed to the web holder.
    RelativeLayout webGroup = new RelativeLayout(component.getContext());
    RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(-1, -1);
    webGroup.setVisibility(8);
    webGroup.setId(R.id.turntable_webview_group);
    group.addView(webGroup, webParams);
    webPage = new TurnTableWebHolder(component.getContext(), webGroup);
    webPage.setFragmentManager(component.getChildFragmentManager());
  }

  /**
   * Subtracts the used draws from the item bar's count and leaves the count unchanged when the
   * result would be negative; with 3 left and count 5, it stays 3.
   */
  @Override
  public void onCountChanged(int count)
  {
    if ((itemBar != null) && (itemBar.lotteryNum - count >= 0))
      itemBar.setLotteryNum(itemBar.lotteryNum - count);
  }

  /**
   * The handler callbacks are removed before component is nulled, because both runnables reach the
   * handler through it. The web page and free view are released and nulled, so later callbacks
   * skip them.
   */
  public void onDestroy()
  {
    if (webPage != null)
    {
      webPage.release();
      webPage = null;
    }
    if (marqueeLayout != null)
      marqueeLayout.stopMarquee();
    if (winDialog != null)
    {
      winDialog.finish();
      winDialog = null;
    }
    if (component != null)
    {
      component.getHandler().removeCallbacks(refreshRunnable);
      component.getHandler().removeCallbacks(hideToastRunnable);
    }
    if ((itemBar != null) && (itemBar.popupTips != null))
      itemBar.popupTips.dismiss();
    if (freeView != null)
    {
      freeView.release();
      freeView = null;
    }
    if (itemBar != null)
      itemBar.onDestroy();
    toastTxt = null;
    component = null;
    clickListener = null;
  }

  @Override
  public void onHintReceived(String hint)
  {
    showToast(hint);
  }

  /**
   * After the web page closes, the item bar is asked to query the diamond balance again.
   */
  public void onJsCallCloseWeb()
  {
    if (webPage != null)
      webPage.onJsCallCloseWeb();
    if (itemBar != null)
      itemBar.queryDiamond();
  }

  /**
   * With 3 pages, level 3 is stored as pageIndex but not applied; the free view only gets a page
   * config when level is within pageCfgs.
   */
  @Override
  public void onLevelChanged(int level)
  {
    pageIndex = level;
    if ((pageCfgs == null) || (level >= pageCfgs.size()) || (freeView == null))
      return;
    freeView.setPageInfo(pageIndex, pageCfgs.get(pageIndex));
  }

  /**
   * Skipped while not loaded, after onDestroy, or when consType is 10 on a first lottery.
   * Otherwise it restarts the refresh after 200 ms and clears the header tip.
   */
  @Override
  public void onLoadingChanged(boolean loaded)
  {
    if (((consType == 10) && (TurnTableManager.entryInfo.first_lottery == 1)) || (!loaded) || (component == null))
      return;
    // Removing first keeps a single refresh chain even when this is called repeatedly.
    component.getHandler().removeCallbacks(refreshRunnable);
    component.getHandler().postDelayed(refreshRunnable, 200L);
    clearTipText();
  }

  public void onLottery(TurnTableLotteryResult result)
  {
    // Only results with cost_type 20 go to the free view; the item bar receives every result.
    if ((freeView != null) && (result.cost_type == 20))
      freeView.onLottery(result);
    if (itemBar != null)
      itemBar.onLottery(result);
  }

  @Override
  public void onPagesReceived(int type, int count, ArrayList<TurnTableEntryInfo.PageCfg> pages)
  {
    consType = type;
    pageCfgs = pages;
    if (itemBar != null)
      itemBar.setConsType(type);
  }

  public void onQueryRedDiamondAmount(boolean success, long amount)
  {
    if (itemBar != null)
      itemBar.onQueryRedDiamondAmount(success, amount);
  }

  public void onQueryTurnTableWinBroadcast(long result, Map<String, String> extend, List<Map<String, String>> list)
  {
    // Ignores non-zero result codes, empty lists, a destroyed marquee and first-lottery sessions;
    // otherwise each entry is queued on the marquee in list order.
    if ((result != 0L) || (list.size() == 0) || (winDialog == null) || (TurnTableManager.entryInfo.first_lottery == 1))
      return;
    int i = 0;
    while (i < list.size())
    {
      winDialog.addEntry(list.get(i));
      i += 1;
    }
  }

  public void onQueryTurnTablePropsList(long result, Map<String, String> extend, List<Map<String, String>> list)
  {
    if (itemBar != null)
      itemBar.onQueryTurnTablePropsList(result, extend, list);
  }

  /**
   * The item bar refreshes on every step; the free view applies its result only when step is 20.
   */
  @Override
  public void onStepChanged(int step)
  {
    if (itemBar != null)
      itemBar.refreshAfterLottery();
    if ((freeView != null) && (step == 20))
      freeView.applyLotteryResult();
  }

  /**
   * Deducts amount from the item bar's diamond balance and redisplays it, skipping the deduction
   * when the balance would go below zero.
   */
  @Override
  public void onTimeRemain(long amount)
  {
    if ((itemBar != null) && (itemBar.diamondAmount - amount >= 0L))
    {
      itemBar.diamondAmount -= amount;
      itemBar.setDiamodNum(itemBar.diamondAmount);
    }
  }

  @Override
  public void onTurnTableEnd()
  {
    if (freeView != null)
      freeView.hideDialog();
    if ((itemBar != null) && (itemBar.popupTips != null))
      itemBar.popupTips.dismiss();
  }

  @Override
  public void onTurnTableStart()
  {
    hideToast();
  }

  /**
   * Does nothing once onDestroy has released the web page.
   */
  @Override
  public void onUrlReceived(String url)
  {
    if (webPage != null)
      webPage.loadUrl(url);
  }

  /**
   * Builds the recharge url from the current top mic id and the channel's top sid, both converted
   * to strings, and loads it in the embedded web page.
   */
  public void openRecharge()
  {
    ChannelController channelController = CoreManager.getChannelController();
    String str = channelController.getCurrentTopMicId() + "";
    onUrlReceived(TurnTableManager.buildLotteryUrl(str, channelController.getCurrentChannelInfo().topSid + ""));
  }

  public void refreshWebByShortCutPay()
  {
    if (webPage != null)
      webPage.refreshUrl();
  }

  public void setLotteryNum(int count)
  {
    if (itemBar != null)
      itemBar.setLotteryNum(count);
  }

  /**
   * Only sets text; onLoadingChanged clears it again through clearTipText when it restarts the
   * refresh.
   */
  public void showFirstLotteryTip()
  {
    if (headerTipsTxt != null)
      headerTipsTxt.setText("少侠请留步！今日首抽百分百不亏！机智如你，一定不会错过的！    少侠请留步！今日首抽百分百不亏！机智如你，一定不会错过的！    少侠请留步！今日首抽百分百不亏！机智如你，一定不会错过的！");
  }

  /**
   * Hides first so any pending hide is cancelled and each message stays visible a full 2 seconds;
   * a message at 0 s followed by another at 1.5 s is hidden at 3.5 s.
   */
  private void showToast(String text)
  {
    hideToast();
    if (toastTxt != null)
    {
      toastTxt.setText(text);
      toastTxt.setVisibility(0);
    }
    if (component != null)
      component.getHandler().postDelayed(hideToastRunnable, 2000L);
  }
}
