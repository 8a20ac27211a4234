/*
 * Shows the turntable popup as a bottom dialog fragment whose ViewFlipper holds two pages, the
 * lottery page at index 0 and the turntable page at index 1, switched by arrow clicks or
 * horizontal flings. The static launcher packs a file path, source page and requested page into
 * arguments that initView reads before it builds the TurnTableController overlay and both page
 * views. Pages report progress through a TurnTableCallback that passes each call on to the
 * overlay. Core events for fast draws and lottery results go to the page chosen by cost_type. The
 * page and lottery configs in the shared TurnTableManager.entryInfo decide which page opens first
 * and whether swiping is allowed.
 */
package com.yy.mobile.ui.turntable;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.shortcutRecharge.IShortCutPayClient;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.turntable.core.IChannelTurntableCore;
import com.yy.mobile.ui.turntable.core.TurnTableManager;
import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;
import com.yy.mobile.ui.turntable.info.TurnTableLotteryResult;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.pay.IPayClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转盘弹窗容器，左右翻页切换抽奖页和转盘页
 */
public class TurnTableComponent extends BasePopupComponent {
    /**
     * Page indexes double as positions in both pages and the flipper, so the lottery view must be
     * added first and the turntable view second.
     */
    public static final int PAGE_LOTTERY = 0;
    public static final int PAGE_TURNTABLE = 1;

    /** Distance to travel before a fling reacts */
    private static final int SWIPE_DISTANCE_THRESHOLD = 120;
    /** Speed to travel in pixels per second before a fling reacts */
    private static final int SWIPE_VELOCITY_THRESHOLD = 200;

    /**
     * Both page views are set to null once destroyed, and each later handler checks for null
     * before use, so late events after teardown are ignored.
     */
    private TurntableView turntableView;
    /**
     * Receives a copy of every touch on the flipper so its controls still react while the flipper
     * consumes the event.
     */
    private View toolLayout;
    private TurntableLotteryView turntableLotteryView;
    private View leftArrow;
    private View rightArrow;
    private ViewFlipper flipper;
    private GestureDetector gestureDetector;
    /**
     * Tracks which flipper child is on screen; it is only changed next to a showNext or
     * showPrevious call so the two never drift apart.
     */
    private int currentPageIndex = 0;

    /**
     * Built lazily on first use and reused for later page changes; each slides by one full view
     * width over 500 ms.
     */
    private TranslateAnimation forwardInAnimation;
    private TranslateAnimation forwardOutAnimation;
    private TranslateAnimation backwardInAnimation;
    private TranslateAnimation backwardOutAnimation;

    /**
     * Holds the same two views as the flipper in the same order, letting a page index pick the
     * view to notify through onSelected.
     */
    private ArrayList<IFillterPage> pages = new ArrayList<IFillterPage>();
    private TurnTableController overlay;
    private IChannelTurntableCore turnTableCore;

    private DialogLinkManager dialogLinkManager;
    /**
     * Filled from the fragment arguments in initView; if no arguments bundle is set, these keep 0,
     * 0 and null.
     */
    public int fromPage;
    public int pageIndex;
    public String filePath;

    /**
     * Shared refresh action used by both pages, by the overlay and by a single tap on the flipper:
     * it reloads the prize panel and prize list, then tells the overlay the spin has ended. It
     * takes no account of the clicked view, so a null view is fine.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Skips all work once the hosting activity is no longer usable, so a late click after
            // teardown does nothing.
            if (checkActivityValid()) {
                if (turntableView != null) {
                    turntableView.refreshPrizePanel();
                }
                if (turntableLotteryView != null) {
                    turntableLotteryView.refreshPrizes();
                }
                if (overlay != null) {
                    overlay.onTurnTableEnd();
                }
            }
        }
    };

    /**
     * One listener serves both arrows and tells them apart by identity with the stored arrow
     * views.
     */
    private View.OnClickListener arrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == leftArrow) {
                showPreviousPage();
            } else if (v == rightArrow) {
                showNextPage();
            }
        }
    };

    /**
     * Built in initView and handed to both pages; it is the only path from a page to the overlay.
     */
    private TurnTableCallback turnTableCommon;

    public TurnTableComponent() {
    }

    /**
     * 启动转盘弹窗
     * 转盘启动入口
     */
    public static void popuComponent(FragmentActivity activity, String path, int fromPage, int pageIndex) {
        // These keys are read back in initView, so renaming one here needs the same change there.
        Bundle bb = new Bundle();
        bb.putString("filePath", path);
        bb.putInt("fromPage", fromPage);
        bb.putInt("pageIndex", pageIndex);
        // The fixed tag names the fragment inside the activity's fragment manager.
        ViewUtils.showPopupWithArgs(activity, activity.getSupportFragmentManager(), bb, TurnTableComponent.class, "turntablecomponent");
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // When the popup runs inside its own TurnTableAttachedActivity, closing the popup also
        // finishes that activity so no empty screen is left behind.
        if (getActivity() instanceof TurnTableAttachedActivity) {
            getActivity().finish();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside the window cancels the dialog, and that dismissal reaches onDismiss
        // above.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.left_bottom_popup_scale_menu_animation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // In landscape the window fills the screen; in portrait it is full width but 360 dp tall
        // and held at the bottom by the gravity set above.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }else {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(360.0f, getActivity()));
        }
        // Clears the dim flag so the content behind the transparent window stays at full
        // brightness.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Created here rather than in initView because onDestroy calls dismissDialog on it without
        // a null check.
        dialogLinkManager = new DialogLinkManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.turntable_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        if (turntableView != null) {
            // Only the turntable page is told about rotation; the lottery page gets no such call.
            turntableView.onOrientationChanged(isLandscape);
        }
    }

    @Override
    protected Handler getHandler() {
        // Overriding with the same body makes the handler reachable from other classes in this
        // package, because protected access includes the declaring class's package.
        return super.getHandler();
    }

    /**
     * Public wrapper so the anonymous TurnTableCallback can reach this check: inside that class an
     * unqualified checkActivityValid call would call its own method and recurse.
     */
    public boolean checkActivityEnable() {
        return checkActivityValid();
    }

    @Override
    public void onDestroy() {
        // Teardown order: overlay first, then any open dialog, then each page view, then the
        // dialog itself if the activity still allows it, and the base class last.
        if (overlay != null) {
            overlay.onDestroy();
        }
        dialogLinkManager.dismissDialog();
        if (turntableView != null) {
            turntableView.onDestroy();
            turntableView = null;
        }
        if (turntableLotteryView != null) {
            turntableLotteryView.onDestroy();
            turntableLotteryView = null;
        }
        if (checkActivityValid()) {
            // Allows state loss so dismissal does not throw when the activity has already saved
            // its state.
            dismissAllowingStateLoss();
        }

        super.onDestroy();
    }

    private void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to an empty path and page 0, which leads initPages to the
            // branch that advances to the turntable page.
            filePath = bundle.getString("filePath", "");
            fromPage = bundle.getInt("fromPage", 0);
            pageIndex = bundle.getInt("pageIndex", 0);
        }
        toolLayout = view.findViewById(R.id.turntable_tool_layout);

        overlay = new TurnTableController();
        // The overlay is attached to the inflated root and gets the shared refresh listener, so it
        // must exist before the pages, whose callbacks reach it.
        overlay.init(this, (ViewGroup) view, clickListener);

        leftArrow = view.findViewById(R.id.left_arrow);
        rightArrow = view.findViewById(R.id.right_arrow);
        leftArrow.setOnClickListener(arrowClickListener);
        rightArrow.setOnClickListener(arrowClickListener);

        flipper = (ViewFlipper) view.findViewById(R.id.turntable_flipper);

        // Turns raw touches on the flipper into taps, which run the refresh listener, and flings,
        // which switch pages.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(null);
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
                try {
                    // Swiping is blocked while either page is spinning or when either config list
                    // is empty, since then only one page is usable; returning true still counts
                    // the fling as handled.
                    if ((turntableView != null && turntableView.getIsTurning())
                            || (turntableLotteryView != null && turntableLotteryView.getIsTurning())
                            || TurnTableManager.entryInfo.pageCfgs.isEmpty()
                            || TurnTableManager.entryInfo.lotteryCfgs.isEmpty()) {
                        return true;
                    }
                    // A left swipe goes forward and a right swipe goes back. Example: a start x of
                    // 500 and an end x of 300 differ by 200, which is over 120, and a velocity of
                    // -800 has a size of 800, over 200, so the next page is shown.
                    if (e1.getX() - e2.getX() > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        showNextPage();
                        return true;
                    } else if (e2.getX() - e1.getX() > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        showPreviousPage();
                        return true;
                    }
                } catch (Exception e) {
                    MLogger.error("TurnTableComponent", "onFling error");
                }
                return false;
            }
        });

        flipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (toolLayout != null) {
                    // The tool layout gets each event first, then the gesture detector; returning
                    // true keeps the whole gesture on the flipper so later move and up events
                    // still arrive.
                    toolLayout.dispatchTouchEvent(event);
                }
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Every method passes its call on to the overlay only when it exists, so page events
        // arriving before init or after teardown are dropped.
        turnTableCommon = new TurnTableCallback() {
            @Override
            public void onUrlReceived(String url) {
                if (overlay != null) {
                    overlay.onUrlReceived(url);
                }
            }

            @Override
            public void onLoadingChanged(boolean loading) {
                if (overlay != null) {
                    overlay.onLoadingChanged(loading);
                }
            }

            @Override
            public void onStepChanged(int step) {
                if (overlay != null) {
                    overlay.onStepChanged(step);
                }
            }

            @Override
            public void onHintReceived(String tips) {
                if (overlay != null) {
                    overlay.onHintReceived(tips);
                }
            }

            @Override
            public void onTurnTableStart() {
                if (overlay != null) {
                    overlay.onTurnTableStart();
                }
            }

            @Override
            public void onTurnTableEnd() {
                if (overlay != null) {
                    overlay.onTurnTableEnd();
                }
            }

            @Override
            public void onLevelChanged(int level) {
                if (overlay != null) {
                    overlay.onLevelChanged(level);
                }
            }
            @Override
            public void onPagesReceived(int turnTablePageMax, int lotteryPageMax, ArrayList<TurnTableEntryInfo.PageCfg> pageCfgs) {
                if (overlay != null) {
                    overlay.onPagesReceived(turnTablePageMax, lotteryPageMax, pageCfgs);
                }
            }

            @Override
            public void onTimeRemain(long time) {
                if (overlay != null)
                    overlay.onTimeRemain(time);
            }

            @Override
            public void onCountChanged(int count) {
                if (overlay != null)
                    overlay.onCountChanged(count);
            }

            @Override
            public boolean checkActivityValid() {
                // Delegates to the outer wrapper; calling checkActivityValid here would invoke
                // this same method without end.
                return checkActivityEnable();
            }
        };

        // Must run last, since the pages receive turnTableCommon and clickListener, which are
        // built above.
        initPages();
    }

    private void initPages() {
        turntableView = new TurntableView(getActivity());
        // The click callback is set before initView, so it is already present while the turntable
        // view builds itself.
        turntableView.setClickCallback(clickListener);
        turntableView.initView();
        turntableView.setTurnTableCommon(turnTableCommon);

        turntableLotteryView = new TurntableLotteryView(getActivity());
        turntableLotteryView.setClickCallback(clickListener);
        int index = 0;
        // Passes 2 to initViews when at least 10 coupons are held, otherwise 0; with no entryInfo
        // the value stays 0.
        if (TurnTableManager.entryInfo!= null && TurnTableManager.entryInfo.coupon_qty >= 10) {
            index = 2;
        }
        turntableLotteryView.initViews(index);
        turntableLotteryView.setTurnTableCommon(turnTableCommon);

        pages.add(turntableLotteryView);
        pages.add(turntableView);

        // The flipper starts on its first child, the lottery page, matching currentPageIndex of 0.
        flipper.addView(turntableLotteryView);
        flipper.addView(turntableView);

        turnTableCore = CoreManager.getCore(IChannelTurntableCore.class);

        // With no entryInfo or no page configs, the popup stays on the lottery page and both
        // arrows are disabled, so it cannot be changed.
        if(TurnTableManager.entryInfo == null || TurnTableManager.entryInfo.pageCfgs.isEmpty()){
            pages.get(PAGE_LOTTERY).onSelected(PAGE_LOTTERY, true);
            leftArrow.setEnabled(false);
            rightArrow.setEnabled(false);
        }else if(TurnTableManager.entryInfo.lotteryCfgs.isEmpty()){
            ++currentPageIndex;
            pages.get(PAGE_TURNTABLE).onSelected(PAGE_TURNTABLE, true);
            flipper.showNext();
            rightArrow.setEnabled(false);
            leftArrow.setEnabled(false);
        }else{
            // With both config lists present, a requested index of PAGE_TURNTABLE keeps the
            // lottery page with only the right arrow active, and PAGE_LOTTERY moves to the
            // turntable page with only the left arrow active. Any other index selects no page and
            // leaves both arrows enabled.
            if(pageIndex == PAGE_TURNTABLE){
                pages.get(PAGE_LOTTERY).onSelected(PAGE_LOTTERY, true);
                leftArrow.setEnabled(false);
            }else if(pageIndex ==PAGE_LOTTERY){
                ++currentPageIndex;
                pages.get(PAGE_TURNTABLE).onSelected(PAGE_TURNTABLE, true);
                rightArrow.setEnabled(false);
                flipper.showNext();
            }
        }
    }

    private void showNextPage() {
        if (!checkActivityValid()) {
            return;
        }
        // Moves only from the lottery page to the turntable page. With two pages, the check passes
        // only at index 0, and the inner test repeats that limit.
        if (flipper != null && currentPageIndex + 1 < pages.size()) {
            if (currentPageIndex < PAGE_TURNTABLE) {
                if (forwardOutAnimation == null) {
                    // The outgoing page slides from its place to one width to the left while the
                    // incoming one enters from one width to the right.
                    forwardOutAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                    forwardOutAnimation.setDuration(500);
                }
                if (forwardInAnimation == null) {
                    forwardInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                    forwardInAnimation.setDuration(500);
                }

                // The index is raised before showNext so that onSelected receives the index of the
                // page now on screen.
                currentPageIndex++;
                flipper.setInAnimation(forwardInAnimation);
                flipper.setOutAnimation(forwardOutAnimation);
                flipper.showNext();
                pages.get(currentPageIndex).onSelected(currentPageIndex, true);
            }
            // On the last page only the back arrow stays enabled.
            if( currentPageIndex == PAGE_TURNTABLE ){
                leftArrow.setEnabled(true);
                rightArrow.setEnabled(false);
            }
        }
    }

    private void showPreviousPage() {
        if (!checkActivityValid()) {
            return;
        }
        if (flipper != null && currentPageIndex - 1 < pages.size()) {
            // Only steps back from the turntable page to the lottery page; at index 0 nothing
            // moves and only the arrow states below are applied.
            if (currentPageIndex > PAGE_LOTTERY) {
                if (backwardOutAnimation == null) {
                    // Mirrors the forward animations: the old page leaves to the right and the new
                    // one enters from the left.
                    backwardOutAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                    backwardOutAnimation.setDuration(500);
                }
                if (backwardInAnimation == null) {
                    backwardInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                    backwardInAnimation.setDuration(500);
                }
                currentPageIndex--;
                flipper.setInAnimation(backwardInAnimation);
                flipper.setOutAnimation(backwardOutAnimation);
                flipper.showPrevious();
                pages.get(currentPageIndex).onSelected(currentPageIndex, true);
            }
            // On the first page only the forward arrow stays enabled.
            if( currentPageIndex == PAGE_LOTTERY ){
                leftArrow.setEnabled(false);
                rightArrow.setEnabled(true);
            }
        }
    }

    /**
     * Marked as a handler for IChannelTurntableClient events; it forwards the props list to the
     * overlay only when resultCode is 0, and skips the activity check used by the other handlers.
     */
    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onQueryTurnTablePropsList(long resultCode, Map<String, String> result, List<Map<String, String>> airtimes) {
        if (resultCode == 0) {
            if (overlay != null) {
                overlay.onQueryTurnTablePropsList(resultCode, result, airtimes);
            }
        }
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onFastTimes(int code, int fast_times, int money_num, int cost_type) {
        MLogger.debug("jdoe", "Turntable fast_times=" + fast_times + ", money_num=" + money_num + ", cost_type=" + cost_type + ", resutl=" + code);
        // On success it requests IP info and, when cost_type is 20, writes the new fast_times and
        // money_num into the shared entryInfo for other readers.
        if (code == 0) {
            if (turnTableCore != null)
                turnTableCore.queryIpInfo();
            if (20 == cost_type) {
                TurnTableManager.entryInfo.fast_times = fast_times;
                TurnTableManager.entryInfo.money_num = money_num;
            }
        } else {
            // On failure the overlay shows a retry hint, then the error goes to a page: cost_type
            // 20 goes to the turntable view and 10 to the lottery view. Any other value goes to
            // whichever page is on screen now.
            if (overlay != null) {
                overlay.onHintReceived("抽奖失败，再试试吧！");
            }
            if (20 == cost_type && turntableView != null) {
                turntableView.onFastTimes(code, fast_times, money_num, cost_type);
            } else if (10 == cost_type && turntableLotteryView != null) {
                turntableLotteryView.onFastTimes(code, fast_times, money_num, cost_type);
            } else if (currentPageIndex < pages.size()) {
                IFillterPage page = pages.get(currentPageIndex);
                if (page instanceof TurntableView && turntableView != null) {
                    turntableView.onFastTimes(code, fast_times, money_num, cost_type);
                } else if (page instanceof TurntableLotteryView && turntableLotteryView != null) {
                    turntableLotteryView.onFastTimes(code, fast_times, money_num, cost_type);
                }
            }
        }
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onLottery(TurnTableLotteryResult lotteryResult) {
        if (lotteryResult != null) {
            MLogger.debug("jdoe", "Turntable lotteryResult=" + lotteryResult.toString());
            // Chooses the target page with the same cost_type rule as onFastTimes, falling back to
            // the current page for other values.
            if (lotteryResult.cost_type == 20 && turntableView != null) {
                turntableView.onLottery(lotteryResult);
            } else if (lotteryResult.cost_type == 10 && turntableLotteryView != null) {
                turntableLotteryView.onLottery(lotteryResult);
            } else {
                if (currentPageIndex < pages.size()) {
                    IFillterPage page = pages.get(currentPageIndex);
                    if (page instanceof TurntableView && turntableView != null) {
                        turntableView.onLottery(lotteryResult);
                    } else if (page instanceof TurntableLotteryView && turntableLotteryView != null) {
                        turntableLotteryView.onLottery(lotteryResult);
                    }
                }
            }

            // The overlay is told of every result, whether it succeeded or failed.
            if (overlay != null) {
                overlay.onLottery(lotteryResult);
            }

            // A result of 0 means success and needs no message. Result 2 opens a confirm dialog
            // whose OK button opens recharge through the overlay, 12 shows an OK-only dialog, and
            // every other code shows a toast, with unlisted codes using the default message.
            if (lotteryResult.result != 0) {
                if(lotteryResult.result == 2) {
                    dialogLinkManager.showOkCancelDialog("您的红钻不足，请先兑换", "兑换", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                            if (overlay != null) {
                                overlay.openRecharge();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                else if(lotteryResult.result == 12) {
                    dialogLinkManager.showOkDialogDefault("抽奖券不足", "确定", true, true, null);
                }else {
                    switch (lotteryResult.result) {
                        case 1:
                            Toast.makeText(getContext(), "服务器配表未加载完成", Toast.LENGTH_SHORT).show();
                            break;
                        case 7:
                            Toast.makeText(getContext(), "休息，休息，休息一下，太快了呢。 ", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(getContext(), "数据库错误", Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            Toast.makeText(getContext(), "SSDB数据库错误", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getContext(), "服务器请求超时", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = IPayClient.class)
    public void onQueryRedDiamondAmount(boolean success, long redDiamondBalance) {
        // Balance updates are ignored once the activity cannot be used, then passed to the
        // overlay.
        if (!checkActivityValid()) {
            return;
        }
        if (overlay != null) {
            overlay.onQueryRedDiamondAmount(success, redDiamondBalance);
        }
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onJsCallCloseWeb() {
        if (!checkActivityValid()) {
            return;
        }
        if (overlay != null) {
            overlay.onJsCallCloseWeb();
        }
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onLeaveTurnTable() {
        if (turntableView != null) {
            turntableView.onDestroy();
            turntableView = null;
            if (checkActivityValid()) {
                dismissAllowingStateLoss();
            }
        }
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onUpdateLottery() {
        if (!checkActivityValid()) {
            return;
        }
        // Copies the shared coupon count to the overlay's lottery number; without entryInfo
        // nothing changes.
        if (overlay != null && TurnTableManager.entryInfo != null)
            overlay.setLotteryNum(TurnTableManager.entryInfo.coupon_qty);
    }

    @Override
    public void onKickOff(byte[] user, int reason) {
        super.onKickOff(user, reason);
        // Same teardown as onLeaveTurnTable, run after the base class handles the kick-off.
        if (turntableView != null) {
            turntableView.onDestroy();
            turntableView = null;
            if (checkActivityValid()) {
                dismissAllowingStateLoss();
            }
        }
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onQueryTurnTableWinBroadcast(long resultCode, Map<String, String> result, List<Map<String, String>> airtimes) {
        if (!checkActivityValid()) {
            return;
        }
        // Passes win broadcast results on to the overlay whatever the resultCode, unlike
        // onQueryTurnTablePropsList.
        if (overlay != null) {
            overlay.onQueryTurnTableWinBroadcast(resultCode, result, airtimes);
        }
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState before, IConnectivityCore.ConnectivityState after) {
        super.onConnectivityChange(before, after);
        // Only the turntable page gets connectivity changes, and only while the activity is still
        // usable.
        if (checkActivityValid()) {
            if (turntableView != null) {
                turntableView.onConnectivityChange(before, after);
            }
        }
    }

    @CoreEvent(clientClass = IShortCutPayClient.class)
    public void refreshWebByShortCutPay() {
        if (!checkActivityValid()) {
            return;
        }
        if (overlay != null) {
            overlay.refreshWebByShortCutPay();
        }
    }
}
