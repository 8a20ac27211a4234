/*
 * Shows a full-screen, bottom-anchored red-packet setup dialog where the user enters a total
 * amount, a packet count and, optionally, a password phrase. Three text watchers check these
 * fields against each other and against maxMoney, maxSize and a 0.1 per-packet average. They
 * record the results in priceInvalid, sizeInvalid and cmdInvalid, which are true when a field
 * blocks sending. The send button is enabled only once all three flags are false. A click rechecks
 * the inputs, calls RedPacketCore.reqRedPacket and shows a loading overlay guarded by a 5-second
 * timeout, and the core events onSendRedPacketRsp and onRedPacketReqError hide it again. Optional
 * preset info from the fragment arguments supplies the popularity value, the minimum amount, a
 * daily vault tip and a keyboard of preset phrases.
 */
package com.yy.mobile.ui.redpacket.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.redpacket.PageCategory;
import com.yy.mobile.ui.redpacket.RedPacketManager;
import com.yy.mobile.ui.redpacket.RedPacketProperty;
import com.yy.mobile.ui.redpacket.RedPacketPropertyHolder;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.widget.keyboard.KeyboardRadioView;
import com.yy.mobile.ui.widget.keyboard.KeyboardSelectLayout;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.CoreManager;
import com.garvato.core.redpacket.IRedPacketClient;
import com.garvato.core.redpacket.RedPacketCore;
import com.garvato.core.redpacket.RedPacketPresetInfo;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 红包设置popup试图
 */
public class RedPacketAnchorSetPopupComponent extends BasePopupComponent implements RedPacketPropertyHolder {
    private static final String TAG = "RedPacketAnchorSetPopupComponent";

    /**
     * Key passed to ViewUtils.markToday and isMarkedToday. releasePreInfo skips the vault tip once
     * this key is marked for today, and clicking the vault button or the tip text marks it.
     */
    private static final String TIP_SHOW_TODAY_KEY = "valut_tip_show_today";

    /**
     * Card holding the form. It swallows taps so they do not reach the root view's hide-keyboard
     * listener, it is moved to the top in landscape while the keyboard shows, and it is the view
     * the vault tip attaches to.
     */
    private RelativeLayout anchorLayout;

    //关闭按钮
    private RecycleImageView closeButton;
    //私有金库
    private Button vaultButton;
    //红包金额
    private EditText moneyValue;
    //支出红包金额
    private TextView moneyPriceValue;
    //红包金额提示
    private TextView moneyInfo;
    //  红包个数
    private EditText sizeValue;
    //  红包个数提示
    private TextView sizeInfo;
    //  预设口令勾选框
    private RecycleImageView cmdSelect;
    //  预设口令文字
    private TextView cmdTxt;
    //  预设口令编辑框
    private EditText cmdValue;
    /**
     * Frame around the phrase field; its background switches between the normal and gray drawables
     * when phrase mode is toggled.
     */
    private RelativeLayout cmdLayout;
    /**
     * Tapping this row toggles phrase mode on and off (see its click listener below).
     */
    private RelativeLayout selectCmdLayout;
    //  预设口令提示
    private TextView cmdInfo;
    //  发送按钮
    private Button sendButton;
    //  发送提示
    private TextView sendInfo;
    //  预设更新时，vaultTipDialog
    private VaultTipFragment vaultTipDialog;
    //是否显示预设口令
    private boolean isCmdPreset = true;
    //是否金额合法
    private boolean priceInvalid = true;
    //是否红包size,
    private boolean sizeInvalid = true;
    //是否口令合法
    private boolean cmdInvalid = true;

    /**
     * Created in setupKeyboard and bound to cmdValue. It stays null until setupKeyboard runs, so
     * releasePreInfo checks it before installing the preset phrase keyboard.
     */
    private KeyboardSelectLayout keyboardLayout;

    /**
     * Read from the arguments under "presetpckateinfo"; it stays null when no preset was passed.
     */
    private RedPacketPresetInfo presetInfo;

    /**
     * Changed only when the preset reports a positive minimum, which is cast to int, e.g. 5.8
     * becomes 5. It is shown only in the amount hint set when a field gains focus.
     */
    private int redPacketMinAmount = 0;
    //统计上报参数
    public static final Property statsProperty = new Property();
    /**
     * Returned as the same instance by getRedPacketProperty; releasePreInfo fills its fields only
     * when preset info exists.
     */
    RedPacketProperty redPacketProperty = new RedPacketProperty();
    /**
     * Passed unchanged to reqRedPacket. It stays 0 unless the preset supplies a value of zero or
     * more.
     */
    private long realPopularity;

    //  红包金额最大值
    private float maxMoney = 9999.0f;
    // 红包size最大值
    private float maxSize = 1000.0f;

    //加载
    private RelativeLayout loadingContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a dialog style without a title and a light full-screen theme, so the layout draws
        // its own card over a transparent window (see onCreateDialog).
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        // Affects the host activity's window, not the dialog's: its soft keyboard starts hidden
        // and its content resizes when a keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // statsProperty is static, so every instance writes the current channel's topSid into the
        // same object under "key1". The send click reports that object.
        statsProperty.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
        Bundle args = getArguments();
        final View view;
        // If inflation throws, the error is logged and a null view is returned, so no field or
        // listener below is set up.
        try {
            view = inflater.inflate(R.layout.redpacket_set_layout_anchor, container, false);
        } catch (Throwable e) {
            MLogger.error(this, e.getMessage());
            return null;
        }

        loadingContainer = (RelativeLayout) view.findViewById(R.id.loading_container);
        // The loading overlay consumes clicks, so while a request is pending, taps cannot reach
        // the form or the send button beneath it.
        loadingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防穿透
            }
        });
        anchorLayout = (RelativeLayout) view.findViewById(R.id.redpacket_anchor_layout);

        closeButton = (RecycleImageView) view.findViewById(R.id.redpacket_set_close);
        vaultButton = (Button) view.findViewById(R.id.redpacket_vault_txt);
        moneyValue = (EditText) view.findViewById(R.id.redpacket_set_money_value);
        moneyInfo = (TextView) view.findViewById(R.id.redpacket_set_money_info);
        sizeValue = (EditText) view.findViewById(R.id.redpacket_set_size_value);
        sizeInfo = (TextView) view.findViewById(R.id.redpacket_set_size_info);

        cmdTxt = (TextView) view.findViewById(R.id.redpacket_set_cmd_txt);
        cmdSelect = (RecycleImageView) view.findViewById(R.id.redpacket_set_cmd_select);
        cmdValue = (EditText) view.findViewById(R.id.redpacket_set_cmd_value);
        cmdInfo = (TextView) view.findViewById(R.id.redpacket_set_cmd_info);
        moneyPriceValue = (TextView) view.findViewById(R.id.redpacket_set_money_price_value);

        sendButton = (Button) view.findViewById(R.id.redpacket_set_send_btn);
        sendInfo = (TextView) view.findViewById(R.id.redpacket_set_send_info);

        cmdLayout = (RelativeLayout) view.findViewById(R.id.redpacket_cmd_layout);
        selectCmdLayout = (RelativeLayout) view.findViewById(R.id.redpacket_set_select_cmd_layout);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Consuming clicks on the card keeps taps inside the form from reaching the root view,
        // whose listener hides the keyboard.
        anchorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防穿透
            }
        });

        // Opens the vault through RedPacketManager. If the vault tip was created, it is dismissed
        // and today is marked so releasePreInfo will not show it again today.
        vaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //vault
                RedPacketManager.getInstance().showVaultComponent(getFragmentManager());
                if (vaultTipDialog != null) {
                    vaultTipDialog.dismiss();
                    ViewUtils.markToday(TIP_SHOW_TODAY_KEY);
                }
            }
        });

        // Amount watcher. beforeTextChanged resets the count hint to neutral before every amount
        // edit, and onTextChanged then normalizes the text and re-derives priceInvalid and the
        // send button state.
        moneyValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                sizeInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                sizeInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                sizeInfo.setText(getResources().getString(R.string.red_packet_size_info));
                sizeInfo.setGravity(Gravity.LEFT | Gravity.START);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most one decimal digit. For "12.34", the dot is at index 2 and 5 - 1 -
                // 2 = 2 > 1, so the text becomes "12.3". setText runs this watcher again on the
                // shortened text.
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 1) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                    moneyValue.setText(s);
                    moneyValue.setSelection(s.length());
                } else if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    moneyValue.setText(s);
                    moneyValue.setSelection(1);
                } else {
                    // A leading zero followed by something other than a dot collapses to that
                    // zero, e.g. "05" becomes "0". The early return leaves the flags to the
                    // re-entrant call for "0".
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                        moneyValue.setText(s.subSequence(0, 1));
                        moneyValue.setSelection(1);
                        return;
                    } else {
                        // The count field's current text is read so the amount can be checked
                        // against the 0.1-per-packet average.
                        final String sizeCount = sizeValue.getText().toString();
                        if (!s.toString().isEmpty()) {
                            float moneyGoldCount = StringUtils.parseFloat(s.toString());
                            // With no count or a count below 1, the amount hint shows the
                            // low-amount text with 0.1. A branch below may overwrite it.
                            if (sizeCount.equals("") || StringUtils.parseInt(sizeCount) < 1) {
                                moneyInfo.setText(getResources().getString(R.string.red_packet_price_warn_low, 0.1D));
                            }
                            // Over maxMoney the text is cut down: "12345" has first four
                            // characters "1234", which do not exceed 9999, so the field becomes
                            // "1234". priceInvalid is not changed here; the setText re-entry
                            // evaluates the shortened value.
                            if (moneyGoldCount > maxMoney) {
                                if (StringUtils.parseFloat(s.subSequence(0, 4).toString()) > maxMoney) {
                                    moneyValue.setText(s.subSequence(0, 3));
                                    moneyValue.setSelection(3);
                                } else {
                                    moneyValue.setText(s.subSequence(0, 4));
                                    moneyValue.setSelection(4);
                                }
                                moneyInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_warn_txt));
                                moneyInfo.setGravity(Gravity.RIGHT | Gravity.END);
                                moneyInfo.setPadding(0, 0, (int) ScreenUtils.dpToPx(8, getActivity()), 0);
                                moneyInfo.setText(getResources().getString(R.string.red_packet_price_warn_gold, (int) maxMoney));
                            } else if (moneyGoldCount <= 0) {
                                priceInvalid = true;
                                moneyInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_warn_txt));
                                moneyInfo.setGravity(Gravity.RIGHT | Gravity.END);
                                moneyInfo.setPadding(0, 0, (int) ScreenUtils.dpToPx(8, getActivity()), 0);
                                moneyInfo.setText(getResources().getString(R.string.red_packet_price_warn_low, 0.1D));
                                moneyPriceValue.setText(s.toString());
                                sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
                                sendButton.setEnabled(false);
                            } else {
                                // Applies only when the count is above 1. The amount must be at
                                // least count / 10; for a count of 20 the minimum is 2.0, so 1.5
                                // is rejected and the warning shows 2.0.
                                if (!sizeCount.equals("") && StringUtils.parseInt(sizeCount) > 1 && moneyGoldCount < StringUtils.parseFloat(sizeCount) / 10) {
                                    //包均值最小0.1币
                                    priceInvalid = true;
                                    moneyInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_warn_txt));
                                    moneyInfo.setGravity(Gravity.RIGHT | Gravity.END);
                                    moneyInfo.setPadding(0, 0, (int) ScreenUtils.dpToPx(8, getActivity()), 0);
                                    moneyInfo.setText(getResources().getString(R.string.red_packet_price_warn_low, StringUtils.parseFloat(sizeCount) / 10));
                                    sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
                                    sendButton.setEnabled(false);
                                } else {
                                    priceInvalid= false;
                                    if(moneyGoldCount >= StringUtils.parseInt(sizeCount) / 10 && !sizeCount.equals("") && StringUtils.parseInt(sizeCount) >= 1) {
                                        sizeInvalid = false;
                                    }
                                    moneyInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                                    moneyInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                                    moneyInfo.setGravity(Gravity.LEFT | Gravity.START);
                                    moneyInfo.setPadding(0, 0, 0, 0);
                                    moneyInfo.setText(getResources().getText(R.string.red_packet_price_info_anchor));
                                    // Sending is enabled only when the count and phrase flags are
                                    // also clear; otherwise the button keeps its current state.
                                    if (!sizeInvalid && !cmdInvalid) {
                                        sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender);
                                        sendButton.setEnabled(true);
                                    }
                                }
                            }
                            // Mirrors the amount into the spend display, whose own watcher caps it
                            // at maxMoney.
                            moneyPriceValue.setText(s.toString());

                        } else {
                            // An empty amount blocks sending, shows "0" as the spend, and restores
                            // the neutral hint.
                            priceInvalid = true;
                            moneyPriceValue.setText("0");
                            moneyInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                            moneyInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                            moneyInfo.setGravity(Gravity.LEFT | Gravity.START);
                            moneyInfo.setPadding(0, 0, 0, 0);
                            moneyInfo.setText(getResources().getText(R.string.red_packet_price_info_anchor));
                            sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
                            sendButton.setEnabled(false);
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        moneyValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Count watcher. Before each edit the amount hint is reset to neutral; all checks run in
        // afterTextChanged.
        sizeValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                moneyInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                moneyInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                moneyInfo.setText(getResources().getText(R.string.red_packet_price_info_anchor));
                moneyInfo.setGravity(Gravity.LEFT | Gravity.START);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!s.toString().isEmpty()) {
                    // A leading zero followed by a digit collapses to "0", e.g. "07". The return
                    // leaves validation to the re-entrant call.
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                        sizeValue.setText(s.subSequence(0, 1));
                        sizeValue.setSelection(1);
                        return;
                    } else {
                        String moneyCount = moneyValue.getText().toString();
                        // Resets the count hint background when the amount is empty or negative.
                        if (moneyCount.equals("") || Float.valueOf(moneyCount) < 0) {
                            sizeInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                        }
                        // Keeps the cursor at the end after each edit.
                        sizeValue.setSelection(s.length());
                        /* 红包size上限为1000 */
                        if (StringUtils.parseFloat(s.toString()) > maxSize) {
                            // Over maxSize the field is cut to its first three characters, e.g.
                            // "1500" becomes "150", or to two if those three still exceed the
                            // limit. A warning is shown and sizeInvalid is set.
                            if (StringUtils.parseFloat(s.subSequence(0, 3).toString()) > maxSize) {
                                sizeValue.setText(s.subSequence(0, 2));
                                sizeValue.setSelection(2);
                            } else {
                                sizeValue.setText(s.subSequence(0, 3));
                                sizeValue.setSelection(3);
                            }
                            sizeInvalid = true;
                            sizeInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_warn_txt));
                            sizeInfo.setText(getResources().getString(R.string.red_packet_size_warn));
                            sizeInfo.setGravity(Gravity.RIGHT | Gravity.END);
                        } else if (StringUtils.parseInt(s.toString()) < 1) {
                            sizeInvalid = true;
                            sizeInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_warn_txt));
                            sizeInfo.setText(getResources().getString(R.string.red_packet_size_warn_low));
                            sizeInfo.setGravity(Gravity.RIGHT | Gravity.END);
                            sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
                            sendButton.setEnabled(false);
                        } else if (!moneyCount.equals("") && StringUtils.parseFloat(moneyCount) > 0.01 && StringUtils.parseFloat(moneyCount) / StringUtils.parseFloat(s.toString()) < 0.1) {
                            // 红包包均值 最小0.1币
                            sizeInvalid = true;
                            // Reached when the amount is above 0.01 and the average is below 0.1.
                            // For amount 2 and count 30, 2 / 30 ≈ 0.067, and the warning shows the
                            // largest allowed count, (int)(2 / 0.1) = 20.
                            sizeInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_warn_txt));
                            sizeInfo.setText(getResources().getString(R.string.red_packet_size_limit_low, (int) (Float.valueOf(moneyCount) / 0.1)));
                            sizeInfo.setGravity(Gravity.RIGHT | Gravity.END);
                            sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
                            sendButton.setEnabled(false);
                        } else {
                            // Count accepted. Sending is enabled when the phrase is valid and
                            // either the amount flag is clear or the average exceeds 0.1.
                            sizeInvalid = false;
                            sizeInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                            sizeInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                            sizeInfo.setText(getResources().getString(R.string.red_packet_size_info));
                            sizeInfo.setGravity(Gravity.LEFT | Gravity.START);
                            if ((!priceInvalid || StringUtils.parseFloat(moneyCount) / StringUtils.parseFloat(s.toString()) > 0.1) && !cmdInvalid) {
                                sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender);
                                sendButton.setEnabled(true);
                            }
                        }
                    }

                } else {
                    // An empty count blocks sending and restores the neutral count hint.
                    sizeInvalid = true;
                    sizeInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                    sizeInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                    sizeInfo.setText(getResources().getString(R.string.red_packet_size_info));
                    sizeInfo.setGravity(Gravity.LEFT | Gravity.START);
                    sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
                    sendButton.setEnabled(false);
                }
            }
        });

        // isCmdPreset set to true means a phrase is required. Each tap flips the mode and restyles
        // the phrase row to match.
        selectCmdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text first runs the phrase watcher with an empty string, which sets
                // cmdInvalid and disables sending. The branch below then sets the final state for
                // the new mode.
                cmdValue.setText("");
                // Phrase mode is being turned off: the field is disabled and grayed, the phrase no
                // longer blocks sending, and the button is re-enabled if amount and count are
                // valid.
                if (isCmdPreset) {
                    cmdInvalid = false;
                    cmdValue.setEnabled(false);
                    cmdSelect.setImageResource(R.drawable.redpacket_set_preselect_cmd);
                    cmdTxt.setBackgroundColor(getResources().getColor(R.color.redpacket_size_alpha));
                    cmdValue.setBackgroundColor(getResources().getColor(R.color.redpacket_size_alpha));
                    cmdTxt.setTextColor(getResources().getColor(R.color.redpacket_price_txt_gray));
                    cmdValue.setHintTextColor(getResources().getColor(R.color.redpacket_price_hint_gray));
                    cmdLayout.setBackgroundResource(R.drawable.bg_red_packet_txt_gray);
                    cmdInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                    cmdInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                    cmdInfo.setGravity(Gravity.LEFT | Gravity.START);
                    cmdInfo.setPadding(0, 0, 0, 0);
                    cmdInfo.setText(getResources().getString(R.string.red_packet_cmd_info_ns));
                    isCmdPreset = false;
                    if (!priceInvalid && !sizeInvalid) {
                        sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender);
                        sendButton.setEnabled(true);
                    }
                } else {
                    // Phrase mode is being turned on: the now-empty field blocks sending until a
                    // phrase is entered.
                    cmdInvalid = true;
                    cmdValue.setEnabled(true);
                    cmdSelect.setImageResource(R.drawable.redpacket_set_select_cmd);
                    cmdTxt.setBackgroundColor(getResources().getColor(R.color.white));
                    cmdValue.setBackgroundColor(getResources().getColor(R.color.white));
                    cmdTxt.setTextColor(getResources().getColor(R.color.redpacket_price_txt));
                    cmdValue.setHintTextColor(getResources().getColor(R.color.redpacket_price_hint));
                    cmdLayout.setBackgroundResource(R.drawable.bg_red_packet_txt);
                    cmdInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                    cmdInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                    cmdInfo.setGravity(Gravity.LEFT | Gravity.START);
                    cmdInfo.setPadding(0, 0, 0, 0);
                    cmdInfo.setText(getResources().getString(R.string.red_packet_cmd_info));
                    isCmdPreset = true;
                    sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
                    sendButton.setEnabled(false);
                }
            }
        });

        // Phrase watcher. After each edit it checks the text with ISensitiveWordsCore and updates
        // cmdInvalid and the send button.
        cmdValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps the cursor at the end after each edit.
                cmdValue.setSelection(s.length());
                // Text flagged as highly sensitive blocks sending and shows the warning
                // right-aligned.
                if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(s.toString())) {
                    cmdInvalid = true;
                    cmdInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_warn_txt));
                    cmdInfo.setGravity(Gravity.RIGHT | Gravity.END);
                    cmdInfo.setPadding(0, 0, (int) ScreenUtils.dpToPx(8, getActivity()), 0);
                    cmdInfo.setText(getResources().getText(R.string.red_packet_cmd_warn));
                    sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
                    sendButton.setEnabled(false);
                } else {
                    // An empty phrase blocks sending; this also runs when the toggle clears the
                    // field.
                    if (s.toString().equals("")) {
                        cmdInvalid = true;

                        cmdInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                        cmdInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                        cmdInfo.setGravity(Gravity.LEFT | Gravity.START);
                        cmdInfo.setPadding(0, 0, 0, 0);
                        cmdInfo.setText(getResources().getText(R.string.red_packet_cmd_info));
                        sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
                        sendButton.setEnabled(false);
                    } else {
                        // A non-empty, accepted phrase enables sending only when amount and count
                        // are valid.
                        cmdInvalid = false;
                        cmdInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                        cmdInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                        cmdInfo.setGravity(Gravity.LEFT | Gravity.START);
                        cmdInfo.setPadding(0, 0, 0, 0);
                        cmdInfo.setText(getResources().getText(R.string.red_packet_cmd_info));
                        if (!priceInvalid && !sizeInvalid) {
                            sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender);
                            sendButton.setEnabled(true);
                        }
                    }
                }
            }
        });

        // Caps the spend display the same way the amount field is capped. setText re-enters this
        // watcher with the shorter text.
        moneyPriceValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.parseFloat(s.toString()) > maxMoney) {
                    if (StringUtils.parseFloat(s.subSequence(0, 4).toString()) > maxMoney) {
                        moneyPriceValue.setText(s.subSequence(0, 3));
                    } else {
                        moneyPriceValue.setText(s.subSequence(0, 4));
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The statistics report is sent on every tap, before the login check.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51027", "0004", statsProperty);
                // Users who are not logged in get a login prompt, when that API is available, and
                // nothing is sent.
                if (!isLogined()) {
                    if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                    }
                    return;
                }
                // The inputs are rechecked in order, and the first failure shows a toast and
                // stops. Sending also needs a positive top-mic id from the channel controller.
                if (moneyValue.getText().toString().equals("")) {
                    toast(R.string.red_packet_price_not_write);
                    return;
                } else if (sizeValue.getText().toString().equals("")) {
                    toast(R.string.red_packet_size_not_write);
                    return;
                } else if (StringUtils.parseFloat(moneyValue.getText().toString()) > maxMoney) {
                    toast(R.string.red_packet_price_limit);

                    return;
                } else if (StringUtils.parseInt(sizeValue.getText().toString()) > maxSize) {
                    // 红包size上限为1000
                    toast(R.string.red_packet_size_limit);
                    return;
                } else if (isCmdPreset && cmdValue.getText().toString().equals("")) {
                    toast(R.string.red_packet_cmd_not_write);
                    return;
                } else if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(cmdValue.getText().toString())) {
                    toast(R.string.red_packet_cmd_limit);
                    return;
                } else if (CoreManager.getChannelController().getCurrentTopMicId() <= 0) {
                    toast(R.string.red_packet_mic_top_limit);
                    return;
                }
                // 2 is sent when a phrase is required and 1 when it is not.
                int cmdType = isCmdPreset ? 2 : 1;
                // The amount is multiplied by 1000 and rounded to long, so "12.5" is sent as
                // 12500.
                CoreManager.getCore(RedPacketCore.class).reqRedPacket(CoreManager.getChannelController().getCurrentTopMicId(), 2, realPopularity,
                        cmdType, (long) Math.round(StringUtils.parseFloat(moneyValue.getText().toString()) * 1000)
                        , StringUtils.parseInt(sizeValue.getText().toString()), cmdValue.getText().toString());
                // Shows the overlay and posts the 5-second timeout. The overlay is hidden again by
                // a response, an error or the timeout.
                setLoadingVisible(true);
            }
        });

        // Tapping outside the card hides the keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity(), keyboardLayout);
            }
        });

        // Must run before releasePreInfo below, which needs keyboardLayout to install the preset
        // phrase keyboard.
        setupKeyboard(view);

        // Preset info is applied only when the arguments hold a parcelable under this key.
        if (args != null && args.getParcelable("presetpckateinfo") != null) {
            presetInfo = args.getParcelable("presetpckateinfo");
            releasePreInfo(presetInfo);
        }

        // Phrase mode starts on with an empty phrase, so sending starts disabled.
        if (isCmdPreset && cmdValue.getText().toString().equals("")) {
            sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
            sendButton.setEnabled(false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Opens the keyboard on the amount field 300 ms after the view is created. The null check
        // covers the case where inflation failed.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (moneyValue != null) {
                    KeyboardUtils.showKeyboard(getActivity(), moneyValue);
                }
            }
        }, 300);
    }

    /**
     * Applies preset values from the server. It is called from onCreateView once the views and
     * keyboardLayout exist, because it touches anchorLayout, cmdValue and keyboardLayout.
     */
    public void releasePreInfo(RedPacketPresetInfo presetInfo) {
        if (presetInfo != null) {
            // Negative values are ignored, so realPopularity keeps its previous value, 0 by
            // default.
            if (presetInfo.getRealPopularity() >= 0) {
                realPopularity = presetInfo.getRealPopularity();
            }

            // Only positive minimums are taken, and they are cast to int.
            if (presetInfo.getRedPacketMinAmount() > 0) {
                redPacketMinAmount = (int) presetInfo.getRedPacketMinAmount();
            }

            // The tip shows only when the preset asks for it and the key is not marked for today.
            // The instance is created once and reused, and it is attached to the activity and
            // anchored to the card before its text is set.
            if (presetInfo.getGoldRemind()) {
                if (!ViewUtils.isMarkedToday(TIP_SHOW_TODAY_KEY)) {
                    if (vaultTipDialog == null) {
                        vaultTipDialog = new VaultTipFragment();
                    }
                    vaultTipDialog.attach(getActivity());
                    vaultTipDialog.attachView(null, anchorLayout);
                    vaultTipDialog.show();
                    vaultTipDialog.vaultTipText.setText(presetInfo.getRemindText());
                    vaultTipDialog.vaultTipText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewUtils.markToday(TIP_SHOW_TODAY_KEY);
                        }
                    });
                }

            }

            // Installs a radio-style phrase keyboard. Choosing an item writes it into cmdValue,
            // which runs the phrase watcher. Empty strings are removed through the list's own
            // iterator before the list is handed over.
            if (presetInfo.getWords() != null && keyboardLayout != null) {
                KeyboardRadioView keyboardRadioView = new KeyboardRadioView(getActivity());
                keyboardLayout.setKeyboardView(keyboardRadioView);
                keyboardRadioView.setOnItemClick(new KeyboardRadioView.ItemClickListener() {
                    @Override
                    public void onClick(int position, String itemname) {
                        cmdValue.setText(itemname);
                    }
                });
                List<String> presetWords = presetInfo.getWords();
                Iterator<String> iterator = presetWords.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if ("".equals(next)) {
                        iterator.remove();
                    }
                }
                keyboardRadioView.setSelectList(presetWords);
            }
            // Describes this page for RedPacketPropertyHolder callers: its class name, not
            // loading, no packet id, and category S.
            redPacketProperty.className = this.getClass().getCanonicalName();
            redPacketProperty.loading = false;
            redPacketProperty.redPacketId = null;
            redPacketProperty.category = PageCategory.S;
        }
    }

    /**
     * Adds a KeyboardSelectLayout for cmdValue to the root view, full size and aligned to the
     * bottom. The cast requires the inflated root to be a ViewGroup.
     */
    private void setupKeyboard(final View contentView) {
        keyboardLayout = new KeyboardSelectLayout(getActivity(), cmdValue);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((ViewGroup) contentView).addView(keyboardLayout, lp);

        keyboardLayout.setOnKeyboardListener(new KeyboardSelectLayout.KeyboardListener() {
            @Override
            public void onKeyboardStateChanged(boolean show) {
                // Only in landscape: while the keyboard shows, the card loses its centering and is
                // pinned to the top with a -120 dp margin; when the keyboard hides, it is centered
                // again. addRule(rule, 0) removes a rule.
                if (show) {
                    if (isLandScape()) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) anchorLayout.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.topMargin = DensityUtils.dip2px(getActivity(), -120);
                        anchorLayout.requestLayout();
                    }
                } else {
                    if (isLandScape()) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) anchorLayout.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        params.topMargin = 0;
                        anchorLayout.requestLayout();
                    }
                }
            }

            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                // When a field gains focus, the amount and count hints return to neutral if those
                // fields are valid and below their limits. The amount hint here uses the text that
                // includes redPacketMinAmount.
                if (hasFocus) {
                    float moneyGoldCount = StringUtils.parseFloat(moneyValue.getText().toString());
                    if (moneyGoldCount < maxMoney && !priceInvalid) {
                        moneyInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                        moneyInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                        moneyInfo.setGravity(Gravity.LEFT | Gravity.START);
                        moneyInfo.setPadding(0, 0, 0, 0);
                        moneyInfo.setText(getResources().getString(R.string.red_packet_price_info, redPacketMinAmount));
                    }

                    if (StringUtils.parseFloat(sizeValue.getText().toString()) < maxSize && !sizeInvalid) {
                        sizeInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                        sizeInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                        sizeInfo.setText(getResources().getString(R.string.red_packet_size_info));
                        sizeInfo.setGravity(Gravity.LEFT | Gravity.START);
                    }
                }
            }
        });
    }

    private boolean isLandScape() {
        // Returns false when the fragment has no activity, so the keyboard listener makes no
        // layout change.
        return getActivity() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside the card cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.slide_shake_animation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the dialog window also goes full screen.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // No dimming behind the dialog, and the window fills the screen from the bottom with
        // keyboard resize.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // The back key is consumed on both down and up events, so the dialog closes only
                // through the close button, an outside touch or a successful send.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment only if none is registered under this tag, so repeated calls do not
        // stack dialogs. commitAllowingStateLoss lets it show after the activity has saved state,
        // and any exception is logged rather than thrown.
        if (manager.findFragmentByTag(tag) == null) {
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                MLogger.error(this, "checkFragmentManager IllegalStateException " + e);
            } catch (Exception e) {
                MLogger.error(this, "checkFragmentManager Exception " + e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 红包请求错误或超时
     */
    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onRedPacketReqError() {
        // Also run by reqTimeoutRunnable 5 seconds after sending. Hiding the overlay also cancels
        // any pending timeout.
        toast("连接超时,请重试");
        setLoadingVisible(false);
    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onSendRedPacketRsp(int code, long redId, Map<String, String> map) {
        // Hiding the overlay first cancels the timeout, so a late timeout does not toast after a
        // response.
        setLoadingVisible(false);

        // Code 0 closes the dialog, 1 shows the server's "errmsg" or a generic failure, and 2
        // reports an empty vault. Any other code only hides the overlay.
        if (code == 0) {
            toast(R.string.red_packet_send_success, Toast.LENGTH_SHORT);
            dismiss();

        } else if (code == 1) {
            if (map != null && map.get("errmsg") != null) {
                toast(map.get("errmsg"));
            } else {
                toast(R.string.red_packet_send_fail);
            }
        } else if (code == 2) {
            toast(R.string.red_packet_vault_not_enough);
        }
    }

    @Override
    public void dismiss() {
        // Notifies IRedPacketClient listeners with "freeSetFragment" and cancels the timeout so it
        // cannot fire after the dialog closes.
        CoreManager.notifyClients(IRedPacketClient.class, "freeSetFragment");
        getHandler().removeCallbacks(reqTimeoutRunnable);
        super.dismiss();
    }

    private void setLoadingVisible(boolean visible) {
        // The overlay may be null if inflation failed; the timeout is still managed.
        if (loadingContainer != null) {
            loadingContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (visible) {
            // Each call with true posts another timeout. removeCallbacks drops every pending post
            // of this runnable.
            getHandler().postDelayed(reqTimeoutRunnable, 5000L);
        } else {
            getHandler().removeCallbacks(reqTimeoutRunnable);
        }
    }

    /**
     * Shared by setLoadingVisible and dismiss on the same handler; when it runs, it follows the
     * request-error path.
     */
    Runnable reqTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onRedPacketReqError();
        }
    };

    @Override
    public RedPacketProperty getRedPacketProperty() {
        // The fields are filled only if releasePreInfo ran with preset info; otherwise the
        // defaults remain.
        return redPacketProperty;
    }
}
