/*
 * Runs a bottom-sheet dialog fragment for quick recharge that shows the user's balance, a chosen
 * amount and a payment method, and starts payment through IPayCore. Factory methods fill arguments
 * that onCreate reads, or onCreate restores them from saved state. onCreateView then wires the
 * views and queues a balance query, and pay core events come back through onQueryMoneyBalance,
 * onRecharge and onWXPaySuccess. adjustAmount derives the amount from a gift price or an outside
 * value and fills the static suggestedAmounts used by the picker, which reports choices back
 * through the inner RechargeActions. The chosen method lives in the payTypeText label and the
 * pref_recharge_way preference, and payTypeOf reads it back by name.
 */
package com.yy.mobile.ui.shortcutRecharge;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.livecore.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeClient;
import com.yy.mobile.ui.firstrecharge.FirstRechargeBanner;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.CoreManager;
import com.garvato.core.cavalier.CavalierInfo;
import com.garvato.core.cavalier.RechargeTaskInfo;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.pay.IPayClient;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.pay.PayBalanceInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends PopupComponent and is also the click listener for its own buttons and the
 * RechargeWebCallback through which a web page passes a WebView and an amount.
 */
public class ShortCutRechargeController extends PopupComponent implements View.OnClickListener, RechargeWebCallback {

    /**
     * Takes the same integer twice, so 50 renders as 50Y币（50元）; one coin is shown as one yuan.
     */
    public static final String amountFormat = "%dY币（%d元）";

    /**
     * These are indexes into payTypeNames; index 0, the first name, has no constant of its own.
     */
    public static final int PAY_TYPE_UNION = 1;
    public static final int PAY_TYPE_WECHAT = 2;

    public static final int MAX_AMOUNT = 2000;

    /**
     * Shared by every instance; the factory methods put the current channel's topSid under key1,
     * and the object stats in this class send it.
     */
    public static final Property statParams = new Property();

    RechargeActions actions = new RechargeActions();

    /**
     * Static flag shared across instances: set through setRechargeEnabled, read by isAvailable,
     * and cleared on dismiss and destroy.
     */
    public static boolean dialogShowing = false;

    /**
     * Replaces the real amount in confirmRecharge whenever BaseEnv reports a dev or test build.
     */
    public static float testAmount = 0.01f;

    private static final String TAG = "ShortCutRechargeControl";
    private TextView amountText;// 充值金额
    private TextView payTypeText;// 充值方式

    // 充值方式
    public int payTypeIndex = PAY_TYPE_WECHAT;

    /**
     * The order defines the pay type index used throughout: 0, 1 and 2 map to these three names in
     * turn, and payTypeOf maps a label back to its index.
     */
    private static String[] payTypeNames = {"支付宝支付", "银联支付", "微信支付"};

    // 预设金额
    private static int[] presetAmounts = {1, 10, 50, 100, 500};

    // 余额显示格式
    private final String balanceFormat = "余额：%sY币";

    private TextView balanceText;// 余额显示

    private Button confirmButton;// 确认充值按钮

    private View moneyButton;// 充值金额选择按钮

    private View payTypeButton;// 充值方式选择按钮

    private IPayCore payCore;
    /**
     * Delayed balance queries are posted here; onDestroy removes every pending callback.
     */
    private Handler mHandler = new SafeHandler();
    /**
     * Set only as a side effect of findPresetIndex.
     */
    private int presetIndex = 0;
    // 根据礼物价格或外部金额计算出的充值金额
    private int computedAmount = 0;
    // 实际充值金额
    private int amount = 0;

    private String returnUri = "";// 充值返回uri

    /**
     * Blocks a second confirm tap while an order is being generated; cleared when the progress
     * dialog is dismissed or a recharge result arrives.
     */
    private boolean payInProgress = false;
    /**
     * Starts true so the first onResume queues a balance refresh; set again after the web pay page
     * is launched so that returning refreshes the balance.
     */
    private boolean refreshPending = true;

    private IWXAPI wxApi = null;

    private TextView moneyTipsText;
    private TextView balanceTipText;// 余额提示

    /**
     * Two follow-up amounts written by adjustAmount and computeStep; they are static, so the
     * picker and other instances see the last values written.
     */
    public static int[] suggestedAmounts = new int[2];// 推荐充值额度

    private boolean hasDimBehind = false;// ShortCutRecharge 是否有阴影背景

    private CavalierInfo cavalierInfo;
    private RechargeTaskInfo rechargeTaskInfo;

    private boolean showByWeb = false;
    private WebView webView;
    /**
     * -1 means not opened from a web page; type 4 changes the tip text and, on success, triggers
     * the web refresh notification.
     */
    private int currentWebType = -1;

    private DialogLinkManager mDialogManager;
    private boolean resultHandled;
    private Toast mToast;

    private boolean debugLogEnabled = true;
    private boolean infoLogEnabled = true;
    private FirstRechargeBanner rechargeView;

    public ShortCutRechargeController() {
    }

    /**
     * Stores isLandscape in the arguments and refreshes the shared statParams with the current
     * channel before returning.
     */
    public static ShortCutRechargeController newLandscapeInstance(boolean isLandscape) {
        ShortCutRechargeController controller = new ShortCutRechargeController();
        Bundle args = new Bundle();
        args.putBoolean("isLandscape", isLandscape);
        controller.setArguments(args);
        statParams.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
        return controller;
    }

    /**
     * Used when a web page opens the dialog; always requests the dimmed background and records the
     * web type so onCreate can read it.
     */
    public static ShortCutRechargeController newWebInstance(boolean showByWeb, int currentWebType) {
        ShortCutRechargeController controller = new ShortCutRechargeController();
        Bundle args = new Bundle();

        args.putBoolean("showByWeb", showByWeb);
        args.putInt("current_web_type", currentWebType);
        args.putBoolean("hasDimBehind", true);

        controller.setArguments(args);
        statParams.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
        return controller;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments, so a recreated dialog keeps its amount, web type and
        // dim setting; the arguments path leaves amount at zero.
        if (savedInstanceState != null) {
            amount = savedInstanceState.getInt("autoPrice");
            showByWeb = savedInstanceState.getBoolean("showByWeb", false);
            if (showByWeb) {
                currentWebType = savedInstanceState.getInt("current_web_type", -1);
            }
            hasDimBehind = savedInstanceState.getBoolean("hasDimBehind");

        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                showByWeb = bundle.getBoolean("showByWeb", false);
                if (showByWeb) {
                    currentWebType = bundle.getInt("current_web_type", -1);
                }
                hasDimBehind = bundle.getBoolean("hasDimBehind");
            }
        }
        debugLog(TAG, "wwd onCreate =================");
        // Uses a full-screen theme with no title; onCreateDialog then shrinks the window to the
        // bottom.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        debugLog(TAG, "wwd onSaveInstanceState");
        if (outState != null) {
            outState.putInt("autoPrice", amount);
            outState.putBoolean("showByWeb", showByWeb);
            outState.putInt("current_web_type", currentWebType);
            outState.putBoolean("hasDimBehind", hasDimBehind);
        }
    }

    @Override
    public
    @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The window is full width, wraps its content height and sits at the bottom with a slide
        // animation and a transparent background, so only the sheet is visible.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.slide_dialog_animation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setFlags(1024, 1024);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // With hasDimBehind the area behind the sheet is dimmed by 0.55; otherwise the dim flag is
        // cleared explicitly.
        if (hasDimBehind) {
            debugLog(TAG, "[wwd hasDimBehind=true]");
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.dimAmount = 0.55f;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            debugLog(TAG, "[wwd hasDimBehind=false]");
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        debugLog(TAG, "wwd shortCutRechargeController onCreateView!");
        View rootView = null;
        // A failed inflate is logged and no view is returned, which skips all the wiring and the
        // balance query below.
        try {
            rootView = inflater.inflate(R.layout.dialog_shortcut_recharge, container);
        } catch (Throwable e) {
            MLogger.error(TAG, e.getMessage());
            return null;
        }

        // Reports the opening of the panel with the shared statParams before any view is bound.
        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51602", "0001", statParams);

        // This index into payTypeNames comes from preferences; setting the label from an
        // out-of-range value below would throw, which is why it is checked first.
        payTypeIndex =
                CommonPrefs.getInstance().getInt("pref_recharge_way", PAY_TYPE_WECHAT);
        // 存储的充值方式越界时重置
        if (payTypeIndex >= payTypeNames.length || payTypeIndex < 0) {
            // 非常规情况直接赋默认值
            payTypeIndex = PAY_TYPE_WECHAT;
            CommonPrefs.getInstance().putInt("pref_recharge_way", PAY_TYPE_WECHAT);
        }
        payCore = CoreManager.getCore(IPayCore.class);
        // Registers with the WeChat SDK so confirmRecharge can check that the app is installed and
        // onRecharge can send a PayReq.
        wxApi = WXAPIFactory.createWXAPI(getContext().getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        balanceText = (TextView) rootView.findViewById(R.id.balance_tv);

        balanceTipText = (TextView) rootView.findViewById(R.id.balance_rechargeActivity_tip);
        moneyTipsText = (TextView) rootView.findViewById(R.id.money_tips_tv);
        // Web type 4 shows a hint that the red diamond balance is too low before any amount is
        // chosen.
        if (currentWebType == 4) {
            setMoneyTips("兑换红钻余额不足，请先充值");
        }
        moneyButton = rootView.findViewById(R.id.recharge_moeny_btn);
        payTypeButton = rootView.findViewById(R.id.recharge_type_btn);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm_recharge);
        confirmButton.setOnClickListener(this);
        payTypeButton.setOnClickListener(this);
        moneyButton.setOnClickListener(this);
        amountText = (TextView) rootView.findViewById(R.id.recharge_number_tv);
        payTypeText = (TextView) rootView.findViewById(R.id.recharge_type_tv);
        payTypeText.setText(payTypeNames[payTypeIndex]);

        // The same arrow drawable is placed to the right of both labels with a 10dp gap.
        Drawable drawable = getContent().getResources().getDrawable(R.drawable.up_arrow_shortcut);
        if (drawable != null) {
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            int space = (int) ScreenUtils.dipToPx(10f, getActivity());
            amountText.setCompoundDrawablePadding(space);
            payTypeText.setCompoundDrawablePadding(space);
            payTypeText.setCompoundDrawables(null, null, drawable, null);
            amountText.setCompoundDrawables(null, null, drawable, null);
        }
        // 显示当前充值金额
        amountText.setText(String.format(amountFormat, amount, amount));

        // The return URI stays empty when no NavigationUtilApi is registered.
        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
            returnUri = CoreApiManager.getInstance().getApi(NavigationUtilApi.class).shortcutRechargeReturnUri(ShortCutRechargeController.class);
        }

        // Posts a delayed query; the answer arrives later in onQueryMoneyBalance.
        queryBalance();

        // The first-recharge banner is attached to the sheet's root view but starts hidden;
        // onDismiss destroys it.
        rechargeView= new FirstRechargeBanner();
        rechargeView.attach(getActivity(), (ViewGroup) rootView.findViewById(R.id.shortcut_rootview), 1);
        rechargeView.hide();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        debugLog(TAG, "wwd onResume");

        // 界面恢复的时候，余额可能已经变更了，需要重新拉一次余额进行刷新
        if (refreshPending) {
            // Clearing the flag stops later resumes from querying again until onRecharge sets it
            // after the web pay page opens.
            queryBalanceDelay(300L);
            refreshPending = false;
        }
        // 同步存储的充值方式
        if (payTypeText != null) {
            // Picks up a method saved elsewhere while the dialog was paused; an invalid stored
            // value is reset to 2 in preferences.
            int index =
                    CommonPrefs.getInstance().getInt("pref_recharge_way", PAY_TYPE_WECHAT);
            if (index < 0 || index >= payTypeNames.length) {
                CommonPrefs.getInstance().putInt("pref_recharge_way", PAY_TYPE_WECHAT);
                index = PAY_TYPE_WECHAT;
            }
            // 只有当支付方式被更改了才更新
            if (index != payTypeIndex) {
                // Only the label changes, not payTypeIndex; confirmRecharge and onRecharge read
                // the method back from this label through payTypeOf, so the new label decides the
                // payment path.
                payTypeText.setText(payTypeNames[index]);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        debugLog(TAG, "wwd onPause");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The banner is torn down before the super call and nulled, so a repeated dismiss does not
        // destroy it twice.
        if(rechargeView!=null){
            rechargeView.onDestroy();
            rechargeView=null;
        }
        super.onDismiss(dialog);
        debugLog(TAG, "wwd onDismiss!");
        // Tells first-recharge clients to hide their red dot once the sheet closes.
        CoreManager.notifyClients(IFirstRechargeClient.class, "hideFirstReChargeRedHot");
        try {
            // Removes the fragment with state loss allowed, so a dismiss after onSaveInstanceState
            // does not throw; any failure is swallowed.
            getFragmentManager().beginTransaction().remove(ShortCutRechargeController.this).commitAllowingStateLoss();
        } catch (Throwable e) {
            // 移除失败时忽略
        }
        dialogShowing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        debugLog(TAG, "wwd onDestroy!");
        if (mHandler != null) {
            // Drops pending balance queries so none of them runs after the fragment is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        dialogShowing = false;
        if (actions != null) {
            actions = null;
        }
        // Reports the close event on every destroy.
        reportEvent("0004");
        if (webView != null) {
            webView = null;
        }
        showByWeb = false;

    }

    private void queryBalance() {
        queryBalanceDelay(300L);
    }

    private void queryBalanceDelay(long delay) {
        debugLog(TAG, "wwd queryBalanceDelay " + delay);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the query when logged out; otherwise asks payCore for user status with a
                // one-element id list, and the balance comes back through onQueryMoneyBalance.
                if (isLogined()) {
                    infoLog(TAG, "wwd queryBalance " + CoreManager.getAuthCore().getUserId());
                    if (payCore != null) {
                        List<Integer> ids = new ArrayList<Integer>();
                        ids.add(10);
                        payCore.queryUserStatus(CoreManager.getAuthCore().getUserId(), ids);
                    }
                } else {
                    infoLog(TAG, "wwd skip queryBalance, is not login state");
                }
            }
        }, delay);
    }

    /**
     * 查询余额回调
     */
    @CoreEvent(clientClass = IPayClient.class)
    public void onQueryMoneyBalance(int code, PayBalanceInfo balanceInfo) {
        infoLog(TAG, "wwd onQueryMoneyBalance onBalance code: " + code);
        // Only a zero code with non-null info updates the label; a failure leaves the old text in
        // place.
        if (code == 0 && balanceInfo != null) {
            // redDiamond is in hundredths, so 12345 is shown as 123.45.
            String showBalanceText = String.format("%.02f", balanceInfo.redDiamond / 100f);

            infoLog(TAG, "wwd onQueryMoneyBalance balance:" + balanceInfo.redDiamond);
            balanceText.setText(String.format(balanceFormat, showBalanceText));
        }
    }

    @Override
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        ShortCutRechargeItem rechargeItem;
        // Both selector buttons open the same picker, in mode 1 for the amount and mode 2 for the
        // method, and pass in the current method index.
        if (v == moneyButton || v == payTypeButton) {
            rechargeItem = ShortCutRechargeItem.newInstance(false, (moneyButton == v ? 1 : 2), payTypeIndex);
            // The static isShowing flag keeps a second picker from stacking on one that is already
            // open; in that case the new instance is dropped without being shown.
            if (!ShortCutRechargeItem.isShowing) {
                ShortCutRechargeItem.isShowing = true;
                rechargeItem.setShortCutRechargeBehavior(actions);
                rechargeItem.show(getFragmentManager(), "ShortCuntRechargeItem");
            }
        } else if (v == confirmButton) {
            confirmRecharge();
        }
    }

    /**
     * Returns the two method names other than the given index, so 1 gives the first and third
     * names; any index outside 0..2 gives an array of two nulls.
     */
    public static String[] getAlternativePayTypes(int index) {
        String[] s = new String[2];
        if (index == PAY_TYPE_UNION) {
            s[0] = payTypeNames[0];
            s[1] = payTypeNames[2];
        } else if (index == 0) {
            s[0] = payTypeNames[1];
            s[1] = payTypeNames[2];
        } else if (index == PAY_TYPE_WECHAT) {
            s[0] = payTypeNames[0];
            s[1] = payTypeNames[1];
        }
        return s;
    }

    /**
     * Maps a label back to its index; an unknown name falls back to 2, and a null name throws
     * NullPointerException.
     */
    public int payTypeOf(String name) {
        if (name.equals(payTypeNames[0])) {
            return 0;
        }

        if (name.equals(payTypeNames[1])) {
            return 1;
        }

        if (name.equals(payTypeNames[2])) {
            return 2;
        }

        return 2;
    }

    public void updateAmountForGift(int gift, int count) {
        // The gift price is multiplied by the count in int arithmetic.
        int price = GiftConfigParser.getInstance().getGiftPrice(gift);
        int sum = price * count;
        debugLog(TAG, "wwd price=" + price + "| countPrice=" + sum + "|type=" + gift + "|giftNumber=" + count);
        // Converts to whole coins by dividing by 100 and adding 0.4 before rounding: a sum of 1250
        // gives 12.9 and rounds to 13, while 1200 gives 12.4 and rounds to 12.
        int deltaAmount = (int) Math.rint((float) (sum / 100.0f + 0.4));
        computedAmount = deltaAmount;
        // adjustAmount only updates fields; the amount label is not refreshed here.
        adjustAmount(deltaAmount);
    }

    @Override
    public void setRechargeAmount(double amount) {
        // Uses the same 0.4 bias as updateAmountForGift: 12.3 becomes 12.7 and rounds to 13, while
        // 12.0 becomes 12.4 and rounds to 12.
        int deltaAmount = (int) Math.rint(0.4 + amount);
        computedAmount = deltaAmount;
        adjustAmount(deltaAmount);
    }

    public void setMoneyTips(String tips) {
        if (moneyTipsText != null) {
            moneyTipsText.setText(tips);
        }
    }

    /**
     * 计算实际充值金额和推荐充值额度。
     * 100 以内取预设档位，超过 100 时向上取整到百位，最高 2000。
     */
    private void adjustAmount(int defaultVal) {
        // Up to 100 the amount snaps to the next preset step, so 37 becomes 50.
        if (defaultVal <= 100) {
            amount = computeStep(defaultVal);
        } else {
            // Above 100 the amount rounds up to the next hundred: 250 has 2 hundreds and a
            // remainder of 50, giving 300, while 400 stays 400.
            int valInHundred = defaultVal / 100;
            int moudle = defaultVal % 100;

            if (moudle > 0) {
                this.amount = (valInHundred + 1) * 100;
            } else {
                this.amount = defaultVal;
            }

            // For 300 the suggestions are 400 and 500; for 1900 they are 2000 and 1800.
            if (this.amount <= 1800) {
                suggestedAmounts[0] = this.amount + 100;
                suggestedAmounts[1] = this.amount + 200;
            } else if (this.amount <= 1900) {
                suggestedAmounts[0] = this.amount + 100;
                suggestedAmounts[1] = this.amount - 100;
            } else if ((this.amount > 2000) || (this.amount <= 2000)) {
                suggestedAmounts[0] = 1800;
                suggestedAmounts[1] = 1900;
            }

            // The cap comes after the suggestions, so 2350 rounds to 2400, gets 1800 and 1900, and
            // is then capped at 2000.
            if (this.amount > 2000) {
                this.amount = 2000;
            }
        }
    }

    /**
     * Returns whether val equals a preset amount and, if it does, stores that amount's index in
     * presetIndex; for example, 50 sets index 2.
     */
    private boolean findPresetIndex(int val) {
        boolean find = false;
        for (int i = 0; i < presetAmounts.length; i++) {
            if (val == presetAmounts[i]) {
                presetIndex = i;
                find = true;
                break;
            }
        }
        return find;
    }

    /**
     * Picks the smallest preset step not below defaultVal and the two suggestions that go with it;
     * zero or negative input gives step 1 with suggestions 5 and 10, and a value above 100 would
     * keep step 1 and leave the suggestions untouched.
     */
    private int computeStep(int defaultVal) {
        int step = 1;
        if (defaultVal <= 1) {
            step = 1;
            suggestedAmounts[0] = 5;
            suggestedAmounts[1] = 10;
        } else if (defaultVal <= 5) {
            step = 5;
            suggestedAmounts[0] = 10;
            suggestedAmounts[1] = 50;
        } else if (defaultVal <= 10) {
            step = 10;
            suggestedAmounts[0] = 50;
            suggestedAmounts[1] = 100;
        } else if (defaultVal <= 50) {
            step = 50;
            suggestedAmounts[0] = 100;
            suggestedAmounts[1] = 200;
        } else if (defaultVal <= 100) {
            step = 100;
            suggestedAmounts[0] = 200;
            suggestedAmounts[1] = 300;
        }
        return step;
    }

    private void confirmRecharge() {

        // Guards against a second order while the progress dialog from an earlier tap is still up.
        if (payInProgress) {
            return;
        }

        reportEvent("0005");

        // The method comes from the visible label, not from payTypeIndex.
        int payType = payTypeOf(payTypeText.getText().toString());

        // Index 2 requires the WeChat app; without it the user gets a toast and no order is
        // created.
        if (payType == PAY_TYPE_WECHAT && !wxApi.isWXAppInstalled()) {
            toast("手机未安装微信");
            return;
        }

        long uid = CoreManager.getAuthCore().getUserId();
        double mRechargeAmount = amount;
        // Dev and test builds send testAmount instead of the chosen amount; the product name is
        // formatted from the value actually sent, so 50 gives 50.00 Y币.
        if (BaseEnv.getInstance().isDevOrTest()) {
            mRechargeAmount = testAmount;
        }
        final String mProductName = String.format("%.2f Y币", mRechargeAmount);
        infoLog(TAG, "wwd confirmRecharge uid:" + uid + ", payType:" + payType + ", mProductName:" + mProductName + ", mRechargeAmount:" + mRechargeAmount);
        // Index 2 calls payByUnionPay, 1 calls payByMiPay and 0 calls payByAlipay; any other value
        // returns before the progress dialog is shown, so payInProgress stays false.
        switch (payType) {
            case 2:
                payCore.payByUnionPay(mProductName, mRechargeAmount, IPayCore.PayUnit.CNY, returnUri, uid, "kuainan", getActivity());
                break;
            case 1:
                payCore.payByMiPay(mProductName, mRechargeAmount, IPayCore.PayUnit.CNY, returnUri, uid, "kuainan");
                break;
            case 0:
                payCore.payByAlipay(mProductName, mRechargeAmount, IPayCore.PayUnit.CNY, returnUri, uid, "kuainan", getActivity());
                break;
            default:
                return;
        }
        // The dismiss listener clears payInProgress, so closing the dialog also allows a new
        // attempt; onRecharge dismisses it when a result arrives.
        getDialogManager().showProgressDialog("正在生成支付订单，请稍候", false, false,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        payInProgress = false;
                    }
                });
        payInProgress = true;

    }

    @CoreEvent(clientClass = IPayClient.class)
    public void onRecharge(IPayCore.PayType payType, int code, String orderId, String imageUrl, String msg) {
        // Pay core callback; logs and forwards to the private handler, dropping the pay type it
        // reports.
        infoLog(TAG, "wwd onRecharge payType:" + payType + ", code: " + code + ", orderId: " + orderId + ", payUrl: " + imageUrl + ", statusMsg: " + msg);
        onRecharge(code, orderId, imageUrl, msg);
    }

    /**
     * On -2 the client launches the payment from payUrl; -1 is logged, -3 runs the network check
     * toast and 1 is handled as success; any other code only closes the progress dialog.
     */
    private void onRecharge(int code, String orderId, String payUrl, String statusMsg) {
        getDialogManager().dismissDialog();
        payInProgress = false;

        // Read from the label; this local hides the field of the same name.
        int payTypeIndex = payTypeOf(payTypeText.getText().toString());

        if (code == -2) {
            if (payTypeIndex == 2) {
                try {
                    // For index 2, payUrl is parsed as JSON; a retcode key skips the request, and
                    // a parse error or missing field is only logged.
                    JSONObject json = new JSONObject(payUrl);
                    if (null != json && !json.has("retcode")) {
                        PayReq req = new PayReq();
                        // 微信开放平台审核通过的应用APPID
                        req.appId = json.getString("appid");
                        // 微信支付分配的商户号
                        req.partnerId = json.getString("partnerid");
                        // 微信返回的支付交易会话ID
                        req.prepayId = json.getString("prepayid");
                        // 随机字符串
                        req.nonceStr = json.getString("noncestr");
                        // 时间戳防止重放攻击
                        req.timeStamp = json.getString("timestamp");
                        // 扩展字段
                        req.packageValue = json.getString("package");
                        // sign签名
                        req.sign = json.getString("sign");
                        // 商家数据
                        req.extData = "app data";

                        wxApi.sendReq(req);
                        infoLog(TAG, "wwd winxinPay start success");
                    }
                } catch (Exception e) {
                    infoLog(TAG, "wwd winxinPay start error");
                }

            } else if (payTypeIndex == 0) {
                // 支付宝
                infoLog(TAG, "wwd aliappPay start success");

            } else {
                // 银联支付，打开支付页面
                if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                    // Other indexes open the pay web page with the order id and URL, and mark the
                    // balance for refresh on the next resume.
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).shortcutRechargeYYPayWebviewActivity(getActivity(), orderId, payUrl);
                }
                refreshPending = true;
                infoLog(TAG, "wwd union pay start success");
            }
        } else if (code == -1) {
            infoLog(TAG, "wwd code:" + code + " statusMsg:" + statusMsg);
        } else if (code == -3) {
            checkNetToast();
        } else if (code == 1) {
            infoLog(TAG, "wwd 充值成功!" + payTypeIndex);
            // The amount preference and the report run before the resultHandled check, so they
            // happen even when the dialog is not closed.
            saveRechargePrefs();
            reportEvent("0002");

            queryBalanceDelay(300L);

            if (resultHandled) return;
            // 由网页兑换红钻打开时，通知网页刷新
            if (showByWeb && currentWebType == 4) {
                // Only a dialog opened from web type 4 asks the page to refresh.
                CoreManager.notifyClients(IShortCutPayClient.class, "refreshWebByShortCutPay");
            }
            toast("充值成功");
            // Allows state loss so that a result arriving after onSaveInstanceState can still
            // close the dialog.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Created lazily with the current activity and reused both to show the progress dialog and to
     * dismiss it.
     */
    private DialogLinkManager getDialogManager() {
        if (mDialogManager == null) {
            mDialogManager = new DialogLinkManager(getActivity());
        }
        return mDialogManager;
    }

    @CoreEvent(clientClass = IShortCutPayClient.class)
    public void onWXPaySuccess(int code) {
        // Same success handling as code 1 in onRecharge, but with no balance refresh.
        debugLog(TAG, "wwd onWXPaySuccess code=%d", code);
        reportEvent("0002");
        saveRechargePrefs();
        if (resultHandled) return;
        if (showByWeb && currentWebType == 4) {
            CoreManager.notifyClients(IShortCutPayClient.class, "refreshWebByShortCutPay");
        }
        toast("充值成功");
        dismissAllowingStateLoss();
    }

    public boolean isLogined() {
        return CoreManager.getCore(IAuthCore.class).isLogined();
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    /**
     * Returns network availability and shows the toast only when offline and still attached to a
     * context.
     */
    public boolean checkNetToast() {
        boolean available = isNetworkAvailable();
        if (!available && getContext() != null) {
            toast(R.string.str_network_not_capable, Toast.LENGTH_SHORT);
        }
        return available;
    }

    public void toast(int stringRes) {
        toast(stringRes, Toast.LENGTH_SHORT);
    }

    /**
     * One Toast is reused, so a new message replaces the previous text; with no context on first
     * use nothing is shown.
     */
    public void toast(int stringRes, int duration) {
        if (mToast == null) {
            if (getContext() != null) {
                mToast = Toast.makeText(getContext(), stringRes, duration);
            }
        } else {
            mToast.setText(stringRes);
        }
        if (mToast != null) {
            mToast.show();
        }
    }

    public void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toast(String msg, int duration) {
        if (mToast == null) {
            if (getContext() != null) {
                mToast = Toast.makeText(getContext(), msg, duration);
            }
        } else {
            mToast.setText(msg);
        }

        if (mToast != null) {
            mToast.show();
        }
    }

    /**
     * Events 0002 to 0005 are sent as object stats under 51602 with statParams, 0006 is sent as a
     * live action under 51601 without them, and any other string is ignored.
     */
    public static void reportEvent(String event) {
        if (event.equals("0002")) {
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51602", "0002", statParams);
        } else if (event.equals("0003")) {
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51602", "0003", statParams);
        } else if (event.equals("0004")) {
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51602", "0004", statParams);
        } else if (event.equals("0005")) {
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51602", "0005", statParams);
        } else if (event.equals("0006")) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51601", "0006");
        }
    }

    /**
     * A preset amount is stored by index with the custom flag false, so 50 stores 2; any other
     * amount, such as 300, is stored as-is with the flag true.
     */
    private void saveRechargePrefs() {
        if (!findPresetIndex(amount)) {
            CommonPrefs.getInstance().putBoolean("pref_recharge_amount_custom", true);
            CommonPrefs.getInstance().putInt("pref_recharge_amount", amount);
        } else {
            CommonPrefs.getInstance().putBoolean("pref_recharge_amount_custom", false);
            CommonPrefs.getInstance().putInt("pref_recharge_amount", presetIndex);
        }
    }

    /**
     * Forwards to MLogger only while debugLogEnabled is set; formatArgs fill the message.
     */
    private void debugLog(Object tag, String msg, Object... formatArgs) {
        if (debugLogEnabled) {
            MLogger.debug(tag, msg, formatArgs);
        }
    }

    private void infoLog(Object tag, String msg, Object... formatArgs) {
        if (infoLogEnabled) {
            MLogger.info(tag, msg, formatArgs);
        }
    }

    @Override
    public void setRechargeEnabled(boolean enabled) {
        // Writes the static flag, so the value is shared by all instances.
        dialogShowing = enabled;
    }

    @Override
    public boolean isAvailable() {
        return dialogShowing;
    }

    /**
     * Handed to each ShortCutRechargeItem as its behavior; the picker reports its choices back
     * through these methods.
     */
    class RechargeActions {
        /**
         * Updates the label, the field and the stored preference together, so onResume and later
         * dialogs see the same method.
         */
        public void onPayTypeSelected(String payTypeName) {
            payTypeText.setText(payTypeName);
            payTypeIndex = payTypeOf(payTypeName);
            CommonPrefs.getInstance().putInt("pref_recharge_way", payTypeIndex);
        }

        public void onAmountSelected(double amount) {
            // adjustAmount runs here only for its suggestedAmounts; the chosen value then
            // overwrites amount, so 250 stays 250 rather than rounding up to 300.
            adjustAmount((int) amount);
            amountText.setText(String.format(amountFormat, (int) amount, (int) amount));
            ShortCutRechargeController.this.amount = (int) amount;
        }

        public void onGoToRecharge() {
            reportEvent("0003");
            if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                // Saves the flag and the current amount for the full recharge screen before
                // opening it; the sheet closes even when no navigation API exists.
                CommonPrefs.getInstance().putBoolean("to_recharge_by_shortcut_pay", true);
                CommonPrefs.getInstance().putInt("to_recharge_by_shortcut_pay_amount", amount);
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toRechargeActivity(getActivity(), false);
            }
            dismissAllowingStateLoss();
        }
    }
}
