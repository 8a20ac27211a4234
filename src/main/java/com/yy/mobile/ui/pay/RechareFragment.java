/*
 * Runs the recharge screen. The user picks a pay channel and an amount, the order is sent through
 * the pay core, and the balance is refreshed when the core reports back. Selections live in two
 * grid adapters. They are restored from shared preferences when the view is built and saved again
 * on pause or after a successful charge. confirmRecharge checks the current state and starts an
 * order, then sets the paying flag and shows a progress dialog. Annotated core-event methods
 * deliver the order result, balance, login and user-info updates. onRecharge then clears the flag
 * and either opens the step the chosen channel needs or reports the outcome.
 */
package com.yy.mobile.ui.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeClient;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeView;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.shortcutRecharge.IShortCutPayClient;
import com.yy.mobile.ui.widget.NoScrollGridView;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.pay.IPayClient;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.pay.IPayCore.PayType;
import com.garvato.core.pay.PayBalanceInfo;
import com.garvato.core.pay.ProductInfo;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechareFragment extends BaseFragment {

    public static final String LOG_TAG = "yyRechargeCenter";

    /**
     * Read from the arguments, or from the saved state when there are no arguments. When true, an
     * order is started as soon as the view is built, using the restored selections.
     */
    private boolean autoRecharge;
    /**
     * Kept across state saves and restored in onCreate; the shown code does not otherwise act on
     * it.
     */
    private int returnRefresh;
    /**
     * Set after an order request is sent and cleared when the progress dialog is dismissed, when
     * onRecharge runs or on kick-off. It stops a second tap from starting a second order.
     */
    private boolean paying = false;
    /**
     * Amount and name of the last order sent. The success toast shows only when the amount is
     * positive and the name is non-empty.
     */
    private double rechargeAmount = 0;
    private String productName = "";
    /**
     * Number entered in the phone-bill dialog. The Sms branch of confirmRecharge refuses to pay
     * while it is empty.
     */
    private String phoneNumber = "";
    /**
     * Cached profile of the logged-in user, taken at the end of onCreateView and read by
     * refreshAnchorAvatar.
     */
    private UserInfo userInfo;



    /**
     * Custom amounts above this threshold go through the large-amount dialogs, and the code
     * compares against it when deciding to switch away from UnionPay.
     */
    private static final int UNION_LARGE_AMOUNT_LIMIT = 2000;

    private static final int ALIPAY_LARGE_AMOUNT_LIMIT = 2000;

    private static final int DEFAULT_LARGE_AMOUNT_LIMIT = 2000;
    /**
     * A custom WeChat amount above 3000 is still applied directly. Non-WeChat channels instead
     * route any custom amount above 2000 through the large-amount dialog.
     */
    private static final int WEIXIN_LARGE_AMOUNT_LIMIT = 3000;
    /**
     * Upper bound enforced by parseRechargeAmount. The custom-amount dialog also caps input at six
     * characters.
     */
    private static final int MAX_RECHARGE_AMOUNT = 500000;
    /**
     * Same prices, in the same order, as the first five entries of getAmounts. An index found here
     * can therefore be used directly as an amount-grid index; for example, 50 gives index 2.
     */
    private static int[] PRESET_AMOUNTS = new int[]{1, 10, 50, 100, 500};
    private SimpleTitleBar titleBar;
    private CircleImageView avatarView;
    private TextView accountText;
    private TextView balanceText;
    private TextView redDiamondText;
    private TextView redDiamondTipText;
    private NoScrollGridView payWayGrid;
    private RechargeWayAdapter<PayChannelItem> payWayAdapter;
    private NoScrollGridView amountGrid;
    private RechargeOptionAdapter<CustomRechargeItem> amountAdapter;
    private Button confirmButton;

    /**
     * The one custom-amount entry. Its product is null, which is how the amount click handler
     * tells it apart. It sits last in the amount list, at index 5 after the five presets, and
     * applyCustomAmount and restoreSelections select it there.
     */
    private CustomRechargeItem customAmountItem = new CustomRechargeItem(null);
    private List<PayChannelItem> payWays = new ArrayList<PayChannelItem>();
    private List<CustomRechargeItem> amounts = new ArrayList<CustomRechargeItem>();
    /**
     * Lazily filled lists that back the adapters. Each getter fills its list once and then hands
     * back the same instance on later calls.
     */
    private List<CustomRechargeItem> smsAmounts = new ArrayList<CustomRechargeItem>();

    private IPayCore payCore;
    /**
     * Bridge URL built in onCreate and passed with every pay-core order call and to the test
     * helper.
     */
    private String rechargeSession;

    public static final String PREF_RECHARGE_WAY = "pref_recharge_way";
    public static final String PREF_RECHARGE_AMOUNT_CUSTOM = "pref_recharge_amount_custom";
    public static final String PREF_RECHARGE_AMOUNT = "pref_recharge_amount";
    public static final String PREF_ALIPAY_LARGE_AMOUNT_RECHARGE = "pref_is_alipay_large_amount_recharge";

    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    /**
     * Created only in dev or test environments, so each use checks for null.
     */
    private UnionPayHelper rechargeHelper;

    /**
     * First-recharge overlay taken from the mobile-live core when that core exists. It is attached
     * hidden and shown when onRechargeEffect fires.
     */
    private IFirstRechargeView firstRechargeHelper;

    /**
     * WeChat API handle, created and registered in onCreateView. confirmRecharge uses it to check
     * that WeChat is installed, and the WeiXin branch of onRecharge uses it to send the pay
     * request.
     */
    private com.tencent.mm.sdk.openapi.IWXAPI wxApi = null;
    /**
     * True for the first resume, so the balance is fetched once. It is set back to true after
     * handing off to an SMS app or the pay web page, so the balance is refreshed on return.
     */
    private boolean shouldQueryOnResume = true;

    /**
     * Puts both flags into the argument bundle under the same keys that onCreate and
     * onSaveInstanceState use.
     */
    public static RechareFragment newInstance(boolean autoRecharge, int returnRefresh) {
        RechareFragment fragment = new RechareFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_auto_recharge", autoRecharge);
        bundle.putInt("extra_return_refresh", returnRefresh);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Arguments take priority. The saved-state bundle is consulted only when the fragment has no
     * arguments, and both fall back to false and 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            autoRecharge = getArguments().getBoolean("extra_auto_recharge", false);
            returnRefresh = getArguments().getInt("extra_return_refresh", 0);
        } else if (savedInstanceState != null) {
            autoRecharge = savedInstanceState.getBoolean("extra_auto_recharge", false);
            returnRefresh = savedInstanceState.getInt("extra_return_refresh", 0);
        }

        // Built once per fragment instance and reused by every order from this screen.
        rechargeSession = RechargeBridge.getInstance().buildBridgeUrl("recharge_session", RechargeActivity.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        try {
            // Any inflation failure, including running out of memory, is logged and returns a null
            // view. Everything below is skipped in that case, so payCore, the adapters and the
            // WeChat handle stay null.
            view = inflater.inflate(R.layout.activity_newrecharge, null);
        } catch (InflateException e) {
            MLogger.errorWithStack(this, "onCreateView", e);
            return view;
        } catch (OutOfMemoryError o) {
            MLogger.errorWithStack(this, "onCreateView", o);
            return view;
        } catch (Exception e) {
            MLogger.errorWithStack(this, "onCreateView", e);
            return view;
        }
        payCore = CoreManager.getCore(IPayCore.class);
        wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(AppConfig.getInstance().getAppContext(), "WECHAT_APP_ID_PLACEHOLDER");
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        // initView runs before autoRechargeIfNeeded because it restores the saved channel and
        // amount. An automatic order therefore uses the last selections rather than empty
        // adapters.
        initView(view);
        autoRechargeIfNeeded();

        if (BaseEnv.getInstance().isDevOrTest()) {
            rechargeHelper = new UnionPayHelper();
            rechargeHelper.bindTestView((BaseActivity) getActivity(), view, rechargeSession);
        }

        // The first-recharge overlay is optional. Without the mobile-live core,
        // firstRechargeHelper stays null and onRechargeEffect and onDestroy skip it.
        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            firstRechargeHelper = CoreManager.getCore(IMobileLiveView.class).getFirstRechargeUi();
            firstRechargeHelper.attach(getActivity(), (ViewGroup) view.findViewById(R.id.recharge_root), 0);
            firstRechargeHelper.hide();
        }
        // This runs after initView, so during initView the userInfo field is still null.
        userInfo = CoreManager.getUserCore().getCachedUserInfo(CoreManager.getAuthCore().getUserId());

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("extra_auto_recharge", autoRecharge);
        outState.putInt("extra_return_refresh", returnRefresh);
    }

    private void noOp(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        MLogger.info(LOG_TAG, "yyRechargeCenter:come in yyRechargeCenter!");
        if (shouldQueryOnResume) {
            queryBalanceDelayed(300);
            shouldQueryOnResume = false;
        }
        checkPendingLargeAmountRecharge();
    }


    @Override
    public void onPause() {
        super.onPause();
        savePayWayPref();
    }

    @Override
    public void onDestroy() {
        if (rechargeHelper != null) {
            rechargeHelper.onDestroy();
        }
        if (returnRefresh == 1) {
        }
        if (firstRechargeHelper != null) {
            firstRechargeHelper.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Fired by the first-recharge client; it only reveals the overlay that was attached hidden.
     */
    @CoreEvent(clientClass = IFirstRechargeClient.class)
    public void onRechargeEffect(String bigIchibanHtml) {
        if (firstRechargeHelper != null) {
            firstRechargeHelper.show();
        }
    }

    /**
     * Detail responses for other users, or responses carrying an error, are ignored. This is the
     * reply to the request that updateUserInfo issues when it has no profile.
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long userId, UserInfo userInfo, boolean fromCache, CoreError error) {
        if (error == null) {
            if (userId == CoreManager.getAuthCore().getUserId()) {
                updateUserInfo(userInfo);
            }
        }
    }

    /**
     * After a login the balance is queried again and the header is rebuilt from the login profile.
     */
    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long curUid) {
        queryBalanceDelayed(300);
        updateUserInfo(CoreManager.getUserCore().getLoginUserInfo());
    }

    /**
     * Binds the header views and builds both grids with their click handlers, then fills the
     * header and restores saved selections. The restore comes last, after both adapters exist,
     * because it sets their selected indices.
     */
    private void initView(View view) {
        view.findViewById(R.id.help_btn).setVisibility(View.GONE);
        accountText = (TextView) view.findViewById(R.id.tv_account);
        balanceText = (TextView) view.findViewById(R.id.tv_balance);
        redDiamondText = (TextView) view.findViewById(R.id.tv_activity_redDiamod);
        redDiamondTipText= (TextView) view.findViewById(R.id.tv_tip_activity_redDiamod);
        avatarView = (CircleImageView) view.findViewById(R.id.charge_head);
        payWayAdapter = new RechargeWayAdapter<PayChannelItem>(AppConfig.getInstance().getAppContext(), getPayWays());
        payWayGrid = (NoScrollGridView) view.findViewById(R.id.grid_recharge_way);
        payWayGrid.setSelector(R.drawable.selector_transparent);
        payWayGrid.setAdapter(payWayAdapter);
        payWayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int i, long l) {
                final int originalIndex = payWayAdapter.getSelectedIndex();
                final PayChannelItem channel = payWayAdapter.getItemAt(i);
                if (channel != null && channel.isSelected()) {
                    payWayAdapter.setSelectedIndex(i);
                    payWayAdapter.notifyDataSetChanged();
                    customAmountItem.setCustom(false);
                    refreshAmountList();
                    amountAdapter.setSelectedIndex(0);
                    getDialogManager().showNumberInputDialog(getString(R.string.str_input_phone_num_plz), true, true, 11,
                            new DialogHelper.InputCallback() {
                                @Override
                                public void cancel() {
                                    // Cancel puts back the channel that was selected before the
                                    // tap and rebuilds the amount list to match it.
                                    payWayAdapter.setSelectedIndex(originalIndex);
                                    payWayAdapter.notifyDataSetChanged();
                                    refreshAmountList();
                                    getDialogManager().dismissDialog();
                                }

                                @Override
                                public boolean confirm(String inputContent) {
                                    // Accepts at least 11 characters starting with '1'. For
                                    // example, "13800000000" passes, while "2380000000" fails on
                                    // both counts. A bad number only shows a toast and leaves the
                                    // dialog open. Returning true in both cases means this
                                    // callback handles the dismiss itself.
                                    if (inputContent == null || inputContent.length() < 11 || inputContent.charAt(0) != '1') {
                                        toast(R.string.str_input_right_number_plz);
                                    } else {
                                        phoneNumber = inputContent;
                                        payWayAdapter.setSelectedIndex(i);
                                        payWayAdapter.notifyDataSetChanged();
                                        customAmountItem.setCustom(false);
                                        refreshAmountList();
                                        getDialogManager().dismissDialog();
                                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "Pay", "Mode:" + channel.getDisplayName());
                                    }
                                    return true;
                                }
                            });
                } else if (payWayAdapter.getSelectedIndex() != i) {
                    // The amount is read before the channel switch. When it is above 2000,
                    // UnionPay is disabled so it cannot be chosen for that amount.
                    CustomRechargeItem amountItem = amountAdapter.getSelectedItem();
                    payWayAdapter.setSelectedIndex(i);
                    if (amountItem.amount > ALIPAY_LARGE_AMOUNT_LIMIT) {
                       payWayAdapter.setChannelEnabled(IPayCore.PayType.UnionPay, false);
                    }
                    payWayAdapter.notifyDataSetChanged();
                    refreshAmountList();
                    if ((channel != null && channel.payType == IPayCore.PayType.WeiXin) || (channel != null && channel.payType == IPayCore.PayType.AliAppPay)) {
                        if (amountItem != null && amountItem.custom && amountItem.amount > WEIXIN_LARGE_AMOUNT_LIMIT) {
                        }
                    } else {
                        if (amountItem != null && amountItem.custom && amountItem.amount > DEFAULT_LARGE_AMOUNT_LIMIT) {
                        }
                    }
                    // The channel name in the report falls back to a fixed text when the adapter
                    // returns no item.
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "Pay", "Mode:" + (channel == null ? "rechargeWay is null" : channel.getDisplayName()));
                }
            }
        });
        amountAdapter = new RechargeOptionAdapter<CustomRechargeItem>(getContext(), getAmounts());
        amountGrid = (NoScrollGridView) view.findViewById(R.id.grid_recharge_amount);
        amountGrid.setSelector(R.drawable.selector_transparent);
        amountGrid.setAdapter(amountAdapter);
        amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A null product marks the custom entry. Tapping it needs a channel first, because
                // showCustomAmountDialog does different things per channel.
                CustomRechargeItem amountItem = amountAdapter.getItemAt(i);
                if (amountItem != null) {
                    if (amountItem.product == null) {
                        PayChannelItem channel = payWayAdapter.getSelectedItem();
                        if (channel == null) {
                            toast(R.string.string_choose_recharge_way);
                        } else {
                            showCustomAmountDialog();
                        }
                    } else {
                        // Presets are all 500 or less, so picking one re-enables UnionPay in case
                        // a large custom amount had disabled it.
                        if(payWayAdapter!=null) {
                            payWayAdapter.setChannelEnabled(PayType.UnionPay,true);
                            payWayAdapter.notifyDataSetChanged();
                        }
                        if (amountAdapter.getSelectedIndex() != i) {
                            // Selecting a preset clears the custom flag, so confirmRecharge reads
                            // the preset's product rather than the custom amount.
                            customAmountItem.setCustom(false);
                            amountAdapter.setSelectedIndex(i);
                            amountAdapter.notifyDataSetChanged();
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "Pay", "Amount:" + amountItem.product.price);
                        }
                    }
                }
            }
        });
        confirmButton = (Button) view.findViewById(R.id.btn_confirm_recharge);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true makes custom amounts above the limit go through the large-amount
                // dialog first. The statistic is reported whether or not the network check passed.
                if (checkNetToast()) {
                    confirmRecharge(true);
                }
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51601", "0003");

            }
        });

        updateUserInfo(CoreManager.getUserCore().getLoginUserInfo());

        restoreSelections();
    }

    /**
     * Posts the query on the fragment's handler and checks login only when it runs. Results arrive
     * later through onQueryMoneyBalance. Each caller uses a 300 ms delay.
     */
    private void queryBalanceDelayed(long delayMillis) {
        MLogger.info(this, "queryBalanceDelay " + delayMillis);
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isLogined()) {
                    MLogger.info(this, "queryBalance " + CoreManager.getAuthCore().getUserId());
                    ArrayList<Integer> queryTypes = new ArrayList<Integer>();
                    queryTypes.add(10);
                    payCore.queryUserStatus(CoreManager.getAuthCore().getUserId(), queryTypes);
                    payCore.setAutoRefresh(true);

                    // The red-diamond update is asked for next to the status query, and
                    // onQueryMoneyBalance shows balanceInfo.redDiamond.
                    payCore.updateRedDiamond(CoreManager.getAuthCore().getUserId());

                } else {
                    MLogger.info(this, "skip queryBalance, is not login state");
                }
            }
        }, delayMillis);
    }

    /**
     * An Sms selection is not stored, so a restart restores the last non-phone-bill channel
     * instead.
     */
    private void savePayWayPref() {
        PayChannelItem item = payWayAdapter.getSelectedItem();
        if (item != null && item.payType != PayType.Sms) {
            CommonPrefs.getInstance().putInt(PREF_RECHARGE_WAY, payWayAdapter.getSelectedIndex());
        }
    }

    /**
     * The same key holds two kinds of value. When the selected item reports isSelected(), the
     * custom flag is set and the key stores the amount itself. Otherwise the flag is cleared and
     * the key stores the grid index. restoreSelections reads the key back according to that flag.
     */
    private void saveAmountPref() {
        CustomRechargeItem amountItem = amountAdapter.getSelectedItem();
        if (amountItem != null) {
            if (amountItem.isSelected()) {
                CommonPrefs.getInstance().putBoolean(PREF_RECHARGE_AMOUNT_CUSTOM, true);
                CommonPrefs.getInstance().putInt(PREF_RECHARGE_AMOUNT, amountItem.amount);
            } else {
                CommonPrefs.getInstance().putBoolean(PREF_RECHARGE_AMOUNT_CUSTOM, false);
                CommonPrefs.getInstance().putInt(PREF_RECHARGE_AMOUNT, amountAdapter.getSelectedIndex());
            }
        }
    }

    /**
     * Linear search that returns the preset index, or -1 for any amount not in the table; for
     * example, 100 gives 3 and 30 gives -1.
     */
    private int findPresetAmountIndex(int amount) {
        for (int i = 0; i < PRESET_AMOUNTS.length; i++) {
            if (amount == PRESET_AMOUNTS[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Without saved preferences, this defaults to channel index 1 and amount index 1. A pending
     * shortcut-pay request takes priority: its flag is cleared first so it is used only once, and
     * its amount is mapped to a preset when one matches. Any other amount becomes the custom entry
     * at the last index.
     */
    private void restoreSelections() {
        payWayAdapter.setSelectedIndex(CommonPrefs.getInstance().getInt(PREF_RECHARGE_WAY, 1));
        if (!CommonPrefs.getInstance().getBoolean("to_recharge_by_shortcut_pay", false)) {
            boolean custom = CommonPrefs.getInstance().getBoolean(PREF_RECHARGE_AMOUNT_CUSTOM, false);
            int amount = CommonPrefs.getInstance().getInt(PREF_RECHARGE_AMOUNT, 1);
            if (custom) {
                customAmountItem.setCustom(true);
                customAmountItem.setAmount(amount);
                // getAmounts().size() - 1 is the index of customAmountItem, which is 5 with the
                // five presets.
                amountAdapter.setSelectedIndex(getAmounts().size() - 1);
            } else {
                amountAdapter.setSelectedIndex(amount);
            }
        } else {
            CommonPrefs.getInstance().putBoolean("to_recharge_by_shortcut_pay", false);
            int amount = CommonPrefs.getInstance().getInt("to_recharge_by_shortcut_pay_amount");
            int amountIndex = findPresetAmountIndex(amount);
            if (amountIndex >= 0) {
                amountAdapter.setSelectedIndex(amountIndex);
            } else {
                customAmountItem.setCustom(true);
                customAmountItem.setAmount(amount);
                amountAdapter.setSelectedIndex(getAmounts().size() - 1);
            }
        }


    }

    /**
     * The list order fixes the indices that other code relies on. Index 0 is AliAppPay, which the
     * large-amount paths switch to, and index 1 is UnionPay, the default restored channel.
     */
    private List<PayChannelItem> getPayWays() {
        if (payWays.size() == 0) {
            payWays.add(new PayChannelItem(PayType.AliAppPay, "支付宝"));
            payWays.add(new PayChannelItem(PayType.UnionPay, "银联"));
        }
        return payWays;
    }

    /**
     * customAmountItem is appended last. Its index must stay equal to the 5 that applyCustomAmount
     * hard-codes.
     */
    private List<CustomRechargeItem> getAmounts() {
        if (amounts.size() == 0) {
            amounts.add(new CustomRechargeItem(new ProductInfo("1Y币", "1")));
            amounts.add(new CustomRechargeItem(new ProductInfo("10Y币", "10")));
            amounts.add(new CustomRechargeItem(new ProductInfo("50Y币", "50")));
            amounts.add(new CustomRechargeItem(new ProductInfo("100Y币", "100")));
            amounts.add(new CustomRechargeItem(new ProductInfo("500Y币", "500")));
            amounts.add(customAmountItem);
        }
        return amounts;
    }

    /**
     * The phone-bill list has no custom entry, so only these five fixed products can be chosen for
     * Sms.
     */
    private List<CustomRechargeItem> getSmsAmounts() {
        if (smsAmounts.size() == 0) {
            smsAmounts.add(new CustomRechargeItem(new ProductInfo("2.5 Y币", "5")));
            smsAmounts.add(new CustomRechargeItem(new ProductInfo("5 Y币", "10")));
            smsAmounts.add(new CustomRechargeItem(new ProductInfo("7.5 Y币", "15")));
            smsAmounts.add(new CustomRechargeItem(new ProductInfo("10 Y币", "20")));
            smsAmounts.add(new CustomRechargeItem(new ProductInfo("15 Y币", "30")));
        }
        return smsAmounts;
    }

    /**
     * With no profile, a detail request is sent and the cached avatar is drawn meanwhile; the
     * reply comes back through onRequestDetailUserInfo. With a profile, only the logged-in user's
     * is shown, as nickname followed by the id in full-width brackets.
     */
    private void updateUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            CoreManager.getUserCore().requestDetailUserInfo(CoreManager.getAuthCore().getUserId(), false);
            refreshAnchorAvatar();
        } else if (userInfo.userId == CoreManager.getAuthCore().getUserId()) {
            String formatId = "（" + userInfo.yyId + "）";
            accountText.setText(userInfo.nickName+formatId);
            // The plain icon URL is used only when the 100x100 URL is empty and iconIndex is 0.
            // Any other case loads the 100x100 URL with the same index.
            if(userInfo.iconUrl_100_100.equals("")&&userInfo.iconIndex==0){
                FaceHelperFactory.loadFace(userInfo.iconUrl, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarView, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
            }else {
                FaceHelperFactory.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarView, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
            }
        }
    }

    /**
     * Negative values are ignored and the previous text stays. A value of 12.5 is formatted
     * through the balance format string.
     */
    private void showBalance(double b) {
        if (b >= 0) {
            String formatString = getString(R.string.format_string_balance);
            balanceText.setText(String.format(formatString, b));
        }
    }

    /**
     * Swaps the amount grid between the phone-bill products and the regular list that includes the
     * custom entry. The selected index is not reset here.
     */
    private void refreshAmountList() {
        PayChannelItem channel = payWayAdapter.getSelectedItem();
        if (channel != null) {
            if (channel.payType == PayType.Sms) {
                // 话费充值比较特殊
                amountAdapter.setData(getSmsAmounts());
            } else {
                amountAdapter.setData(getAmounts());
            }
            amountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks run in order: an order in flight, login, channel, amount, and WeChat being installed.
     * Each check that fails stops with a prompt or a toast. A custom amount is used as entered. A
     * preset's price string is parsed as a double, so "50" becomes 50.0. With passwordCheckNeeded
     * true, a non-WeChat custom amount above 2000 is diverted to the large-amount dialog. That
     * dialog's confirm calls this method again with false, which skips the check.
     */
    private void confirmRecharge(boolean passwordCheckNeeded) {
        if (paying) {
            return;
        }
        if (!isLogined()) {
            showLoginDialog();
        } else {
            PayChannelItem channel = payWayAdapter.getSelectedItem();
            if (channel == null) {
                toast(R.string.string_choose_recharge_way);
            } else {
                CustomRechargeItem amountItem = amountAdapter.getSelectedItem();
                if (amountItem == null) {
                    toast(R.string.string_choose_recharge_amount);
                } else {
                    if (channel.payType == IPayCore.PayType.WeiXin) {
                        if (!wxApi.isWXAppInstalled()) {
                            toast("手机未安装微信");
                            return;
                        }
                    }
                    long uid = CoreManager.getAuthCore().getUserId();
                    double amount;
                    String name;
                    if (amountItem.custom) {
                        amount = amountItem.amount;
                        // The custom product name is built from the double, so an amount of 2500
                        // is formatted as "2500.0".
                        name = getString(R.string.format_string_custom_product_name, "" + amount);
                        if (channel.payType != IPayCore.PayType.WeiXin) {
                            if (passwordCheckNeeded && amount > DEFAULT_LARGE_AMOUNT_LIMIT) {
                                showLargeAmountDialog((int) amount, channel.payType == IPayCore.PayType.AliAppPay);
                                return;
                            }
                        }
                    } else {
                        name = amountItem.product.name;
                        amount = Double.valueOf(amountItem.product.price);
                    }
                    MLogger.info(LOG_TAG, "confirmRecharge uid:" + uid + ", payType:" + channel.payType + ", mProductName:" +
                            name + ", mRechargeAmount:" + amount+", mPhoneNumber:"+phoneNumber);
                    // Each pay type goes to one pay-core call with the same session, uid and fixed
                    // tag. An unknown type returns before the paying flag or the progress dialog
                    // is set.
                    switch (channel.payType) {
                        case AliaPay:
                            MLogger.info(LOG_TAG, "yyRechargeCenter:pay to GateWay time=" + System.currentTimeMillis() + " type=" + channel.payType.name());
                            payCore.payBySms(name, amount, IPayCore.PayUnit.CNY, rechargeSession, uid, "kuainan");
                            break;
                        case AliAppPay:
                            MLogger.info(LOG_TAG, "yyRechargeCenter:pay to WayGate time=" + System.currentTimeMillis() + " type=" + channel.payType.name());
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0702", "0002");
                            payCore.payByAlipay(name, amount, IPayCore.PayUnit.CNY, rechargeSession, uid, "kuainan", getActivity());
                            break;
                        case WeiXin:
                            MLogger.info(LOG_TAG, "yyRechargeCenter:pay to GateWay time=" + System.currentTimeMillis() + " type=" + channel.payType.name());
                            payCore.payByUnionPay(name, amount, IPayCore.PayUnit.CNY, rechargeSession, uid, "kuainan", getActivity());
                            break;
                        case UnionPay:
                            MLogger.info(LOG_TAG, "yyRechargeCenter:pay to GateWay time=" + System.currentTimeMillis() + " type=" + channel.payType.name());
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0702", "0003");
                            payCore.payByMiPay(name, amount, IPayCore.PayUnit.CNY, rechargeSession, uid, "kuainan");
                            break;
                        case Sms:
                            // The phone-bill order needs the number captured by the channel
                            // dialog.
                            if (phoneNumber == null || phoneNumber.length() == 0) {
                                toast(R.string.str_input_phone_num_plz);
                                return;
                            }
                            payCore.payByWeiXin(name, amount, IPayCore.PayUnit.CNY, rechargeSession, uid, "kuainan", phoneNumber);
                            break;
                        default:
                            return;
                    }
                    getDialogManager().setCanceledOnTouchOutside(false);
                    // The dismiss listener clears paying however the dialog closes, so a lost
                    // callback cannot leave the button locked.
                    getDialogManager().showProgressDialogListener(AppConfig.getInstance().getAppContext(), getString(R.string.string_request_recharge_order), false, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            paying = false;
                        }
                    });
                    // paying is set only after a request has gone out, and the amount and name are
                    // kept for the success toast.
                    paying = true;
                    rechargeAmount = amount;
                    productName = name;
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "Pay", "PayConfirm");
                }
            }
        }
    }

    @CoreEvent(clientClass = IPayClient.class)
    public void onQueryMoneyBalance(int reply, PayBalanceInfo balanceInfo) {
        MLogger.info(this, "wwd onBalance code: " + reply);
        if (reply == 0 && balanceInfo != null) {
            MLogger.info(this, "wwd balance:" + balanceInfo.redDiamond);
            showBalance(balanceInfo.redDiamond / 100.0f);
        }
    }

    /**
     * Core callback for an order result. The pay type it receives is only logged; the overload
     * below works from the currently selected channel.
     */
    @CoreEvent(clientClass = IPayClient.class)
    public void onRecharge(PayType payType, int code, String orderId, String payUrl, String statusMsg) {

        MLogger.info(this, "yyRechargeCenter onRecharge payType:" + payType + ", code: " + code + ", orderId: " + orderId + ", payUrl: " + payUrl + ", statusMsg: " + statusMsg);
        onRecharge(code, orderId, payUrl, statusMsg);
    }

    @Override
    public void onKickOff(byte[] reason, int kickType) {
        super.onKickOff(reason, kickType);
        if (checkActivityValid()) {
            if (paying) {
                getDialogManager().dismissDialog();
                paying = false;
            }
        }
    }

    /**
     * Handles the order reply by code. A -2 means the order was created and the channel's next
     * step runs. A -1 shows the failure text, except for AliAppPay. A -3 shows the network toast.
     * A 1 means the charge succeeded, so the balance is refreshed and the amount selection is
     * saved. Other codes only close the dialog and clear the flag.
     */
    public void onRecharge(int code, String orderId, String payUrl, String statusMsg) {
        getDialogManager().dismissDialog();
        paying = false;
        PayChannelItem channel = payWayAdapter.getSelectedItem();
        if (code == -2) {
            MLogger.info(LOG_TAG, "yyRechargeCenter:gateWay return success!");
            if (channel.payType == PayType.Sms) {
                // For Sms, payUrl holds JSON with "content" and "des". Both must parse and be
                // non-empty, or nothing is shown.
                if (EmptyUtils.empty(payUrl)) {
                    return;
                }
                final String smsContent = parseSmsContent(payUrl);
                String smsDes = parseSmsDescription(payUrl);
                if (EmptyUtils.empty(smsContent) || EmptyUtils.empty(smsDes)) {
                    return;
                }
                // "des" is used as the SMS recipient and "content" as the message body. The user
                // confirms before the messaging app opens.
                final String smsUri = String.format("smsto:%s", smsDes);
                String message = String.format(getString(R.string.str_sms_pay_msg), phoneNumber, smsContent, smsDes);
                getDialogManager().showOkCancelDialog(message, getString(R.string.str_send_sms), getString(R.string.str_cancel), false, new DialogHelper.OkCancelCallback() {
                    @Override
                    public void onOk() {

                        Uri smsToUri = Uri.parse(smsUri);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        intent.putExtra("sms_body", smsContent);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getContext().startActivity(intent);
                        // The balance is re-queried when the user comes back from the messaging
                        // app.
                        shouldQueryOnResume = true;
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else if (channel.payType == PayType.AliAppPay) {

            } else if (channel.payType == PayType.WeiXin) {
                try {
                    // For WeiXin, payUrl is JSON. A "retcode" key means no pay request is sent.
                    // Otherwise each PayReq field is copied from its key, and a missing key throws
                    // and is only logged.
                    JSONObject jsonObject = new JSONObject(payUrl);
                    if (jsonObject == null || jsonObject.has("retcode"))
                        return;
                    com.tencent.mm.sdk.modelpay.PayReq req = new com.tencent.mm.sdk.modelpay.PayReq();
                    req.appId = jsonObject.getString("appid");
                    req.partnerId = jsonObject.getString("partnerid");
                    req.prepayId = jsonObject.getString("prepayid");
                    req.nonceStr = jsonObject.getString("noncestr");
                    req.timeStamp = jsonObject.getString("timestamp");
                    req.packageValue = jsonObject.getString("package");
                    req.sign = jsonObject.getString("sign");
                    req.extData = "app data";
                    wxApi.sendReq(req);
                    MLogger.info(this, "winxinPay start success");
                } catch (Exception e) {
                    MLogger.info(this, "winxinPay start error");
                }
            } else {
                // Other channels open payUrl in the pay web view, with the order id recorded first
                // so it is available there. The balance is re-queried on return.
                RechargeManager.getInstance().setOrderId(orderId);
                Intent intent = new Intent(getActivity(), YYPayWebviewActivity.class);
                intent.putExtra("page_url", payUrl);
                getContext().startActivity(intent);
                shouldQueryOnResume = true;
                MLogger.info(this, "union pay start success");
            }
        } else if (code == -1) {
            MLogger.info(LOG_TAG, "yyRechargeCenter:gateWay return failure" + "  code:" + code + " statusMsg:" + statusMsg);
            if (channel.payType != PayType.AliAppPay) {
                showFailureDialog(statusMsg);
            }

        } else if (code == -3) {
            checkNetToast();
        } else if (code == 1) {
            MLogger.info(LOG_TAG, "yyRechargeCenter:third pay success by alipay!");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51601", "0006");
            queryBalanceDelayed(300);
            if (rechargeAmount > 0 && !EmptyUtils.empty(productName)) {
                toast(getString(R.string.str_success_recharge_amount, productName));
            }
            // Saved only on success, so the next visit preselects the amount that was actually
            // paid.
            saveAmountPref();
        }
    }


    /**
     * WeChat success arrives through this separate event rather than through code 1 of onRecharge.
     * It does the same work: report, save the amount, refresh and toast.
     */
    @CoreEvent(clientClass = IShortCutPayClient.class)
    public void onWXPaySuccess(int retCode) {
        MLogger.info(this, "wwd PayCompleted Success by weixin");
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51601", "0006");
        saveAmountPref();
        queryBalanceDelayed(300);
        if (rechargeAmount > 0 && !EmptyUtils.empty(productName)) {
            toast(getString(R.string.str_success_recharge_amount, productName));
        }
    }


    private PayChannelItem getSelectedPayWay() {
        return payWayAdapter.getSelectedItem();
    }

    private int getLargeAmountLimit() {
        PayChannelItem channel = getSelectedPayWay();
        if (channel != null) {
            if (channel.payType == PayType.AliAppPay) {
                return ALIPAY_LARGE_AMOUNT_LIMIT;
            } else if (channel.payType == PayType.UnionPay) {
                return UNION_LARGE_AMOUNT_LIMIT;
            }
        }
        return 0;
    }

    /**
     * Returns 0 for any rejected input, and the caller treats 0 as "do nothing". Input is trimmed
     * before parsing. For example, " 2500 " gives 2500, "0" gives 0 with a toast, "600000" gives 0
     * with the oversize toast, and "abc" fails to parse and gives 0 with a toast.
     */
    private int parseRechargeAmount(String input) {
        int amount = 0;
        if (input == null) {
            toast(R.string.string_pls_input_correct_recharge_amount);
        } else {
            String trimmed = input.trim();
            try {
                amount = Integer.parseInt(trimmed);
                if (amount <= 0) {
                    amount = 0;
                    toast(R.string.string_pls_input_correct_recharge_amount);
                } else if (amount > MAX_RECHARGE_AMOUNT) {
                    amount = 0;
                    toast(getString(R.string.string_pay_error_oversize, MAX_RECHARGE_AMOUNT));
                }
            } catch (Exception e) {
                toast(R.string.string_pls_input_correct_recharge_amount);
            }
        }
        return amount;
    }

    /**
     * Each parse helper re-parses payUrl and returns null on any JSON error or missing key. The
     * caller's empty check covers that null.
     */
    private String parseSmsContent(String payUrl) {
        try {
            JSONObject jsonObject = new JSONObject(payUrl);
            return jsonObject.getString("content");
        } catch (JSONException e) {
            MLogger.errorWithStack(this, "parseSmsContent error: %s", e);
        }
        return null;
    }

    private String parseSmsDescription(String payUrl) {
        try {
            JSONObject jsonObject = new JSONObject(payUrl);
            return jsonObject.getString("des");
        } catch (JSONException e) {
            MLogger.errorWithStack(this, "parseSmsDes error: %s", e);
        }
        return null;
    }

    private void showFailureDialog(String msg) {
        MLogger.debug(this, "showMessageDialog:" + msg);
        // This one server message is replaced by a localized text; any other message is shown as
        // received.
        if (msg != null && msg.equals("ticket verify error")) {
            msg = getString(com.ixnofen.R.string.str_pay_ticket_verify_error);
        }
        getDialogManager().showCancelableDialog(msg, true, new DialogHelper.OkCallback() {
            @Override
            public void onOk() {
                getDialogManager().dismissDialog();
            }
        });
    }

    /**
     * Marks the shared custom item with the amount and selects index 5, its place in the regular
     * list.
     */
    private void applyCustomAmount(int amount) {
        customAmountItem.setCustom(true);
        customAmountItem.setAmount(amount);
        amountAdapter.setSelectedIndex(5);
        amountAdapter.notifyDataSetChanged();
    }

    /**
     * Only for non-Sms channels, with input capped at six digits. Non-WeChat amounts above 2000
     * branch by channel. AliAppPay goes to the confirm dialog. UnionPay applies the amount, shows
     * a notice and switches the selection to index 0, which is AliAppPay. Smaller amounts, and any
     * WeChat amount, are applied at once.
     */
    private void showCustomAmountDialog() {
        final PayChannelItem channel = payWayAdapter.getSelectedItem();
        if (channel != null) {
            if (customAmountItem != null) {
                if (channel.payType != PayType.Sms) {
                    String message = getString(R.string.string_recharge_max_amount_hint);
                    getDialogManager().showNumberInputDialog(message, true, true, 6, new DialogHelper.InputCallback() {
                        @Override
                        public void cancel() {
                            getDialogManager().dismissDialog();
                        }

                        @Override
                        public boolean confirm(String inputContent) {
                            final int amount = parseRechargeAmount(inputContent);
                            if (amount > 0) {
                                if (channel.payType != PayType.WeiXin) {
                                    if (amount > DEFAULT_LARGE_AMOUNT_LIMIT) {
                                        if (channel.payType == PayType.AliAppPay) {
                                           showLargeAmountDialog(amount, true);
                                        } else if (channel.payType == PayType.UnionPay) {
                                            getDialogManager().dismissDialog();
                                            applyCustomAmount(amount);
                                            showUnionLargeAmountDialog();
                                            if(payWayAdapter!=null) {
                                                payWayAdapter.setSelectedIndex(0);
                                                payWayAdapter.notifyDataSetChanged();
                                            }

                                        }
                                    } else {
                                        applyCustomAmount(amount);
                                        getDialogManager().dismissDialog();
                                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "Pay", "Amount:" + amount);
                                    }
                                } else {
                                    if (amount > WEIXIN_LARGE_AMOUNT_LIMIT) {
                                        applyCustomAmount(amount);
                                        getDialogManager().dismissDialog();
                                    } else {
                                        applyCustomAmount(amount);
                                        getDialogManager().dismissDialog();
                                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "Pay", "Amount:" + amount);
                                    }
                                }
                                // Runs after every accepted amount. UnionPay is disabled above
                                // 2000 and enabled otherwise; for example, 2500 disables it and
                                // 1500 enables it.
                                if(amount>ALIPAY_LARGE_AMOUNT_LIMIT){
                                    payWayAdapter.setChannelEnabled(PayType.UnionPay,false);
                                    payWayAdapter.notifyDataSetChanged();
                                }else{
                                    payWayAdapter.setChannelEnabled(PayType.UnionPay,true);
                                    payWayAdapter.notifyDataSetChanged();
                                }
                            }
                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Notice with only an OK button. Its text is formatted with the 2000 limit.
     */
    private void showUnionLargeAmountDialog() {
        getDialogManager().showTitleMessageClickableOk("大额充值", true, false, Html.fromHtml(getString(R.string.str_union_large_amount_message2, ALIPAY_LARGE_AMOUNT_LIMIT)), false, "我知道了", true, true, new DialogHelper.OkCallback() {
            @Override
            public void onOk() {
                getDialogManager().dismissDialog();
            }
        });
    }

    /**
     * For Alipay, confirming applies the amount and calls confirmRecharge(false) so the same check
     * does not loop back here, while cancelling keeps the amount without paying. For other
     * channels, confirming switches to channel index 0 before paying, and cancelling reopens the
     * amount input. Each button and the display send their own statistic codes.
     */
    private void showLargeAmountDialog(final int amount, boolean isAlipay) {
        if (isAlipay) {
            getDialogManager().showTitleMessageOkCancelAlt(getString(R.string.str_large_amount_recharge), Html.fromHtml(getString(R.string.str_alipay_large_amount_message, amount)), false,
                    "确认充值", "取消", true, true, new DialogHelper.OkCancelCallback() {
                        @Override
                        public void onOk() {
                            getDialogManager().dismissDialog();
                            applyCustomAmount(amount);
                            confirmRecharge(false);
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0701", "02");
                        }

                        @Override
                        public void onCancel() {
                            applyCustomAmount(amount);
                            getDialogManager().dismissDialog();
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0701", "03");
                        }
                    });
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0701", "01");
        } else {
            getDialogManager().showTitleMessageOkCancel(getString(R.string.str_large_amount_recharge), Html.fromHtml(getString(R.string.str_union_large_amount_message, ALIPAY_LARGE_AMOUNT_LIMIT, amount)),
                    getString(R.string.str_use_alipay_recharge), getString(R.string.str_modify_recharge_amount), true, true, new DialogHelper.OkCancelCallback() {
                @Override
                public void onOk() {
                    getDialogManager().dismissDialog();
                    applyCustomAmount(amount);
                    payWayAdapter.setSelectedIndex(0);
                    payWayAdapter.notifyDataSetChanged();
                    confirmRecharge(false);
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0701", "09");
                }

                @Override
                public void onCancel() {
                    showCustomAmountDialog();
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0701", "08");
                }
            });
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0701", "07");

        }

    }

    private void showWeixinLargeAmountDialog(final int amount) {
        getDialogManager().showTitleMessageOkCancel(getString(R.string.str_large_amount_recharge), Html.fromHtml(
                getString(R.string.str_weixin_large_amount_message, WEIXIN_LARGE_AMOUNT_LIMIT, amount)), getString(R.string.str_use_alipay_recharge),
                getString(R.string.str_modify_recharge_amount), true, true, new DialogHelper.OkCancelCallback() {
                    @Override
                    public void onOk() {
                        getDialogManager().dismissDialog();
                        applyCustomAmount(amount);
                        payWayAdapter.setSelectedIndex(0);
                        payWayAdapter.notifyDataSetChanged();
                        confirmRecharge(false);
                    }

                    @Override
                    public void onCancel() {
                        showCustomAmountDialog();
                    }
                });
    }

    private boolean isAlipayInstalled() {
        boolean installed = false;
        if (checkActivityValid()) {
            try {
                PackageInfo pinfo = getContext().getPackageManager().getPackageInfo(ALIPAY_PACKAGE_NAME, PackageManager.GET_META_DATA);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return installed;
    }

    private void openAlipay() {
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(ALIPAY_PACKAGE_NAME);
        try {
            startActivity(intent);
        } catch (Exception e) {
            MLogger.error(this, " open alipay error");
        }
        CommonPrefs.getInstance().putBoolean(
                PREF_ALIPAY_LARGE_AMOUNT_RECHARGE, true);
    }

    /**
     * Called right after initView, so it uses the restored channel and amount. confirmRecharge
     * still checks login and selections.
     */
    private void autoRechargeIfNeeded() {
        if (autoRecharge) {
            confirmRecharge(false);
        }
    }

    /**
     * The preference flag is read on every resume. If set, the user is asked whether to continue,
     * and either answer clears the flag, so the question is asked only once per flag. Continuing
     * calls confirmRecharge(false) with the current selections.
     */
    private void checkPendingLargeAmountRecharge() {
        if (CommonPrefs.getInstance().getBoolean(
                PREF_ALIPAY_LARGE_AMOUNT_RECHARGE, false)) {
            getDialogManager().showOkCancelColorDialog(getString(R.string.str_whether_continue_recharge),
                    getString(R.string.str_continue_recharge_yes), 0, getString(R.string.str_continue_recharge_no),
                    getResources().getColor(com.ixnofen.R.color.common_color_12), false, new DialogHelper.OkCancelCallback() {
                        @Override
                        public void onOk() {
                            confirmRecharge(false);
                            CommonPrefs.getInstance().putBoolean(
                                    PREF_ALIPAY_LARGE_AMOUNT_RECHARGE, false);
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0701", "05");
                        }

                        @Override
                        public void onCancel() {
                            CommonPrefs.getInstance().putBoolean(
                                    PREF_ALIPAY_LARGE_AMOUNT_RECHARGE, false);
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0701", "06");
                        }
                    });
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0701", "04");
        }
    }

    /**
     * 更新主播头像
     */
    private void refreshAnchorAvatar() {

        // A null profile, or one of the two listed iconIndex values, shows the default header
        // image. During initView the field is still null, so this path is taken.
        if (null == userInfo || userInfo.iconIndex == 10001
                || userInfo.iconIndex == 32767) {
            ImageLoader.getInstance().loadResource(com.ixnofen.R.drawable.info_header_bg, avatarView, DecodeOptions.getFullSizeRgb565Options());
        } else {
            MLogger.debug(this, "anchor icon url=%s", getAvatarUrl(userInfo.iconUrl_100_100, userInfo.iconIndex));
            ImageLoader.getInstance().loadImage(getAvatarUrl(userInfo.iconUrl_100_100, userInfo.iconIndex),
                    avatarView, DecodeOptions.getFullSizeRgb565Options(), com.ixnofen.R.drawable.info_header_bg);
        }
    }

    /**
     * 获取头像地址
     */
    private String getAvatarUrl(String url, int iconIndex) {
        // A positive index other than 999 produces a URL from the index format string, so 5 gives
        // that string formatted with 5. Any other index returns the given URL unchanged.
        if (iconIndex != 999 && iconIndex > 0) {
            return getResources().getString(R.string.str_friend_head_index_url_format, iconIndex);
        } else {
            return url;
        }
    }

}
