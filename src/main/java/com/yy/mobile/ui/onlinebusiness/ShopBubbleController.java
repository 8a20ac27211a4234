/*
 * Shows one product or buyer-activity bubble at a time, overlaid on a live-room RelativeLayout,
 * and hides it after a timer. The constructor inflates the bubble, attaches it to the root and
 * leaves it invisible. Callers fill its content with showBubble and then make it visible with
 * showForItem. showForItem posts hideRunnable on a main-looper handler; when that runs, it hides
 * the bubble and, if any are queued, takes one bubble from pendingBubbles and repeats both calls.
 * Placement comes from two cached LayoutParams objects, picked by orientation and isPlayType and
 * re-applied when the orientation changes.
 */
package com.yy.mobile.ui.onlinebusiness;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.onlinebusiness.core.IOLBusinessClient;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.statistic.StatisticApi;

import java.util.LinkedList;

/**
 * 商品气泡的显示与定位
 */
public class ShopBubbleController {

  /**
   * 默认显示8秒
   */
  private final int displayDurationMs = 8 * 1000;

  /**
   * Each object is created once and then mutated and handed back on later calls, so changing a
   * rule or margin on one also changes the bubble that already uses it.
   */
  private RelativeLayout.LayoutParams leftLayoutParams, rightLayoutParams;

  private Context context;

  /**
   * 屏幕状态，默认纵向
   */
  private boolean isLandscape = false;

  private View bubbleView;

  private RecycleImageView bubbleBackground;

  /**
   * Bottom margin in dp for the left layout; getLeftLayoutParams copies it into bottomMarginDp
   * before the params are first built.
   */
  private final int initialLeftMarginDp = 48;

  /**
   * getLeftLayoutParams copies this into rightMarginDp.
   */
  private final int unusedSpacingA = 2;

  /**
   * Bottom margin in dp for the right-anchored layout, copied into bottomMarginDp by
   * getRightLayoutParams.
   */
  private final int unusedSpacingB = 8;

  /**
   * Right margin in dp for the right-anchored layout, copied into rightMarginDp by
   * getRightLayoutParams.
   */
  private final int unusedRightMarginDp = 94;

  /**
   * 气泡距离底部距离
   */
  private int bottomMarginDp;

  /**
   * 气泡距离右端距离
   */
  private int rightMarginDp;

  private RecycleImageView shopImage;

  private TextView shopNameText;

  private TextView shopMoneyText;

  /**
   * 购买气泡
   */
  private TextView buyersTipText;

  /**
   * 待显示气泡
   */
  private LinkedList<GoodsTipInfo> pendingBubbles = new LinkedList<>();

  private SafeHandler mainHandler;

  /**
   * When true, the bubble hides on click and is placed on the right in landscape. In portrait its
   * left margin depends on the lianmai state rather than on bubbleOffsetX.
   */
  private boolean isPlayType;

  private boolean isShowing = false;

  private String itemId;

  private String pid;

  private int mallType;

  /**
   * Rebuilt for each type 1 bubble and copied to the clipboard on a long press.
   */
  private String shareUrl = "";

  /**
   * -1 until the first showBubble. Afterwards it holds the last tip's type: 1 is a goods card, 2
   * is a buyers line, and only 1 enables copying on long press.
   */
  private int bubbleType = -1;

  /**
   * Held in pixels and compared against 168dp in getLeftLayoutParams to choose the left margin.
   */
  private int bubbleOffsetX = 0;

  public ShopBubbleController(Context context, RelativeLayout root, int offsetX, boolean isLandscape, boolean isPlayType) {
    this.context = context;
    this.isPlayType = isPlayType;
    // For example, an offsetX equal to 130dp gives 174dp, which is above the 168dp threshold, so
    // the portrait non-play layout uses a 72dp left margin.
    this.bubbleOffsetX = (int) ScreenUtils.dpToPx(44f, AppConfig.getInstance().getAppContext()) + offsetX;
    bubbleView = LayoutInflater.from(context).inflate(R.layout.layout_ol_business_bubble, null);
    bubbleView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Property property = new Property();
        // Reports the item as "mallType|itemId", for example "2|abc". Both values come from the
        // last type 1 tip.
        property.putString("key1", new StringBuffer().append(mallType).append("|").append(itemId).toString());
        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51707", "0014", property);
        // itemId and pid are left unchanged by type 2 tips, so the page opened is the last goods
        // card's.
        CoreManager.notifyClients(IOLBusinessClient.class, "openGoodsInfoWebByToast", itemId, pid, bubbleType);
        if (isPlayType) {
          hideBubble();
        }
      }
    });
    bubbleView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View view) {
        if (bubbleType == 1) {
          copyShareUrl();
        }
        // Returns true for every type so the long press is always consumed, even when nothing is
        // copied.
        return true;
      }
    });

    bubbleBackground = (RecycleImageView) bubbleView.findViewById(R.id.ol_business_bubble_rl);
    shopImage = (RecycleImageView) bubbleView.findViewById(R.id.shop_img);
    shopNameText = (TextView) bubbleView.findViewById(R.id.shop_name_tx);
    shopMoneyText = (TextView) bubbleView.findViewById(R.id.shop_money_tx);
    buyersTipText = (TextView) bubbleView.findViewById(R.id.txt_buyers_tip);
    // The buyers line and the goods views share the bubble; showGoodsView and showBuyersTip switch
    // between them.
    buyersTipText.setVisibility(View.INVISIBLE);

    this.isLandscape = isLandscape;
    if (this.isLandscape) {
      if (isPlayType) {
        bubbleBackground.setBackgroundResource(R.drawable.liveroom_business_notice_landspace);
        // Play-type landscape uses the right-anchored params, whose margins are fixed at 8dp
        // bottom and 94dp right.
        root.addView(bubbleView, getRightLayoutParams());
      } else {
        bubbleBackground.setBackgroundResource(R.drawable.liveroom_business_notice);
        root.addView(bubbleView, getLeftLayoutParams());
      }
    } else {
      bubbleBackground.setBackgroundResource(R.drawable.liveroom_business_notice);
      root.addView(bubbleView, getLeftLayoutParams());
    }

    // Bound to the main looper, so hideRunnable and the queue drain run on the UI thread.
    mainHandler = new SafeHandler(Looper.getMainLooper());
    // Starts invisible; showForItem checks for INVISIBLE before laying the bubble out again and
    // showing it.
    bubbleView.setVisibility(View.INVISIBLE);
    setShowing(false);
  }

  /**
   * Fills in content only and leaves visibility and the timer alone; showForItem must follow for
   * the bubble to appear. A tip whose type is neither 1 nor 2 updates bubbleType and changes
   * nothing else.
   */
  public void showBubble(GoodsTipInfo tipInfo) {
    if (tipInfo != null) {
      bubbleType = tipInfo.type;
      if (tipInfo.type == 2) {
        StringBuffer buffer = new StringBuffer();
        // For example, a count of 150 gives "name等99+人正在进行选购...", 5 gives "name等5人正在进行选购...", and
        // 1 or less drops the count entirely.
        if (tipInfo.buyerCount > 1) {
          buffer.append(tipInfo.userName).append("等");
          if (tipInfo.buyerCount > 99) {
            buffer.append("99+").append("人正在进行选购...");
          } else {
            buffer.append(tipInfo.buyerCount).append("人正在进行选购...");
          }
        } else {
          buffer.append(tipInfo.userName).append("正在进行选购...");
        }
        // Also turns click handling off, so a buyers bubble opens nothing when tapped.
        showBuyersTip();
        buyersTipText.setText(buffer.toString());
      } else if (tipInfo.type == 1) {
        showGoodsView();
        // This bracketed title, token and link string is what a long press copies.
        shareUrl = String.format("【%s】【%s】【%s】", tipInfo.title, tipInfo.taoToken, tipInfo.shareUrl);
        if (shopImage != null) {
          ImageLoader.getInstance().loadImage(tipInfo.picUrl, shopImage, DecodeOptions.getSmallOptions(), R.drawable.default_portrait);
        }
        if (shopNameText != null) {
          shopNameText.setText(tipInfo.title);
        }
        if (shopMoneyText != null) {
          String showText = String.format("价格：￥%s", tipInfo.price);
          Spannable spannable = new SpannableString(showText);
          // The grey span covers the three-character label and the yellow span covers the rest,
          // from index 3 to the end, which is the price.
          spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, "价格：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#fac200")), "价格：".length(), showText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          shopMoneyText.setText(spannable);
        }

        // Stored for the click handler and its statistics report. Type 2 tips never overwrite
        // them.
        this.itemId = tipInfo.itemId;
        this.pid = tipInfo.pid;
        this.mallType = tipInfo.mallType;
      }
    }
  }

  public void setBubbleClickable(boolean flag) {
    if (bubbleView != null) {
      bubbleView.setClickable(flag);
    }
  }

  /**
   * Drops the hide timer and any queued bubbles. The view stays attached to its root.
   */
  public void onDestroy() {
    if (mainHandler != null) {
      mainHandler.removeCallbacksAndMessages(null);
    }
    if (pendingBubbles.size() > 0) {
      pendingBubbles.clear();
    }

  }

  /**
   * Swaps the background and the LayoutParams to match the new orientation. Because the params are
   * cached objects, getLeftLayoutParams also rewrites their alignment rules here.
   */
  public void onOrientationChanges(boolean isLandscape) {
    this.isLandscape = isLandscape;
    if (bubbleBackground != null) {
      if (isLandscape) {
        if (!isPlayType) {
          bubbleBackground.setBackgroundResource(R.drawable.liveroom_business_notice);
          bubbleView.setLayoutParams(getLeftLayoutParams());
        } else {
          bubbleBackground.setBackgroundResource(R.drawable.liveroom_business_notice_landspace);
          bubbleView.setLayoutParams(getRightLayoutParams());
        }
      } else {
        bubbleBackground.setBackgroundResource(R.drawable.liveroom_business_notice);
        bubbleView.setLayoutParams(getLeftLayoutParams());
      }
    }
  }

  /**
   * Portrait only. If no left params exist yet, the right params object is taken and assigned to
   * leftLayoutParams, then given a 72dp left margin.
   */
  public void adjustLeftMargin() {
    if (bubbleBackground != null && !isLandscape) {
      if (this.leftLayoutParams == null) {
        this.leftLayoutParams = getRightLayoutParams();
      }
      this.leftLayoutParams.leftMargin = (int) ScreenUtils.dpToPx(72f, AppConfig.getInstance().getAppContext());
      bubbleView.setLayoutParams(this.leftLayoutParams);
    }
  }

  /**
   * Reports a show statistic on every call, even when the bubble is already visible. It then
   * restarts the 8-second hide timer, so repeated calls extend the display.
   */
  public void showForItem(String itemId, int mallType) {

    if (bubbleView != null) {
      Property property = new Property();
      property.putString("key1", Long.toString(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
      property.putString("key2", Long.toString(CoreManager.getChannelController().getCurrentTopMicId()));
      property.putString("key3", mallType + "|" +itemId);
      CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51707", "0013", property);
      if (bubbleView.getVisibility() == View.INVISIBLE) {
        if (!isPlayType) {
          // Recomputes the left placement each time the bubble becomes visible; in play type the
          // params set at construction or orientation change are kept.
          bubbleView.setLayoutParams(getLeftLayoutParams());
        }
        bubbleView.setVisibility(View.VISIBLE);
      }
      setShowing(true);
      if (mainHandler != null) {
        // Removing the old callback first keeps exactly one pending hide, so the timer counts from
        // the latest call.
        mainHandler.removeCallbacks(hideRunnable);
        mainHandler.postDelayed(hideRunnable, displayDurationMs);
      }
    }

  }

  /**
   * Runs displayDurationMs after the last showForItem. Showing the next queued bubble posts a new
   * hide, so the queue drains one bubble per 8 seconds.
   */
  private Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      if (bubbleView != null) {
        bubbleView.setVisibility(View.INVISIBLE);
        setShowing(false);
        if (pendingBubbles.size() > 0) {
          GoodsTipInfo info = pendingBubbles.poll();
          showBubble(info);
          showForItem(info.itemId, info.mallType);
        }
      }
    }

  };

  /**
   * Clears every pending callback, including hideRunnable, so queued bubbles stay waiting until
   * showForItem is called again.
   */
  public void hideBubble() {
    if (mainHandler != null) {
      mainHandler.removeCallbacksAndMessages(null);
    }
    if (bubbleView != null) {
      bubbleView.setVisibility(View.INVISIBLE);
    }
    setShowing(false);
  }

  /**
   * The bottom margin is applied only when the object is first created; later calls change
   * bottomMarginDp but not the cached margin.
   */
  private RelativeLayout.LayoutParams getLeftLayoutParams() {
    bottomMarginDp = initialLeftMarginDp;
    rightMarginDp = unusedSpacingA;

    if (leftLayoutParams == null) {
      leftLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
      leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      leftLayoutParams.bottomMargin = (int) ScreenUtils.dpToPx(bottomMarginDp, AppConfig.getInstance().getAppContext());
    }
    // Landscape non-play anchors to the right with a 50dp right margin. Passing 0 to addRule
    // removes the opposite alignment left by an earlier call.
    if (isLandscape && !isPlayType) {
      leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
      leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      leftLayoutParams.rightMargin = (int) ScreenUtils.dpToPx(50f, AppConfig.getInstance().getAppContext());
    } else {

      leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
      leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      if (isPlayType) {
        // In play type the left margin is 72dp when isFirstLianMai is true, otherwise 29dp.
        if (CoreManager.getCore(ILianMaiManager.class).isFirstLianMai()) {
          leftLayoutParams.leftMargin = (int) ScreenUtils.dpToPx(72f, AppConfig.getInstance().getAppContext());
        } else {
          leftLayoutParams.leftMargin = (int) ScreenUtils.dpToPx(29f, AppConfig.getInstance().getAppContext());
        }
      } else {
        MLogger.debug(this, "dev olbusinessBubble playType show");
        int defMaxOffsetX = (int) ScreenUtils.dpToPx(168f, AppConfig.getInstance().getAppContext());
        // Offsets past 168dp move the bubble to a 72dp left margin; anything else gets 29dp.
        if (bubbleOffsetX > defMaxOffsetX) {
          bubbleBackground.setBackgroundResource(R.drawable.liveroom_business_notice);
          leftLayoutParams.leftMargin = (int) ScreenUtils.dpToPx(72, AppConfig.getInstance().getAppContext());
        } else {
          leftLayoutParams.leftMargin = (int) ScreenUtils.dpToPx(29, AppConfig.getInstance().getAppContext());
        }
      }

    }
    return leftLayoutParams;
  }

  /**
   * Both alignment rules and both margins are set only on first creation, so this returns an
   * unchanged object on every later call.
   */
  private RelativeLayout.LayoutParams getRightLayoutParams() {
    bottomMarginDp = unusedSpacingB;
    rightMarginDp = unusedRightMarginDp;
    if (rightLayoutParams == null) {
      rightLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
      rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      rightLayoutParams.bottomMargin = (int) ScreenUtils.dpToPx(bottomMarginDp, AppConfig.getInstance().getAppContext());
      rightLayoutParams.rightMargin = (int) ScreenUtils.dpToPx(rightMarginDp, AppConfig.getInstance().getAppContext());
    }
    return rightLayoutParams;
  }

  /**
   * Shows the toast before writing the text to the clipboard.
   */
  private void copyShareUrl() {
    Toast.makeText(context, "复制成功，欢迎分享推荐", Toast.LENGTH_LONG).show();
    copyToClipboard(shareUrl, context);
  }

  public boolean isShowing() {
    return isShowing;
  }

  public void setShowing(boolean showing) {
    isShowing = showing;
  }

  private void showGoodsView() {
    setBubbleClickable(true);
    buyersTipText.setVisibility(View.INVISIBLE);
    shopImage.setVisibility(View.VISIBLE);
    shopNameText.setVisibility(View.VISIBLE);
    shopMoneyText.setVisibility(View.VISIBLE);
  }

  private void showBuyersTip() {
    setBubbleClickable(false);
    buyersTipText.setVisibility(View.VISIBLE);
    shopImage.setVisibility(View.INVISIBLE);
    shopNameText.setVisibility(View.INVISIBLE);
    shopMoneyText.setVisibility(View.INVISIBLE);
  }

  /**
   * Null tips are ignored. The queue has no size limit and is drained only by hideRunnable.
   */
  public void addPendingBubble(GoodsTipInfo tipInfo) {
    if (tipInfo != null) {
      pendingBubbles.push(tipInfo);
    }
  }

  private void copyToClipboard(String str, Context context) {
    ClipboardManager cm;
    cm = (ClipboardManager) context
            .getSystemService(Context.CLIPBOARD_SERVICE);
    // Copies the text with leading and trailing whitespace trimmed.
    cm.setText(str.trim());
  }

  public void reset() {
    pendingBubbles.clear();
  }

  public int getPendingCount() {
    return pendingBubbles.size();
  }

  /**
   * Returns the head, which is the bubble hideRunnable will show next, or null when the queue is
   * empty.
   */
  public GoodsTipInfo peekPendingBubble() {
    return pendingBubbles.size() > 0 ? pendingBubbles.get(0) : null;
  }

  /**
   * Expects pixels; it takes effect the next time getLeftLayoutParams runs.
   */
  public void setBubbleOffsetX(int bubbleOffsetX) {
    this.bubbleOffsetX = bubbleOffsetX;
  }
}
