/*
 * Runs a live-room gift panel as a slide-in component. It holds a paged grid of gifts, a bag tab
 * backed by a child PackageFragment, an amount picker, and send, recharge and balance controls.
 * Core events push gift config, flower counts, balance and send results into a GiftPagerAdapter
 * and the views, and send clicks go through sendGift to the gift core or the flower service. The
 * shared flag giftTabSelected picks whether the pager's or the bag's selection is the current
 * gift. fullScreenMode picks which of the duplicated portrait and landscape control sets is live,
 * and the update flag defers a full data rebuild until the next slide-in ends.
 */
package com.yy.mobile.ui.gift;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicgunview.uicore.IDanmuViewBasicClient;
import com.yy.mobile.ui.gift.core.GiftIconCore;
import com.yy.mobile.ui.gift.core.GiftIconCoreApi;
import com.yy.mobile.ui.gift.packages.IPackageClient;
import com.yy.mobile.ui.gift.packages.PackageFragment;
import com.yy.mobile.ui.gift.widget.FastScrollViewPager;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.AdvancedRadioGroup;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.pref.UidPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.flower.FlowerInfo;
import com.garvato.core.flower.FlowerService;
import com.garvato.core.flower.IFlowerClient;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.gift.IGiftComboClient;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.pay.IPayClient;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.pay.PayBalanceInfo;
import com.garvato.core.redpacket.IRedPacketClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserCore;

import java.util.ArrayList;
import java.util.List;

public class GiftComponent extends Component implements BackPressedListener, IGiftComponentBehavior {
    public static final String TAG = "GiftComponent";

    /**
     * Key in the app-wide CommonPrefs, not the per-user prefs, holding the type of the last paid
     * gift sent. initView reads it to preselect that gift, and doSendGift writes it only on the
     * paid-gift path.
     */
    private static final String lastSentTypeKey = "gift_last_sent_type";

    /**
     * Per-user UidPref flag: once true, giftBagTabAnim no longer starts the bag-tab wobble. The
     * animator's end listener sets it, and playGiftBagAnim clears it again before replaying on the
     * other tab button.
     */
    static final String tabBagAnimTipKey = "tab_bag_anim_tip";

    /**
     * App-wide key for the last chosen send amount. initView reads it into amountAdapter with a
     * default of 1, and doSendGift writes it after each paid send.
     */
    private static final String lastAmountKey = "gift_last_amount";

    /**
     * Used both as the CommonPrefs fallback and as the adapter's default type. With nothing
     * stored, setSelectedType therefore receives -1 for both arguments.
     */
    private static final int defaultGiftType = -1;

    public static final String fromRichTopKey = "from_ritch_top";

    private View rootView;

    private IGiftCore giftCore;

    ViewGroup giftBagLayout;
    private GiftPagerAdapter giftPagerAdapter;
    /**
     * Gift chosen inside the bag's PackageFragment, delivered through onPackageGiftSelect.
     * getCurrentSelectedGiftItem returns it whenever the bag tab is selected, so sends and amount
     * limits use it instead of the pager selection.
     */
    private GiftConfigItemBase selectedPackageGift;
    private FastScrollViewPager giftViewPager;
    /**
     * One dot per pager page, rebuilt by updateIndicatorViews. The page-change listener assumes
     * that dot i belongs to page i.
     */
    private List<ImageView> indicatorViews = new ArrayList<>();
    private LinearLayout indicatorLayout;

    private View sendPanelFullScreen;
    private View loadingView;
    private View giftControlPanel;
    private View amountLayout;
    private TextView amountButton;
    private TextView amountButtonFullScreen;
    private View amountFrame;
    private View giftListView;
    private TextView rechargeText, rechargeFullText;
    TextView balanceText, balanceTextLand;
    private ViewGroup.LayoutParams giftViewLayoutParams;

    private FlowerInfo flowerInfo;
    private FlowerService flowerCore;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Tracks the landscape layout. It picks which tab buttons, balance text and send panel are
     * live, and it is handed to the adapter on rebuilds and read by the tab listener to decide
     * which radio ids count.
     */
    private boolean fullScreenMode = false;
    /**
     * Set false when either slide animation starts and true only when the slide-in ends. While it
     * is false, amount clicks are ignored and send clicks stop after notifying listeners.
     */
    private boolean isAnimationEnd = true;
    private NobleLevelController starTaskController;
    RelativeLayout starTaskView;
    boolean isLandscape;

    DialogLinkManager inputDialogManager;
    private GiftAmountAdapter amountAdapter;
    boolean trueLoveUserAutoFlower;
    /**
     * Raised by showInputAmountDialog when the bag tab is selected. The hideGiftList that makes
     * room for the dialog then keeps the bag tab instead of resetting to the gift tab.
     * hideGiftList clears it on every call.
     */
    private boolean inputDialogPending = false;

    private String from;
    /**
     * Copy of from taken at each successful hand-off to the gift core, paid or free.
     */
    private String lastSentFrom;

    AdvancedRadioGroup giftTabLayoutLand;
    AdvancedRadioGroup giftTabLayout;
    RadioButton tabGift, tabGiftLand;
    RadioButton tabBag, tabBagLand;
    /**
     * True for the normal gift tab, false for the bag tab. It drives getCurrentSelectedGiftItem,
     * balance visibility, whether pager selections change the amount rules, and whether the amount
     * popup may open.
     */
    boolean giftTabSelected;
    RotateDrawable bagRotateDrawable;
    ValueAnimator bagTabAnimator;
    GiftBagTabTip tabBagTipPopup;

    /**
     * Static and so shared by every instance. Key key1 holds the current top channel id as text,
     * and the property is attached to each statistic report sent from this class.
     */
    public static final Property channelProperty = new Property();

    /**
     * Read when free gifts are handed to the adapter in initGiftData and updateFreeGiftItems, so
     * it must be set before those rebuilds to take effect.
     */
    public void setTrueLoveUserAutoFlower(boolean trueLoveUserAutoFlower) {
        this.trueLoveUserAutoFlower = trueLoveUserAutoFlower;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flower service is fetched here because onCreateView reads its info. The slide
        // animations are loaded before any view exists because onCreateAnimation hands them back
        // on the first transition.
        flowerCore = CoreManager.getCore(FlowerService.class);
        initAnimation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Tears down shared and deferred work: the GiftSender instance, the bag tip popup, any
        // showGiftListRunnable still pending from dismissInputAmountDialog, and the back-press
        // registration.
        super.onDestroy();

        if (GiftSender.hasInstance()) {
            GiftSender.getInstance().destory();
        }

        if (tabBagTipPopup != null) {
            tabBagTipPopup.destroy();
        }
        if (getHandler() != null) {
            getHandler().removeCallbacks(showGiftListRunnable);
        }
        cancleCareBackPress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != inputDialogManager) {
            inputDialogManager.dismissDialog();
        }
        if (null != starTaskController) {
            starTaskController.onDestroy();
        }
        // Listeners are removed before end(). Otherwise ending the bag animator would touch a tab
        // button whose view is gone and would write the tabBagAnimTipKey flag as if the user had
        // seen the wobble.
        if (bagTabAnimator != null) {
            bagTabAnimator.removeAllListeners();
            bagTabAnimator.end();
        }
        CoreManager.getCore(GiftIconCoreApi.class).setGiftComponentVisible(false);
    }

    /**
     * Component transitions use the preloaded slides. Their listeners drive isAnimationEnd and the
     * deferred data load in the slide-in's end callback.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = enter ? slideInAnimation : slideOutAnimation;
        return animation;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The icon core is told about every visibility change. On show, danmu is switched off and
        // listeners get onGiftUIShow. On hide, danmu comes back and listeners get onGiftUIHide.
        CoreManager.getCore(GiftIconCoreApi.class).setGiftComponentVisible(!hidden);

        if (!hidden) {
            // Returning on the gift tab hides the balance text and the bag tip, which belong only
            // to the bag tab.
            if (giftTabSelected) {
                balanceText.setVisibility(View.INVISIBLE);
                toggoleGfitBagTabTip(false);
            }
            // Two or fewer pages is read as no paid gifts loaded. Hiding and then reshowing the
            // panel through the gift core asks for the panel again, the same recovery initGiftData
            // uses when the paid list is empty.
            if (giftPagerAdapter != null && giftPagerAdapter.getCount() <= 2) {
                MLogger.info(this, "initGiftData paidGiftItem is empty");
                CoreManager.getCore(IGiftCore.class).hideGiftPanel();

                CoreManager.getCore(IGiftCore.class).showGiftPanel();
            }
            CoreManager.notifyClients(IGiftUIListener.class, "onGiftUIShow");
            CoreManager.notifyClients(IDanmuViewBasicClient.class, "switchShowDanmuStatus",
                    false);

            // syncRedPacketItem reports whether the red-packet entry changed. Only in that case
            // are all paid items rebuilt.
            if (giftPagerAdapter != null && giftPagerAdapter.syncRedPacketItem()) {
                MLogger.debug(this, "->onHiddenChanged needUpdateRedPacketSwitcher!");
                updateGiftItems();
            }
        } else {
            CoreManager.notifyClients(IGiftUIListener.class, "onGiftUIHide");
            CoreManager.notifyClients(IDanmuViewBasicClient.class, "switchShowDanmuStatus",
                    true);
        }
    }

    /**
     * Both slides mark the animation as running. Only the slide-in's end clears that mark and
     * refreshes the pager, so sends and amount picks wait for the panel to finish sliding up.
     */
    private void initAnimation() {
        slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom);
        // The slide-in is shortened to 150 ms; the slide-out keeps the duration from its resource.
        slideInAnimation.setDuration(150);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimationEnd = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the slide-in, the first show (update starts true) or a mode change
                // (setFullScreenMode raises update) rebuilds all gift data once and clears the
                // flag. Otherwise the pager just jumps back to the last-sent gift's page without
                // animating.
                if (giftPagerAdapter != null && update) {
                    initGiftData();
                    update = false;
                } else {
                    switchToSelectedItemPage(false);
                }
                isAnimationEnd = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimationEnd = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Marks the panel visible, hands the root view to onGiftUICreated listeners and switches
        // danmu off while the panel is up.
        CoreManager.getCore(GiftIconCoreApi.class).setGiftComponentVisible(true);
        CoreManager.notifyClients(IGiftUIListener.class, "onGiftUICreated", rootView);
        CoreManager.notifyClients(IDanmuViewBasicClient.class, "switchShowDanmuStatus", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept because initGiftTab, the tip popup and the onGiftUICreated listeners
        // all work from it.
        final View view = inflater.inflate(R.layout.gift_link_componet_layout, container, false);
        rootView = view;

        giftCore = CoreManager.getCore(IGiftCore.class);
        // Records the starting orientation; isLandscape is otherwise changed only in
        // onOrientationChanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }

        // initView must run first. initGiftTab's tab listener and setAmountButtonStatus use the
        // pager adapter, amount buttons and recharge texts that initView creates, and giftCore is
        // fetched just above for the combo checks.
        initView(view);

        flowerInfo = flowerCore.getInfo();
        GiftSender.init(getActivity());
        // The icon core is registered on first use so that setIconLayout below has a core to
        // receive the star task layout.
        if (!CoreManager.isRegistered(GiftIconCoreApi.class)) {
            CoreManager.registerCore(GiftIconCoreApi.class, GiftIconCore.class);
        }
        starTaskView = (RelativeLayout) view.findViewById(R.id.star_task);
        CoreManager.getCore(GiftIconCoreApi.class).setIconLayout(starTaskView);

        starTaskController = new NobleLevelController();
        starTaskController.attach((ViewGroup) view, getHandler(), this);

        initGiftTab();

        // Deferred 100 ms, then the wobble is started on the bag button of whichever layout is
        // live at that moment.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fullScreenMode) {
                    giftBagTabAnim(tabBagLand);
                } else {
                    giftBagTabAnim(tabBag);
                }
            }
        }, 100);
        return view;
    }

    /**
     * On kick-off the bag tip is hidden if showing and the whole panel is closed.
     */
    @Override
    public void onKickOff(byte[] p1, int reason) {
        if (tabBagTipPopup != null && !tabBagTipPopup.isHidden()) {
            tabBagTipPopup.hide();
        }
        hideGiftList();
    }

    /**
     * Shows or hides the bag tip only while the per-user tab_bag_tip flag is still false. When no
     * popup has been created yet, it does nothing.
     */
    private void toggoleGfitBagTabTip(boolean toShow) {
        if (tabBagTipPopup != null &&
                !UidPref.forUid(CoreManager.getAuthCore().getUserId()).getBoolean("tab_bag_tip",
                false)) {
            if (toShow) {
                tabBagTipPopup.show();
            } else {
                tabBagTipPopup.hide();
            }
        }
    }

    /**
     * Runs only for a logged-in user while a combo is running and the per-user seen flag is false.
     * The bag button's left icon is swapped for a RotateDrawable whose level the animator drives.
     */
    private void giftBagTabAnim(final RadioButton tabButton) {
        if (CoreManager.getAuthCore().isLogined() && giftCore.isComboRunning()) {
            final UidPref prefs = UidPref.forUid(CoreManager.getAuthCore().getUserId());
            if (!prefs.getBoolean(tabBagAnimTipKey, false)) {
                // The animated value runs from -100 to 100. With repeat count Integer.MAX_VALUE it
                // keeps cycling until it is ended or cancelled.
                bagTabAnimator = ObjectAnimator.ofInt(-100, 100);
                bagTabAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator p1) {
                        if (bagRotateDrawable == null) {
                            bagRotateDrawable =
                                    (RotateDrawable) getResources().getDrawable(R.drawable.gift_bag_rotate);
                        }
                        tabButton.setCompoundDrawablesWithIntrinsicBounds(bagRotateDrawable, null, null,
                                null);
                    }

                    @Override
                    public void onAnimationEnd(Animator p1) {
                        tabButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gift_bag_sel, 0, 0, 0);
                        // A normal end restores the static bag icon and persists the seen flag, so
                        // giftBagTabAnim will not start the wobble again for this user. The
                        // explicit end() calls in onGiftBagTabChanged arrive here too.
                        prefs.putBoolean(tabBagAnimTipKey, true);
                    }

                    @Override
                    public void onAnimationCancel(Animator p1) {
                        tabButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gift_bag_sel, 0, 0, 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animator p1) {
                    }
                });
                bagTabAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                bagTabAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator va) {
                        if (bagRotateDrawable != null) {
                            // Interpolated fraction f also moves the value, which is -100 + 200f,
                            // so the level is 700f - 100. For example, f = 0 gives -100, f = 0.5
                            // gives 250 and f = 1 gives 600.
                            int level = ((int) (500 * va.getAnimatedFraction())) + ((Integer) va.getAnimatedValue()).intValue();
                            bagRotateDrawable.setLevel(level);
                            tabButton.invalidate();
                        }
                    }
                });
                bagTabAnimator.setRepeatCount(Integer.MAX_VALUE);
                bagTabAnimator.start();
            }
        }
    }

    /**
     * Moves a running wobble to the bag button of the new layout. Nothing happens if the animator
     * is absent or already stopped.
     */
    private void playGiftBagAnim(boolean fullScreenMode) {
        if (bagTabAnimator != null && bagTabAnimator.isRunning()) {
            bagTabAnimator.cancel();
            // ValueAnimator.cancel() calls onAnimationCancel and then onAnimationEnd, and the end
            // listener writes the flag as true. The flag is reset to false after cancel so the
            // restart below is not skipped.
            UidPref.forUid(CoreManager.getAuthCore().getUserId()).putBoolean(tabBagAnimTipKey, false);
            if (fullScreenMode) {
                giftBagTabAnim(tabBagLand);
            } else {
                giftBagTabAnim(tabBag);
            }
        }
    }

    private void onGiftBagTabChanged(boolean selBag) {
        if (selBag) {
            // Selecting the bag asks the pay core for the user's status, shows the package
            // fragment, freezes pager paging and applies the bag gift's amount rules. It then
            // swaps the recharge text for the balance text of the live layout.
            ArrayList<Integer> categorys = new ArrayList<>();
            categorys.add(10);
            CoreManager.getCore(IPayCore.class).queryUserStatus(CoreManager.getAuthCore().getUserId(), categorys);
            LoadGiftBagTab();
            giftViewPager.setPagingEnabled(false);
            setAmountButtonStatus(selectedPackageGift);
            if (!fullScreenMode) {
                rechargeText.setVisibility(View.INVISIBLE);
                balanceText.setVisibility(View.VISIBLE);
                // end() rather than cancel() is used so the end listener marks the wobble as seen
                // once the user has opened the bag.
                if (bagTabAnimator != null) {
                    bagTabAnimator.end();
                }
            } else {
                rechargeFullText.setVisibility(View.GONE);
                balanceTextLand.setVisibility(View.VISIBLE);
                if (bagTabAnimator != null) {
                    bagTabAnimator.end();
                }
            }
            toggoleGfitBagTabTip(true);
            CoreManager.getCore(IGiftCore.class).showGiftPanel();
        } else {
            toggoleGfitBagTabTip(false);
            HideGiftBagTab();

            giftViewPager.setPagingEnabled(true);
            // Back on the gift tab, paging is re-enabled and the amount rules follow the pager's
            // selection again.
            setAmountButtonStatus(giftPagerAdapter.getSelectedGift());
            if (!fullScreenMode) {
                rechargeText.setVisibility(View.VISIBLE);
                balanceText.setVisibility(View.INVISIBLE);
            } else {
                rechargeFullText.setVisibility(View.VISIBLE);
                balanceTextLand.setVisibility(View.INVISIBLE);
            }
        }
        CoreManager.notifyClients(IGiftUIListener.class, "onGiftBagTabSelected", selBag);
        // Without a positive user id, the balance stays hidden in both layouts whichever tab was
        // chosen.
        if ((CoreManager.getAuthCore().getUserId()) <= 0) {
            balanceText.setVisibility(View.INVISIBLE);
            balanceTextLand.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the PackageFragment with the least work: a fragment found by tag that is detached is
     * re-attached, one not yet added is placed into giftBagLayout under the same tag, and a hidden
     * one is shown. A new fragment is created only when the tag lookup fails.
     */
    public void LoadGiftBagTab() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment f = fragmentManager.findFragmentByTag("PackageFragment");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (f == null)
            f = new PackageFragment();

        if (f.isDetached()) {
            fragmentTransaction.attach(f);
        } else {
            if (!f.isAdded()) {
                fragmentTransaction.replace(giftBagLayout.getId(), f, "PackageFragment");
            } else {
                if (f.isHidden()) {
                    fragmentTransaction.show(f);
                }
            }
        }
        // commitAllowingStateLoss lets a tab switch after the activity has saved its state go
        // through instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Hides rather than removes the fragment, so the bag keeps its state between tab switches. An
     * empty transaction is still committed when no fragment exists.
     */
    public void HideGiftBagTab() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment f = fragmentManager.findFragmentByTag("PackageFragment");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (f != null)
            fragmentTransaction.hide(f);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initGiftTab() {
        giftBagLayout = (ViewGroup) rootView.findViewById(R.id.gift_bag_layout);
        giftTabLayout = (AdvancedRadioGroup) rootView.findViewById(R.id.gift_tab_layout);// 普通礼物tab
        giftTabLayoutLand = (AdvancedRadioGroup) rootView.findViewById(R.id.gift_tab_layout_land);// 全屏普通礼物tab

        tabGift = (RadioButton) rootView.findViewById(R.id.tab_gift);
        tabGiftLand = (RadioButton) rootView.findViewById(R.id.tab_gift_land);
        tabBag = (RadioButton) rootView.findViewById(R.id.tab_bag);
        tabBagLand = (RadioButton) rootView.findViewById(R.id.tab_bag_land);
        // Both radio groups share one listener, which reads fullScreenMode to decide which set of
        // ids to act on.
        giftTabLayout.setOnCheckedChangeListener(tabCheckListener);
        giftTabLayoutLand.setOnCheckedChangeListener(tabCheckListener);

        balanceText = (TextView) rootView.findViewById(R.id.tv_balance);
        balanceTextLand = (TextView) rootView.findViewById(R.id.tv_balance_land);
        balanceText.setText("");
        balanceTextLand.setText("");
        balanceText.setOnClickListener(balanceClickListener);
        balanceTextLand.setOnClickListener(balanceClickListener);

        // Both branches start on the gift tab of the live layout, with giftTabSelected matching
        // the checked button.
        if (!fullScreenMode) {
            tabGift.setChecked(true);
            giftTabSelected = true;
        } else {
            tabGiftLand.setChecked(true);
            giftTabSelected = true;
        }
    }

    /**
     * Maps the checked id of the live layout to giftTabSelected and onGiftBagTabChanged. Ids from
     * the other layout's group fall through both branches and change nothing.
     */
    AdvancedRadioGroup.OnCheckedChangeListener tabCheckListener = new AdvancedRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(AdvancedRadioGroup group, int checkId) {
            if (!fullScreenMode) {
                if (checkId == R.id.tab_gift) {
                    giftTabSelected = true;
                    onGiftBagTabChanged(false);
                } else if (checkId == R.id.tab_bag) {
                    giftTabSelected = false;
                    onGiftBagTabChanged(true);
                }
            } else {
                if (checkId == R.id.tab_gift_land) {
                    giftTabSelected = true;
                    onGiftBagTabChanged(false);
                } else if (checkId == R.id.tab_bag_land) {
                    giftTabSelected = false;
                    onGiftBagTabChanged(true);
                }
            }
        }
    };

    /**
     * Balance texts are shown only while the bag tab is up. Any exception while formatting or
     * setting text is logged and swallowed, and a non-zero status or a null info leaves the texts
     * unchanged.
     */
    @CoreEvent(clientClass = IPayClient.class)
    public void onQueryMoneyBalance(int status, PayBalanceInfo payBalanceInfo) {
        try {
            if (status == 0 && payBalanceInfo != null) {
                if (!giftTabSelected) {
                    balanceText.setVisibility(View.VISIBLE);
                    balanceTextLand.setVisibility(View.VISIBLE);
                } else {
                    balanceText.setVisibility(View.INVISIBLE);
                    balanceTextLand.setVisibility(View.INVISIBLE);
                }
                // The raw balance is divided by 1000 before formatting. For example, 12345000
                // becomes 12345.0, which getMathValue turns into 1.23 with the ten-thousand unit.
                float a = payBalanceInfo.balance / 1000f;
                MLogger.debug(this, "money balance=" + a);
                String show = getMathValue(a);
                balanceText.setText(getString(R.string.gift_bag_balance, show));
                balanceTextLand.setText(getString(R.string.gift_bag_balance, show));
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Strips trailing zeros and then a trailing dot, but only when a dot appears after the first
     * character. For example, "2.50" becomes "2.5", "2.0" becomes "2", and "10" stays "10".
     */
    private String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * Truncates rather than rounds at each scale. For example, 12345678 gives 1.2345678, then
     * 123.45 after the ×100 step, floor 123, and 1.23 with the ten-million unit. 12345 gives 1.23
     * with the ten-thousand unit, and 12.37 gives 12.3.
     */
    private String getMathValue(float balance) {
        if (balance >= 10000000) {
            return subZeroAndDot(String.valueOf(Math.floor(balance / 10000000 * 100) / 100.0)) + "千万";
        }
        if (balance >= 1000000) {
            // Between one million and ten million, the count of ten-thousands keeps no decimals.
            // For example, 2567890 gives floor(256.789) = 256 and then "256".
            return subZeroAndDot(String.valueOf(Math.floor(balance / 10000))) + "万";
        }
        if (balance >= 10000) {
            return subZeroAndDot(String.valueOf(Math.floor(balance / 10000 * 100) / 100.0)) + "万";
        }
        return subZeroAndDot(String.valueOf(Math.floor(balance * 10) / 10.0));
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        MLogger.debug(this, "[onJoinChannelSuccess],@@@@@@@@@@@");
        // Keeps key1 current when a channel join succeeds, so later statistic reports carry the
        // new top channel id.
        channelProperty.putString("key1", String.valueOf(channelInfo.topSid));
    }

    private void initView(View contentView) {
        // Seeds key1 from the channel current at view creation.
        channelProperty.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
        giftListView = contentView.findViewById(R.id.rl_gift_list);
        giftViewPager = (FastScrollViewPager) contentView.findViewById(R.id.vp_gift_views);
        // Up to five pages on each side of the current one stay built, so swiping between nearby
        // gift pages does not recreate them.
        giftViewPager.setOffscreenPageLimit(5);
        giftPagerAdapter = new GiftPagerAdapter(getActivity(), fullScreenMode, contentView);
        giftPagerAdapter.setHandler(getHandler());
        giftViewPager.setAdapter(giftPagerAdapter);
        // Forwards the page to the adapter and moves the highlight to the matching indicator dot.
        giftViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                giftPagerAdapter.onPageSelected(position);
                for (int i = 0; i < indicatorViews.size(); i++) {
                    if (i == position) {
                        indicatorViews.get(i).setImageResource(R.drawable.ic_gift_page_indicator_current);
                    } else {
                        indicatorViews.get(i).setImageResource(R.drawable.ic_gift_page_indicator);
                    }
                }
            }
        });

        // Preselects the type of the last paid gift sent, or the default when nothing is stored.
        final int lastSentType = CommonPrefs.getInstance().getInt(lastSentTypeKey, defaultGiftType);
        giftPagerAdapter.setSelectedType(lastSentType, defaultGiftType);
        giftPagerAdapter.setOnGiftSelectedListener(new GiftPagerAdapter.OnGiftSelectedListener() {
            @Override
            public void onGiftSelected(GiftConfigItemBase giftItem) {
                MLogger.debug("giftsel", "onGiftSelected giftItem=" + giftItem);
                // Pager selections change the amount rules only while the gift tab is up. The bag
                // tab follows onPackageGiftSelect instead.
                if (giftTabSelected) {
                    setAmountButtonStatus(giftItem);
                }
            }
        });
        // The loading view is dropped on the first data change that leaves the adapter with any
        // pages.
        giftPagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (giftPagerAdapter.getCount() > 0) {
                    MLogger.info(this, "giftlog, data change, gift count > 0, hide loading.");
                    hideLoadingView();
                }
            }
        });
        loadingView = contentView.findViewById(R.id.view_loading);

        amountAdapter = new GiftAmountAdapter(getActivity());
        // The amount shown on first open is the one saved after the last paid send, or 1.
        amountAdapter.setCurrentAmount(CommonPrefs.getInstance().getInt(lastAmountKey, 1));

        // Tapping the view_bg backdrop closes the panel.
        contentView.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGiftList();
            }
        });

        // The panels are built in this order because the indicators need giftViewPager, and
        // updateAmountButton writes into the amount buttons that the two control panels create.
        initGiftSelectPanel(contentView);
        initBottomControlPanel(contentView);
        initFullScreenControlPanel(contentView);

        updateAmountButton();
    }

    /**
     * Sets picker options and the enabled state of both amount buttons from the gift's kind. Free
     * gifts with fewer than 10 units, big paid gifts and a null gift lock the picker. First-charge
     * flowers lock it to a fixed amount. A flower item matches the outer test but none of the
     * inner branches, so it keeps the previous state. The bag-tab rule at the end can still lock
     * any of these.
     */
    private void setAmountButtonStatus(GiftConfigItemBase giftItem) {
        if (giftItem instanceof GiftConfigParser.FolwerFreeGiftConfigItem ||
                giftItem instanceof GiftConfigParser.FreeGiftConfigItem) {
            if (giftItem instanceof GiftConfigParser.FreeGiftConfigItem) {
                boolean isPrePaid = giftItem instanceof GiftConfigParser.PrePaidGiftConfigItem;
                GiftConfigParser.FreeGiftConfigItem item = (GiftConfigParser.FreeGiftConfigItem) giftItem;
                // Fewer than 10 free units leaves no choice, so the list is cut to mode 0 and both
                // buttons show the pressed, disabled look.
                if (item.num < 10) {
                    amountAdapter.filterItemsByMode(0);
                    amountFrame.setClickable(false);
                    amountButton.setEnabled(false);
                    amountButton.setBackgroundResource(R.drawable.num_choose01_bg_pressed);
                    amountButtonFullScreen.setBackgroundResource(R.drawable.num_choose01_bg_pressed);
                    amountButtonFullScreen.setEnabled(false);
                } else {
                    //handle first charge flower business
                    if (item.business == GiftConfigParser.FreeGiftConfigItem.Business.first_charge) {
                        // First-charge flowers fix the amount at 66 and disable the picker.
                        amountAdapter.setFixedAmount(66);
                        amountFrame.setClickable(false);
                        amountButton.setEnabled(false);
                        amountButton.setBackgroundResource(R.drawable.num_choose01_bg_pressed);
                        amountButtonFullScreen.setBackgroundResource(R.drawable.num_choose01_bg_pressed);
                        amountButtonFullScreen.setEnabled(false);
                    } else {
                        // Other free gifts get graded choices up to item.num, with the prepaid
                        // flag passed along for the adapter's limits.
                        amountAdapter.setGradeAmount(item.num, isPrePaid);
                        amountFrame.setClickable(true);
                        amountButton.setEnabled(true);
                        amountButton.setBackgroundResource(R.drawable.num_choose01_bg);
                        amountButtonFullScreen.setBackgroundResource(R.drawable.num_choose01_bg);
                        amountButtonFullScreen.setEnabled(true);
                    }
                }
            }
        } else if (giftItem instanceof GiftConfigParser.PaidGiftConfigItem) {
            final GiftConfigParser.PaidGiftConfigItem item = (GiftConfigParser.PaidGiftConfigItem) giftItem;
            // Big paid gifts cannot be sent in multiples through the picker; small ones get the
            // choices for their grade.
            if (item.isBig) {
                amountAdapter.filterItemsByMode(0);
                amountFrame.setClickable(false);
                amountButton.setEnabled(false);
                amountButton.setBackgroundResource(R.drawable.num_choose01_bg_pressed);
                amountButtonFullScreen.setBackgroundResource(R.drawable.num_choose01_bg_pressed);
                amountButtonFullScreen.setEnabled(false);
            } else {
                amountAdapter.filterItemsByMode(giftItem.grade);
                amountFrame.setClickable(true);
                amountButton.setEnabled(true);
                amountButton.setBackgroundResource(R.drawable.num_choose01_bg);
                amountButtonFullScreen.setBackgroundResource(R.drawable.num_choose01_bg);
                amountButtonFullScreen.setEnabled(true);
            }
        } else if (giftItem == null) {
            amountAdapter.filterItemsByMode(0);
            amountFrame.setClickable(false);
            amountButton.setEnabled(false);
            amountButton.setBackgroundResource(R.drawable.num_choose01_bg_pressed);
            amountButtonFullScreen.setBackgroundResource(R.drawable.num_choose01_bg_pressed);
            amountButtonFullScreen.setEnabled(false);
        }

        // On the bag tab with no combo running, the picker is locked whatever the gift. The text
        // is still refreshed below so the button shows the current amount.
        if (!giftTabSelected && !giftCore.isComboRunning()) {
            amountAdapter.filterItemsByMode(0);
            amountFrame.setClickable(false);
            amountButton.setEnabled(false);
            amountButton.setBackgroundResource(R.drawable.num_choose01_bg_pressed);
            amountButtonFullScreen.setBackgroundResource(R.drawable.num_choose01_bg_pressed);
            amountButtonFullScreen.setEnabled(false);
        }

        updateAmountButton();
    }

    /**
     * Builds the dots for the current page count, then jumps to the last-sent gift's page.
     */
    private void initGiftSelectPanel(View contentView) {
        indicatorLayout = (LinearLayout) contentView.findViewById(R.id.ll_indicators);
        updateIndicatorViews();
        switchToSelectedItemPage(true);
    }

    @CoreEvent(clientClass = IPackageClient.class)
    public void onPackageGiftSelect(GiftConfigItemBase giftItem) {
        // The bag's pick changes the amount rules only while the bag tab is up, but it is always
        // stored so switching to the bag later sends the right gift.
        if (!giftTabSelected) {
            setAmountButtonStatus(giftItem);
        }
        selectedPackageGift = giftItem;
    }

    /**
     * Rebuilds one dot per page and highlights the pager's current page. Dots are not created
     * while the component has no context, so the list can then be shorter than the page count.
     */
    public void updateIndicatorViews() {
        if (giftPagerAdapter != null) {
            indicatorLayout.removeAllViews();
            indicatorViews.clear();
            int padding = (int) ScreenUtils.dip2px(4.0F, getActivity());
            for (int i = 0; i < giftPagerAdapter.getCount(); i++) {
                if (getContext() != null) {
                    final ImageView indicatorView = new ImageView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    indicatorView.setPadding(padding, 0, padding, 0);
                    indicatorView.setLayoutParams(layoutParams);
                    indicatorView.setScaleType(ImageView.ScaleType.CENTER);
                    if (i == giftViewPager.getCurrentItem()) {
                        indicatorView.setImageResource(R.drawable.ic_gift_page_indicator_current);
                    } else {
                        indicatorView.setImageResource(R.drawable.ic_gift_page_indicator);
                    }
                    indicatorViews.add(indicatorView);
                    indicatorLayout.addView(indicatorView);
                }
            }
        }
    }

    /**
     * Moves the pager to the page of the last-sent gift and tells the adapter. When the adapter
     * finds none, it is told page 0 without moving the pager. The loading view is hidden either
     * way if pages exist.
     */
    public void switchToSelectedItemPage(boolean smoothScroll) {
        if (giftPagerAdapter != null) {
            Integer pageNum = giftPagerAdapter.findLastSentGiftPosition();
            if (pageNum != null) {
                giftViewPager.setCurrentItem(pageNum, smoothScroll);
                giftPagerAdapter.onPageSelected(pageNum);
            } else {
                giftPagerAdapter.onPageSelected(0);
            }
            hideLoadingView();
        }
    }

    /**
     * Writes the adapter's current amount into both layouts' amount buttons.
     */
    private void updateAmountButton() {
        if (giftPagerAdapter != null) {
            final int amount = amountAdapter.getCurrentAmount();
            amountButton.setText(String.valueOf(amount));
            amountButtonFullScreen.setText(String.valueOf(amount));
        }
    }

    private void initFullScreenControlPanel(View contentView) {
        sendPanelFullScreen = contentView.findViewById(R.id.ll_amount_send_layout_full_screen);
        amountButtonFullScreen = (TextView) contentView.findViewById(R.id.tv_amount_full_screen);
        amountButtonFullScreen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Three or more characters switch to 10 sp so larger amounts fit the full-screen
                // button; shorter text uses 13 sp.
                if (amountButtonFullScreen.getText() != null) {
                    if (amountButtonFullScreen.getText().length() >= 3) {
                        amountButtonFullScreen.setTextSize(10.0F);
                    } else {
                        amountButtonFullScreen.setTextSize(13.0F);
                    }
                }
            }
        });
        rechargeFullText = (TextView)contentView.findViewById(R.id.tv_recharge_full);
        rechargeFullText.setOnClickListener(rechargeClickListener);
        contentView.findViewById(R.id.tv_send_gift_full_screen).setOnClickListener(sendClickListener);
        contentView.findViewById(R.id.tv_amount_full_screen).setOnClickListener(amountClickListener);
    }

    private void initBottomControlPanel(View contentView) {
        giftControlPanel = contentView.findViewById(R.id.rl_gift_control);
        amountLayout = contentView.findViewById(R.id.ll_amount);
        amountButton = (TextView) contentView.findViewById(R.id.btn_amount);
        amountFrame = contentView.findViewById(R.id.fl_amount);
        amountFrame.setOnClickListener(amountClickListener);
        contentView.findViewById(R.id.fl_send_gift).setOnClickListener(sendClickListener);
        rechargeText = (TextView) contentView.findViewById(R.id.tv_recharge);
        rechargeText.setOnClickListener(rechargeClickListener);
    }

    /**
     * The prompt and the confirm check both use getMaxAmount, so the cap follows the gift selected
     * when each runs.
     */
    private void showInputAmountDialog() {
        String msg = String.format("输入赠送数量，至多%d", getMaxAmount());

        if (null == inputDialogManager) {
            inputDialogManager = new DialogLinkManager(getActivity());
        }
        // confirm rejects empty text and zero with the same toast, and a value above the cap with
        // a capped-amount toast. In those cases the dialog stays open. An accepted value closes
        // the dialog, schedules the panel to reappear and becomes the current amount.
        inputDialogManager.showSimpleNumberInputDialog(msg, true, true, 4, new DialogLinkManager.InputDialogListener() {
            @Override
            public void cancel() {
                dismissInputAmountDialog();
            }

            @Override
            public void onExit() {

            }

            @Override
            public boolean confirm(String text) {
                int maxAmount = getMaxAmount();
                if (!EmptyUtils.empty(text)) {
                    long number = Long.valueOf(text);
                    if (number > maxAmount) {
                        Toast.makeText(getActivity(), String.format("一次至多送%d个礼物哦", maxAmount),
                                Toast.LENGTH_SHORT).show();
                    } else if (number == 0) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.empty_gift_amount_text),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        dismissInputAmountDialog();
                        updateSelectedGiftAmount(text);
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.empty_gift_amount_text),
                            Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        // In portrait the panel is hidden behind the dialog. When the bag tab is up, the pending
        // flag keeps hideGiftList from switching back to the gift tab, so the bag gift stays
        // current for the confirm.
        if (!fullScreenMode) {
            if (!giftTabSelected) {
                // keep the bag tab selected while the list is hidden for the dialog
                inputDialogPending = true;
            }
            hideGiftList();
        }
    }

    /**
     * Closes the dialog and keyboard, then reopens the panel 100 ms later. onDestroy removes the
     * same runnable so it cannot fire after teardown.
     */
    private void dismissInputAmountDialog() {
        if (checkActivityValid()) {
            if (null != inputDialogManager) {
                inputDialogManager.dismissDialogAndHideIme();
            }

            if (getHandler() != null) {
                getHandler().postDelayed(showGiftListRunnable, 100);
            }
        }
    }

    /**
     * For a logged-in user who has not dismissed the tip, the popup is created once and then
     * shown. In portrait it is anchored at the horizontal centre of balanceText, for example left
     * 600 and right 800 give x = 700.
     */
    private Runnable tabBagTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (isLogined() && !UidPref.forUid(CoreManager.getAuthCore().getUserId())
                    .getBoolean("tab_bag_tip", false)) {
                if (tabBagTipPopup == null) {
                    tabBagTipPopup = new GiftBagTabTip();
                    if (!fullScreenMode) {
                        tabBagTipPopup.setAnchorX((balanceText.getLeft() + balanceText.getRight()) / 2);
                    }
                    tabBagTipPopup.attach(getActivity());
                    tabBagTipPopup.attachView(null, (ViewGroup) rootView);
                }
                tabBagTipPopup.show();
            }
        }
    };

    /**
     * Reopens the panel in whatever mode is live when the runnable runs, not when it was posted.
     */
    private Runnable showGiftListRunnable = new Runnable() {
        @Override
        public void run() {
            showGiftList(fullScreenMode);
        }
    };

    /**
     * Does nothing when no BaseFragmentApi is registered.
     */
    protected void showLoginDialog(String text) {
        if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), text);
        }
    }

    /**
     * Requires login, closes the amount popup, then sends.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MLogger.info(this, "[mSendOnClickListener] mIsAnimationEnd=" + isAnimationEnd);
            if (!isLogined()) {
                showLoginDialog("请先登录");
                return;
            }
            dismissPopupAmountList();
            // onSend is announced even during a slide, carrying isAnimationEnd so listeners can
            // tell. The combo is unhidden and the send happens only after the slide-in has
            // finished.
            CoreManager.notifyClients(IGiftUIListener.class, "onSend", isAnimationEnd);
            if (!isAnimationEnd) {
                return;
            }
            CoreManager.notifyClients(IGiftUIListener.class, "onSetComboHidden", false);
            sendGift();
        }
    };

    /**
     * Re-derives the picker options from the current gift on each tap, because the gift may have
     * changed since setAmountButtonStatus last ran. Taps while hidden, during a slide or with no
     * gift selected do nothing.
     */
    private View.OnClickListener amountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isHidden()) {
                return;
            }

            if (!isAnimationEnd) {
                return;
            }

            GiftConfigItemBase giftConfig = getCurrentSelectedGiftItem();
            if (giftConfig != null) {
                if (giftConfig instanceof GiftConfigParser.FolwerFreeGiftConfigItem) {
                    amountAdapter.filterItemsByMode(0);
                } else if (giftConfig instanceof GiftConfigParser.FreeGiftConfigItem) {
                    boolean isPrePaid = giftConfig instanceof GiftConfigParser.PrePaidGiftConfigItem;
                    GiftConfigParser.FreeGiftConfigItem item = (GiftConfigParser.FreeGiftConfigItem) giftConfig;
                    if (item.num < 10) {
                        amountAdapter.filterItemsByMode(0);
                    } else {
                        // handle first charge flower
                        if(item.business == GiftConfigParser.FreeGiftConfigItem.Business.first_charge) {
                            amountAdapter.setFixedAmount(66);
                        } else {
                            amountAdapter.setGradeAmount(item.num, isPrePaid);
                        }
                    }
                } else if (giftConfig instanceof GiftConfigParser.PaidGiftConfigItem) {
                    final GiftConfigParser.PaidGiftConfigItem item = (GiftConfigParser.PaidGiftConfigItem) giftConfig;
                    if (!item.isBig) {
                        amountAdapter.filterItemsByMode(giftConfig.grade);
                    } else {
                        amountAdapter.filterItemsByMode(0);
                    }
                }

                // The tap is reported to statistics either way, but the popup opens only on the
                // gift tab or while a combo is running. A failure in either step is logged.
                try {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "51001", "0028", channelProperty);
                    if (giftTabSelected || giftCore.isComboRunning()) {
                        showPopupAmountList(v);
                    }
                } catch (Exception e) {
                    MLogger.error(this, e);
                }
            }
        }
    };

    /**
     * Reacts only while the tapped balance text is visible. A user the auth core still counts as
     * logged in opens the wallet web page for their id and records the visit; otherwise a login
     * prompt is shown.
     */
    private View.OnClickListener balanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getVisibility() == View.VISIBLE) {
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    String url = "http://wallet.example/earn/myIncome/money.html?uid=" + CoreManager.getAuthCore().getUserId();
                    if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).
                                toJSSupportedWebView(getActivity(), url, "我的钱包");
                        CoreManager.getCore(StatisticApi.class)
                                .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50201", "0004");
                    }
                } else {
                    showLoginDialog("请先登录");
                }
            }
        }
    };
    /**
     * Requires login, opens recharge when the navigation API is present, and reports the tap in
     * either case.
     */
    private View.OnClickListener rechargeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLogined()) {
                showLoginDialog("请先登录");
                return;
            }
            if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toRechargeActivity(getContext(), false);
            }
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "51001", "0029", channelProperty);
        }
    };

    public void setFrom(String from) {
        // A null source is stored as an empty string, so lastSentFrom never copies null from here.
        this.from = from == null ? "" : from;
    }

    /**
     * Only a real change has any effect. Before the views exist, just the flag and update are set,
     * and the layout catches up on the next switch.
     */
    public void setFullScreenMode(boolean fullScreen) {
        if (fullScreenMode != fullScreen) {
            // The flag is updated before any tab is checked, so tabCheckListener reads the new
            // mode's ids. Raising update makes the next slide-in rebuild the adapter for this
            // mode.
            fullScreenMode = fullScreen;
            update = true;
            if (giftPagerAdapter != null) {
                giftViewLayoutParams = giftViewPager.getLayoutParams();
                if (fullScreen) {
                    // Full screen shrinks the pager to one grid row, hides the dots and bottom
                    // panel, shows the full-screen send panel and land tabs, and pins the list to
                    // the bottom.
                    giftViewLayoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.gift_grid_item_height);
                    ((RelativeLayout.LayoutParams) amountLayout.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, 0);
                    indicatorLayout.setVisibility(View.GONE);
                    giftControlPanel.setVisibility(View.GONE);
                    sendPanelFullScreen.setVisibility(View.VISIBLE);
                    giftTabLayoutLand.setVisibility(View.VISIBLE);
                    if (giftTabSelected) {
                        // The new layout's matching tab is checked so the selected tab survives
                        // the switch.
                        tabGiftLand.setChecked(true);
                    } else {
                        tabBagLand.setChecked(true);
                    }
                    ((RelativeLayout.LayoutParams) giftListView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                } else {
                    // Portrait restores the full grid height, places the amount control left of
                    // the send button, and swaps the panels and tabs back.
                    giftViewLayoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.gift_grid_height);
                    ((RelativeLayout.LayoutParams) amountLayout.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.fl_send_gift);
                    indicatorLayout.setVisibility(View.VISIBLE);
                    giftControlPanel.setVisibility(View.VISIBLE);
                    sendPanelFullScreen.setVisibility(View.GONE);
                    giftTabLayoutLand.setVisibility(View.GONE);
                    if (giftTabSelected) {
                        tabGift.setChecked(true);
                    } else {
                        tabBag.setChecked(true);
                    }
                    ((RelativeLayout.LayoutParams) giftListView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                }
                giftViewPager.setLayoutParams(giftViewLayoutParams);
            }
        }
    }

    @Override
    public void onOrientationChanged(final boolean landscape) {
        super.onOrientationChanged(landscape);
        if (!isLandscape) {
            hideGiftList();
            isLandscape = false;
        }
        // Tip repositioning is deferred 500 ms. In portrait the tip is re-anchored to the centre
        // of balanceText before it is told the new orientation.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tabBagTipPopup != null) {
                    if (!landscape) {
                        tabBagTipPopup.setAnchorX((balanceText.getLeft() + balanceText.getRight()) / 2);
                    }
                    tabBagTipPopup.notifyOrientationChanged(landscape);
                }
            }
        }, 500);
        // The mode is switched first, so playGiftBagAnim restarts a running wobble on the new
        // mode's bag button.
        setFullScreenMode(landscape);
        playGiftBagAnim(landscape);
    }

    /**
     * Created once on the first amount tap and reused afterwards; the list view shares
     * amountAdapter with the button logic.
     */
    private PopupWindow amountPopup;
    private ListView amountListView;

    private void showPopupAmountList(View v) {
        if (amountPopup == null) {
            amountListView = (ListView) getActivity().getLayoutInflater().inflate(R.layout.gift_link_amount_list, null);
            amountListView.setAdapter(amountAdapter);
            amountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dismissPopupAmountList();
                    // Row 0 opens the free-input dialog. Other rows set the adapter's value for
                    // that row, and a null value leaves the amount unchanged.
                    if (position == 0) {
                        showInputAmountDialog();
                    } else {
                        Integer amount = amountAdapter.getAmountValue(position);
                        if (amount != null) {
                            amountAdapter.setCurrentAmount(amount);
                            updateAmountButton();
                        }
                    }
                }
            });

            amountPopup = new PopupWindow(getActivity());
            amountPopup.setContentView(amountListView);
            amountPopup.setBackgroundDrawable(new BitmapDrawable());
            amountPopup.setOutsideTouchable(true);
            amountPopup.setFocusable(true);

            amountPopup.setWidth(getActivity().getResources().getDimensionPixelSize(R.dimen.channel_gift_amount_list_width));
            amountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // Closing the popup in any way returns both amount buttons to the normal background
            // set pressed in showPopupAmountList.
            amountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    amountButton.setBackgroundResource(R.drawable.num_choose01_bg);
                    amountButtonFullScreen.setBackgroundResource(R.drawable.num_choose01_bg);
                }
            });
        }

        Rect rect = locateView(v);
        MLogger.info(this, "showPopupAmountList mAmountButton :" + rect);
        if (rect != null) {
            // Offsets are measured from the window's bottom-left. For example, a button with right
            // edge 900 and a 200 px popup gives x = 800. Because rect.height() equals
            // v.getHeight(), a 60 px button gives y = 60, and full screen doubles it to 120.
            int x = rect.right - (amountPopup.getWidth() / 2);
            int y = (v.getHeight() + rect.height()) / 2;
            if (fullScreenMode) {
                y = rect.height() * 2;
            }

            amountPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, x, y);

            amountButton.setBackgroundResource(R.drawable.num_choose01_bg_pressed);
            amountButtonFullScreen.setBackgroundResource(R.drawable.num_choose01_bg_pressed);
        }
    }

    private void dismissPopupAmountList() {
        if (amountPopup != null && amountPopup.isShowing()) {
            amountPopup.dismiss();
        }
    }


    /**
     * Returns the view's on-screen bounds, or null for a null view or when getLocationOnScreen
     * throws a NullPointerException. showPopupAmountList then skips showing the popup.
     */
    private static Rect locateView(View v) {
        int[] loc_int = new int[2];
        if (v == null) return null;
        Rect location = null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            return location;
        }
        location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * Starts from 1314 and, once both adapters exist, takes the adapter's first preset row. A free
     * gift with at least 10 units uses its unit count instead, and prepaid gifts are capped at
     * 1314. For example, num 2000 gives 1314 when prepaid and 2000 when not, and num 5 keeps the
     * preset value.
     */
    private int getMaxAmount() {
        int maxAmount = 1314;
        if (giftPagerAdapter != null && amountAdapter != null) {
            maxAmount = amountAdapter.getAmountValue(1);
            GiftConfigItemBase giftConfigItemBase = getCurrentSelectedGiftItem();
            if (giftConfigItemBase instanceof GiftConfigParser.FreeGiftConfigItem) {
                if (((GiftConfigParser.FreeGiftConfigItem) giftConfigItemBase).num >= 10) {
                    maxAmount = ((GiftConfigParser.FreeGiftConfigItem) giftConfigItemBase).num;
                    if (giftConfigItemBase instanceof GiftConfigParser.PrePaidGiftConfigItem) {
                        if (maxAmount > 1314) {
                            maxAmount = 1314;
                        }
                    }
                }
            }
        }
        return maxAmount;
    }

    public void updateSelectedGiftAmount(String amountString) {
        // Expects digits, as the input dialog delivers. Outside grade mode the value is capped at
        // 1314, so "2000" becomes 1314. Grade-mode values pass through as given.
        Integer amount = Integer.valueOf(amountString);
        if (!amountAdapter.isGradeMode()) { // 普通礼物
            if (amount > 1314) {
                amount = 1314;
            }

        }
        if (amount != null) {
            amountAdapter.setCurrentAmount(amount);
            dismissPopupAmountList();
            updateAmountButton();
        }
    }

    /**
     * Checks the network and that someone holds the top mic, then routes a flower item to the
     * flower service and any other gift to doSendGift for the top mic user with the current
     * amount.
     */
    private void sendGift() {
        if (checkNetToast() && checkCurrentOnMicUser()) {
            if (getCurrentSelectedGiftItem() == null) {
                noticeToast("请选择您要赠送的礼物");
            } else if (getCurrentSelectedGiftItem() instanceof GiftConfigParser.FolwerFreeGiftConfigItem) {
                sendFlower();
            } else {
                doSendGift(CoreManager.getChannelController().getCurrentTopMicId(),
                        getCurrentSelectedGiftItem(),
                        amountAdapter.getCurrentAmount());
            }
        }
    }

    /**
     * Announces the send to combo clients before the core call, so combos start even when the
     * free-gift countdown check below rejects the send.
     */
    private void doSendGift(final long uid, GiftConfigItemBase giftItem, final int amount) {
        MLogger.debug(this, "send gift, to: %d, name: %s, type: %d, amount: %d",
                uid, giftItem.name, giftItem.type, amount);
        CoreManager.notifyClients(IGiftComboClient.class, "onSend", giftItem, amount);

        if (giftItem instanceof GiftConfigParser.PaidGiftConfigItem) {
            // Paid gifts are broadcast as one batch, and their type and amount become the defaults
            // restored on the next panel creation.
            giftCore.onGiftBroadcast(giftItem.type, uid, amount, 1);
            lastSentFrom = from;
            CommonPrefs.getInstance().putInt(lastSentTypeKey, getCurrentSelectedGiftItem().type);
            CommonPrefs.getInstance().putInt(lastAmountKey, amountAdapter.getCurrentAmount());
        } else {
            int remained;
            // A free gift is blocked while the container's countdown is positive, unless the gift
            // has its own countdown. The toast shows remained minus (elapsed minus
            // item.countDown); for example 60, 20 and 10 give 50 seconds. The panel stays open in
            // that case.
            if ((remained = giftCore.getGiftContainer().getCountDown()) > 0 &&
                    !((GiftConfigParser.FreeGiftConfigItem) giftItem).isCountDown) {
                noticeToast(String.format(getString(R.string.free_gift_unvailable_tip),
                        remained - (CoreManager.getCore(IGiftCore.class).getGiftContainer().getFreeGiftElapsed() - ((GiftConfigParser.FreeGiftConfigItem) giftItem).countDown)));
                return;
            }
            giftCore.onGiftSent(giftItem.type, uid, amount);
            lastSentFrom = from;
        }

        hideGiftList();
    }


    /**
     * Ignored once the activity is finishing. A success code is only logged. Any other code hides
     * the combo at once and shows a toast.
     */
    public void onSendFreeGiftResult(int code, String desc) {
        MLogger.debug(this, "giftlog, onSendFreeGiftResult: " + code);

        if (getActivity().isFinishing()) {
            return;
        }

        if (code == GiftProtocol.uint32Id0.intValue()) {
            MLogger.info(this, "giftlog, send free gift successful");
        } else if (code != GiftProtocol.uint32Id0.intValue()) {
            CoreManager.notifyClients(IGiftUIListener.class, "onHideImmediately");
            MLogger.info(this, "onSendFreeGiftResult error " + desc);
            // A server-supplied description takes priority; fixed messages are used only when it
            // is empty, and unknown codes show the code number.
            if (!StringUtils.isNullOrEmpty(desc)) {
                noticeToast(desc);
            } else if (code == GiftProtocol.uint32Id2.intValue()) {
                noticeToast("不能把礼物送给自己哦");
            } else if (code == GiftProtocol.uint32Id3.intValue()) {
                noticeToast("你赠送的歌手不在首麦");
            } else if (code == GiftProtocol.uint32Id4.intValue()) {
                noticeToast("对不起，月票只能送给签约歌手哦~选择其他礼物赠送吧！");
            } else if (code == GiftProtocol.uint32Id6.intValue()) {
                noticeToast("抱歉，绑定密保手机后才能赠送月票哦");
            } else if (code == GiftProtocol.uint32Id9.intValue()) {
                noticeToast("你今天送的太多了");
            } else if (code == GiftProtocol.uint32Id10.intValue()) {
                noticeToast("该礼物需要在频道中停留够时间才能赠送");
            } else if(code == GiftProtocol.uint32Id11.intValue()) {
                noticeToast("投票暂停中");
            } else if(code == GiftProtocol.uint32Id12.intValue()) {
                noticeToast("投票已经结束");
            } else if (code == GiftProtocol.uint32Id1.intValue()) {
                noticeToast("礼物数量不足！");
            } else {
                noticeToast(String.format("赠送失败(%d)", code));
            }
        }
    }

    /**
     * Starts true so the first slide-in loads gift data; setFullScreenMode raises it again and the
     * slide-in end clears it.
     */
    private boolean update = true;

    /**
     * Full rebuild for the slide-in path. Pages are marked for refresh and get the paid list, or
     * the panel is hidden and reshown through the gift core when none is parsed yet. An empty free
     * list and the current mode follow, then the dots and selected page are redrawn.
     */
    private void initGiftData() {
        MLogger.info(this, "initGiftData");
        if (giftPagerAdapter == null) {
            MLogger.info(this, "giftItemPagerAdapter is null");
            return;
        }
        giftPagerAdapter.markPagesForRefresh(true);
        List<GiftConfigParser.PaidGiftConfigItem> paidGiftList = GiftConfigParser.getInstance().getPaidGiftList();

        if (!EmptyUtils.empty(paidGiftList)) {
            MLogger.info(this, "initGiftData setPaidGiftItems");
            giftPagerAdapter.setPaidGiftList(paidGiftList);
        } else {
            MLogger.info(this, "initGiftData paidGiftItem is empty");
            CoreManager.getCore(IGiftCore.class).hideGiftPanel();
            CoreManager.getCore(IGiftCore.class).showGiftPanel();
        }

        // The free list handed over is always empty here; only trueLoveUserAutoFlower and the
        // adapter decide what free items appear.
        List<GiftConfigParser.FreeGiftConfigItem> freeGiftList = new ArrayList<>();

        giftPagerAdapter.setFreeGiftList(freeGiftList, trueLoveUserAutoFlower);
        giftPagerAdapter.setFullScreenMode(fullScreenMode);
        giftPagerAdapter.notifyDataSetChanged();
        updateIndicatorViews();
        switchToSelectedItemPage(true);
    }

    /**
     * Skips the rebuild when the parser has no paid gifts yet, so an empty config never clears
     * pages already on screen.
     */
    public void updateGiftItems() {
        List<GiftConfigParser.PaidGiftConfigItem> paidGifts = GiftConfigParser.getInstance().getPaidGiftList();
        if (EmptyUtils.empty(paidGifts)) {
            MLogger.info(this, "giftlog, updateGiftItems paidGiftItems is empty!");
            return;
        }

        updateGiftItems(paidGifts);
    }

    /**
     * Unlike initGiftData, already filled pages are cleared before the new paid list goes in, and
     * the mode is not re-sent to the adapter.
     */
    private void updateGiftItems(List<GiftConfigParser.PaidGiftConfigItem> paidGifts) {
        MLogger.info(this, "giftlog, updateGiftItems: " + paidGifts.size());

        if (giftPagerAdapter == null) {
            return;
        }

        giftPagerAdapter.markPagesForRefresh(true);
        giftPagerAdapter.clearFilledPages();
        giftPagerAdapter.setPaidGiftList(paidGifts);
        giftPagerAdapter.notifyDataSetChanged();
        updateIndicatorViews();
        switchToSelectedItemPage(true);
    }

    public void updateFreeGiftItems() {
        // Always passes an empty list, so free items again depend on trueLoveUserAutoFlower and
        // the adapter.
        updateFreeGiftItems(new ArrayList<GiftConfigParser.FreeGiftConfigItem>());
    }

    private void updateFreeGiftItems(List<GiftConfigParser.FreeGiftConfigItem> freeGifts) {
        MLogger.info(this, "giftlog, updateFreeGiftItems: " + freeGifts.toString());
        if (giftPagerAdapter == null) {
            return;
        }
        // Pages are marked for refresh only when the free-item count changes; filled pages are
        // cleared in every case.
        if (giftPagerAdapter.getFreeGiftList().size() != freeGifts.size()) {
            giftPagerAdapter.markPagesForRefresh(true);
        }
        giftPagerAdapter.clearFilledPages();
        giftPagerAdapter.setFreeGiftList(freeGifts, trueLoveUserAutoFlower);

        giftPagerAdapter.notifyDataSetChanged();
        updateIndicatorViews();
        switchToSelectedItemPage(true);
    }

    /**
     * 检查当前麦序是否有人
     *
     * @return true 有人; false 无人
     */
    private boolean checkCurrentOnMicUser() {
        boolean ret = true;
        if (CoreManager.getChannelController().getCurrentTopMicId() == 0) {
            noticeToast("当前麦上无人");
            ret = false;
        }
        return ret;
    }

    /**
     * Toasts go through the application context and only while the activity is valid.
     */
    private void noticeToast(String message) {
        if (checkActivityValid()) {
            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void hideLoadingView() {
        // The loading view goes away only once the adapter has pages, so calls made before data
        // arrives leave it up.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            if (giftPagerAdapter.getCount() > 0) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onGiftConfigGet() {
        MLogger.info(this, "giftlog, onGiftConfigGet()");
        updateGiftItems();
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onGiftConfigUpdate() {
        MLogger.info(this, "giftlog, onGiftConfigUpdate()");
        // Later config updates are applied only while two or fewer pages exist, the same count
        // onHiddenChanged treats as not loaded.
        if (giftPagerAdapter != null && giftPagerAdapter.getCount() <= 2) {
            updateGiftItems();
        }
    }

    /**
     * Delegates to onSendFreeGiftResult; the gift id and count are not used.
     */
    @CoreEvent(clientClass = IGiftClient.class)
    public void onSendFreeGift(int code, int giftId, int giftNum, String desc) {
        MLogger.debug(this, "giftlog, onSendFreeGift()");
        onSendFreeGiftResult(code, desc);
    }

    @CoreEvent(clientClass = IFlowerClient.class)
    public void onGetFlowerInfo(FlowerInfo info) {
        MLogger.debug("flowerlog", "onGetFlowerInfo: flowerInfo = " + flowerInfo);
        // Stores the new info, refreshes free items, then pushes the owned count into the adapter.
        flowerInfo = info;
        updateFreeGiftItems();
        if (giftPagerAdapter != null) {
            giftPagerAdapter.updateFlowerNum(flowerInfo.getFlowerOwnedNums());
        }
    }

    @CoreEvent(clientClass = IFlowerClient.class)
    public void onFlowerSendResult(int result, FlowerInfo info) {
        // Only a zero result updates the stored info and the adapter's count and selected free
        // item.
        if (result == 0) {
            flowerInfo = info;
            if (giftPagerAdapter != null) {
                MLogger.debug("flowerlog", "onFlowerSendResult: flowerInfo = " + flowerInfo);
                giftPagerAdapter.updateFlowerNum(flowerInfo.getFlowerOwnedNums());
                giftPagerAdapter.notifySelectedFreeGift();
            }
        }
    }

    @CoreEvent(clientClass = IFlowerClient.class)
    public void onFlowerErrorResult(int result) {
        String tips;

        // Two specific result codes show their own fixed message and return; any other code falls
        // through to a generic message with the code appended.
        if (result == 240007) {
            tips = "频道禁止送花";
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
            return;
        } else if (result == 240008) {
            tips = "送花对象不是首麦";
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
            return;
        } else {
            tips = "送花失败，错误码：" + result;
        }
        Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
    }

    @CoreEvent(clientClass = IFlowerClient.class)
    public void onFlowerRemained(FlowerInfo info, int remainSecs) {
        if (giftPagerAdapter != null) {
            flowerInfo = info;
            MLogger.debug("flowerlog", "onFlowerRemained: info = " + flowerInfo + " time = " + remainSecs);
            // A value of -1 for increased seconds is skipped, the same marker sendFlower treats as
            // no server data yet.
            if (flowerInfo.getHasIncreasedSecs() != -1) {
                giftPagerAdapter.updateFlowerProgress(remainSecs,
                        flowerInfo.getFlowerOwnedNums(), flowerInfo.getFlowerIncInterval(),
                        flowerInfo.hasMaxOwnerNums());
                giftPagerAdapter.notifySelectedFreeGift();
            }
        }
    }

    private void sendFlower() {
        long topMicUid;
        // Falls back to the service's current info and gives up with a log line when that is still
        // missing.
        if (flowerInfo == null) {
            flowerInfo = flowerCore.getInfo();
            if (flowerInfo == null) {
                MLogger.info(this, "sendFlower: flowerInfo is null");
                return;
            }
        }

        if (flowerInfo.getFlowerOwnedNums() > 0) {
            topMicUid = CoreManager.getChannelController().getCurrentTopMicId();
            MLogger.info(this, "sendFlower: topMicUid = " + topMicUid);
            if (topMicUid > 0) {
                // 全屏横幅飘屏
                if (fullScreenMode) {
                    GiftChannelMessage message = new GiftChannelMessage(GiftChannelMessage.GiftType.FreeGift);
                    message.nickname = CoreManager.getCore(UserCore.class).getLoginUserInfo() == null ? "" :
                            CoreManager.getCore(UserCore.class).getLoginUserInfo().nickName;
                    message.uid = CoreManager.getCore(UserCore.class).getLoginUserInfo() == null ? -1l :
                            CoreManager.getCore(UserCore.class).getLoginUserInfo().userId;
                    message.text = message.nickname + "送 {-1000} 1朵";
                    message.sid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
                    // Uses the user's level when positive, otherwise the activity noble type.
                    message.nobleLevel = (EntIdentity.selfIdentity.level > 0 ? EntIdentity.selfIdentity.level : EntIdentity.selfIdentity.actNobleType);
                    CoreManager.getCore(IGiftCore.class).getGiftContainer().addChannelMessage(message);
                }

                // A throwaway flower item carries the owned count and icon to combo clients; one
                // flower is sent to the top mic user.
                GiftConfigParser.FolwerFreeGiftConfigItem item = new GiftConfigParser.FolwerFreeGiftConfigItem();
                item.num = flowerInfo.getFlowerOwnedNums();
                item.iconPath = String.valueOf(R.drawable.icon_hua);

                CoreManager.notifyClients(IGiftComboClient.class, "onSend", item, 1);
                flowerCore.sendFlower(topMicUid, 1);
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "51001", "0017", channelProperty);
                CoreManager.notifyClients(IGiftUIListener.class, "onSendFlower");
            } else {
                MLogger.info(this, "sendFlower: flowerInfo  topMicUid is 0");
                if (checkActivityValid()) {
                    Toast.makeText(getActivity(), "麦上无人", Toast.LENGTH_SHORT).show();
                }
            }
            // The panel closes after a send and also when no one holds the top mic.
            hideGiftList();
        } else {
            // With no flowers owned, -1 means the info has not come back, so it is requested
            // again. Otherwise the user is told how many seconds remain until the next flower.
            int remainSecs = flowerInfo.getHasIncreasedSecs();
            if (remainSecs == -1) {
                MLogger.info(this, "sendFlower flower info query time out");
                flowerCore.requestInfo();
                if (checkActivityValid()) {
                    Toast.makeText(getActivity(), "等待服务器数据返回", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (checkActivityValid()) {
                    MLogger.info(this, "sendFlower 鲜花积累中，还有" + remainSecs + "秒可获取一朵鲜花");
                    Toast.makeText(getContext(),
                            String.format("鲜花积累中，还有%d秒可获取一朵鲜花", flowerInfo.getFlowerRemainedSecs()),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * Registers this component with the template's back handler once; a non-zero id marks it as
     * registered. Without a template or handler it does nothing.
     */
    public void careBackPress() {
        if (getTemplate() == null ||
                getTemplate().getBackPressedHandler() == null) {
            return;
        }
        if (backPressCareId == 0) {
            backPressCareId = getTemplate().getBackPressedHandler().careBackPressed(this);
        }

    }

    /**
     * 0 means not registered; set by careBackPress and cleared by cancleCareBackPress.
     */
    private int backPressCareId;

    public void cancleCareBackPress() {
        if (getTemplate() == null ||
                getTemplate().getBackPressedHandler() == null) {
            return;
        }
        if (backPressCareId != 0) {
            getTemplate().getBackPressedHandler().cancel(backPressCareId);
            backPressCareId = 0;
        }
    }


    @Override
    public boolean onBackPressed() {
        // While visible, back closes the panel and is consumed; when hidden it is passed on.
        if (!isHidden()) {
            hideGiftList();
            return true;
        }
        return false;
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public void showGiftList(boolean fullScreenModel) {
        // The back-press hook is taken only for the mobilelive business template, matching the
        // release in hideGiftList.
        showSelf();
        if (TemplateConfigHolder.getInstance().getTemplateConfig() != null &&
                "mobilelive".equals(TemplateConfigHolder.getInstance().getTemplateConfig().businessId)) {
            careBackPress();
        }
    }

    @Override
    public void hideGiftList() {
        // Does nothing once the activity is no longer valid. Otherwise it hides the panel and,
        // unless the amount dialog asked to keep the bag tab, resets to the gift tab of the live
        // layout.
        if (checkActivityValid()) {
            hideSelf();
            if (!inputDialogPending) {
                if (fullScreenMode) {
                    tabGiftLand.setChecked(true);
                } else {
                    tabGift.setChecked(true);
                }
                giftTabSelected = true;
            } else {
                giftTabSelected = false;
            }
            // The pending flag lasts for one hide only.
            inputDialogPending = false;
            GiftSender.init(getActivity()).hide();
            if (TemplateConfigHolder.getInstance().getTemplateConfig() != null &&
                    "mobilelive".equals(TemplateConfigHolder.getInstance().getTemplateConfig().businessId)) {
                CoreManager.notifyClients(IEntIdentityClient.class, "giftClose");
                cancleCareBackPress();
            }
        }
    }

    /**
     * Picks the pager's selection on the gift tab and the bag's stored selection otherwise; the
     * latter can be null before any bag pick.
     */
    private GiftConfigItemBase getCurrentSelectedGiftItem() {
        return giftTabSelected ? giftPagerAdapter.getSelectedGift() : selectedPackageGift;
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void showGiftBag() {
        // Ignored until the tabs exist; otherwise it switches to the bag tab of the live layout
        // through its radio button.
        if (tabBagLand == null || tabBag == null) {
            return;
        }
        giftTabSelected = false;
        if (fullScreenMode) {
            tabBagLand.setChecked(true);
        } else {
            tabBag.setChecked(true);
        }

    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onCloseStateChanged(boolean isClose) {
        MLogger.debug(this, "->onCloseStateChanged close=" + isClose);
        // Hiding or showing the red-packet entry rebuilds the paid items, which is skipped while
        // the parser has none.
        if (giftPagerAdapter != null) {
            giftPagerAdapter.setRedPacketHidden(isClose);
            updateGiftItems();
        }
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        // Closes the panel when the login is for the current user id.
        if (uid == CoreManager.getAuthCore().getUserId()) {
            hideGiftList();
        }
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onUpdateWeekGift() {
        // Only refreshes the current page once real gift pages exist, more than the two that count
        // as not loaded.
        if (giftViewPager != null && giftPagerAdapter != null &&
                giftPagerAdapter.getCount() > 2) {
            giftPagerAdapter.forceUpdatePage(giftViewPager.getCurrentItem());
        }
    }
}
