/*
 * Shows a bottom dialog where a logged-in user enters a red-packet amount and either a custom
 * phrase or a preset one, checks both as they are typed, and sends the request through
 * RedPacketCore. Text watchers on the amount and phrase inputs keep two flags, priceInvalid and
 * cmdInvalid. Each place that enables the send button checks that both flags are clear. Presets
 * from the arguments (minimum amount, popularity, yesterday's top sender, phrase words) are
 * applied by releasePreInfo after initKeyboard has built the phrase keyboard. Sending shows a
 * loading layer and a 5-second timeout task; the response callback, the timeout or dismiss removes
 * that task.
 */
package com.yy.mobile.ui.redpacket.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.redpacket.PageCategory;
import com.yy.mobile.ui.redpacket.RedPacketProperty;
import com.yy.mobile.ui.redpacket.RedPacketPropertyHolder;
import com.yy.mobile.ui.shortcutRecharge.ShortCutRechargeController;
import com.yy.mobile.ui.utils.CountFormatter;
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
 * Implements RedPacketPropertyHolder by handing out redPacketProperty, which releasePreInfo fills
 * once presets are applied.
 */
public class RedPacketUserSetPopupComponent extends BasePopupComponent implements RedPacketPropertyHolder {
    private final static String TAG = "RedPacketUserSetPopupComponent";

    /**
     * Root of the inflated layout; it stays null if inflation failed, and onPreRedPacketReqError
     * only acts once it is set.
     */
    private View view;

    //loading层
    private RelativeLayout loadingContainer;

    private TextView moneyPriceValue;  //金额显示
    private EditText moneyValueInput;  //价格输入框
    private TextView moneyInfo; //关于价格的提示文案：价格范围以及警告
    private TextView cmdText; //预置口令的标题文案
    private EditText cmdValueInput; //口令输入框
    private RecycleImageView cmdSelectIcon;
    private TextView cmdInfo;   //关于口令的提示文案：口令长度以及警告
    private Button sendButton;  //赠送按钮
    private RecycleImageView closeButton;
    private RecycleImageView infoButton;
    private TextView topInfo;  //昨日红包之最的提示信息
    /**
     * Read from the arguments under the key "presetpckateinfo" in onCreateView and passed to
     * releasePreInfo.
     */
    private RedPacketPresetInfo presetInfo; //预配置拉取的红包信息
    //软键盘弹出时的选择布局
    private KeyboardSelectLayout keyboardLayout;
    private RelativeLayout userLayout;
    private RelativeLayout cmdLayout;
    private RelativeLayout selectCmdLayout;
    /**是否使用自定义口令*/
    private boolean cmdDefault = true;
    //真实人气值
    private long realPopularity;
    //最小的红包金额
    private int redPacketMinAmount = 20;
    //定时拉取是否超时
    private boolean overTime = true;
    /**
     * Static, so every instance shares it; onCreateView writes the current top channel sid under
     * "key1" and the send click reports it.
     */
    public static final Property statProperty = new Property();


    /**
     * 红包相关属性
     */
    RedPacketProperty redPacketProperty = new RedPacketProperty();
    //最大金额为8888
    private float maxAmount = 8888.00f;
    //自定义价格不合理
    private boolean priceInvalid = true;
    //自定义口令不合理
    private boolean cmdInvalid = true;

    //检测请求是否超时
    Runnable reqTimeoutTask = new Runnable() {
        @Override
        public void run() {

            // showLoading(true) posts this task with a 5000 ms delay; if no response removes it
            // first, the request is treated as failed.
            onRedPacketReqError();

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        // Changes the host activity's window, not only the dialog's: it resizes for the soft
        // keyboard and starts with the keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //延迟弹出价格输入框的软键盘
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after the view exists; the null check covers the case where
                // inflation failed and the input field was never assigned.
                if (moneyValueInput != null) {
                    KeyboardUtils.showSoftKeyboard(getActivity(), moneyValueInput);
                }
            }
        }, 300);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Runs on every view creation, so statProperty always holds the channel of the latest
        // opening.
        statProperty.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));

        Bundle arguments = getArguments();

        // If inflation throws, the error is logged and null is returned, so none of the listeners
        // below are attached.
        try {
            view = inflater.inflate(R.layout.redpacket_set_layout_user, container, false);
        } catch (Throwable t) {
            MLogger.error(this, t.getMessage());
            return null;
        }

        //loading层拦截点击事件
        loadingContainer = (RelativeLayout) view.findViewById(R.id.loading_container);
        // The empty listener consumes taps on the loading layer, so controls beneath it cannot be
        // used while a request is pending.
        loadingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        userLayout = (RelativeLayout) view.findViewById(R.id.redpacket_user_layout);

        closeButton = (RecycleImageView) view.findViewById(R.id.redpacket_set_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        infoButton = (RecycleImageView) view.findViewById(R.id.redpacket_set_info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the info popup on the same fragment manager, on top of this dialog.
                ViewUtils.showPopup(getActivity(), getFragmentManager(), RedPacketInfoPopupComponet.class, "RedPacketUserSetPopupComponent");
            }
        });

        moneyValueInput = (EditText) view.findViewById(R.id.redpacket_set_money_value);
        moneyInfo = (TextView) view.findViewById(R.id.redpacket_set_money_info);
        moneyValueInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                MLogger.info(this, s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //对小数点处理
                if (s.toString().contains(".")
                        && s.length() - 1 - s.toString().indexOf(".") > 1) {
                    // Allows one decimal digit: "12.345" has three digits after the point and is
                    // cut to "12.3". setText runs this watcher again with the shorter text, which
                    // then reaches the later branches.
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                    moneyValueInput.setText(s);
                    moneyValueInput.setSelection(s.length());
                    //对起始位置是.的处理
                } else if (s.toString().trim().substring(0).equals(".")) {
                    // A lone "." becomes "0." with the cursor at the end.
                    s = "0" + s;
                    moneyValueInput.setText(s);
                    moneyValueInput.setSelection(s.length());
                } else if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    // A leading zero followed by a digit, e.g. "05", is cut back to "0"; "0.5"
                    // passes because its second character is the point.
                    moneyValueInput.setText(s.subSequence(0, 1));
                    moneyValueInput.setSelection(1);
                } else if (s.toString().isEmpty() || overTime) {
                    if (overTime) {
                        moneyPriceValue.setText(s.toString());
                    } else {
                        priceInvalid = true;
                        moneyPriceValue.setText("0");
                        moneyInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                        moneyInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                        moneyInfo.setGravity(Gravity.START);
                        moneyInfo.setPadding(0, 0, 0, 0);
                        moneyInfo.setText(getResources().getString(R.string.red_packet_price_info, redPacketMinAmount));

                    }

                } else {
                    // Above the maximum, the text is cut to four characters if those parse within
                    // the limit, else to three: "88889" becomes "8888", while "9000" becomes
                    // "900". The new text runs this watcher again.
                    if (StringUtils.safeParseFloat(s.toString()) > maxAmount) {
                        if (StringUtils.safeParseFloat(s.subSequence(0, 4).toString()) > maxAmount) {
                            moneyValueInput.setText(s.subSequence(0, 3));
                            moneyValueInput.setSelection(3);
                        } else {
                            moneyValueInput.setText(s.subSequence(0, 4));
                            moneyValueInput.setSelection(4);
                        }

                        moneyInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_warn_txt));
                        moneyInfo.setGravity(Gravity.END);
                        moneyInfo.setPadding(0, 0, (int) ScreenUtils.convertDpToPixel(8.0f, getActivity()), 0);
                        moneyInfo.setText(getResources().getString(R.string.red_packet_price_warn, (int) maxAmount));

                    } else if (StringUtils.safeParseFloat(s.toString()) < redPacketMinAmount) {
                        priceInvalid = true;
                        moneyInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_warn_txt));
                        moneyInfo.setGravity(Gravity.END);
                        moneyInfo.setPadding(0, 0, (int) ScreenUtils.convertDpToPixel(8.0f, getActivity()), 0);
                        moneyInfo.setText(getResources().getString(R.string.red_packet_price_warn_low_int, redPacketMinAmount));
                        moneyPriceValue.setText(s.toString());
                        sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
                        sendButton.setEnabled(false);
                    } else {
                        // In range, e.g. "50" with minimum 20: the warning is cleared, and send is
                        // enabled only if the phrase is also valid.
                        priceInvalid = false;
                        moneyInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                        moneyInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                        moneyInfo.setGravity(Gravity.START);
                        moneyInfo.setPadding(0, 0, 0, 0);
                        moneyInfo.setText(getResources().getString(R.string.red_packet_price_info, redPacketMinAmount));
                        if (!cmdInvalid) {
                            sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender);
                            sendButton.setEnabled(true);
                        }
                    }
                    // Copies the text to the display; that view's own watcher applies the same
                    // length cut.
                    moneyPriceValue.setText(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                MLogger.info(this, editable.toString());

            }
        });
        moneyValueInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

		cmdText = (TextView) view.findViewById(R.id.redpacket_set_cmd_txt);
        cmdSelectIcon = (RecycleImageView) view.findViewById(R.id.redpacket_set_cmd_select);
        cmdValueInput = (EditText) view.findViewById(R.id.redpacket_set_cmd_value);
		cmdInfo = (TextView) view.findViewById(R.id.redpacket_set_cmd_info);
        cmdLayout = (RelativeLayout) view.findViewById(R.id.redpacket_cmd_layout);
        selectCmdLayout = (RelativeLayout) view.findViewById(R.id.redpacket_set_select_cmd_layout);

        selectCmdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the plain range hint when the amount is valid and below the maximum,
                // removing any leftover warning style.
                if (StringUtils.safeParseFloat(moneyValueInput.getText().toString()) < maxAmount && !priceInvalid) {
                    moneyInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                    moneyInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                    moneyInfo.setGravity(Gravity.START);
                    moneyInfo.setPadding(0, 0, 0, 0);
                    moneyInfo.setText(getResources().getString(R.string.red_packet_price_info, redPacketMinAmount));

                }

                //一旦改变使用哪种口令，清空口令输入框的内容
                cmdValueInput.setText("");
                // The setText("") above has already run the phrase watcher, which marks empty text
                // invalid and disables send; each branch here then overrides that. When cmdDefault
                // is true (custom mode), switching to preset mode makes the phrase not required,
                // so the input is greyed and disabled and send depends only on the price.
                if (cmdDefault) {
                    cmdInvalid = false;
                    cmdValueInput.setEnabled(false);
                    cmdSelectIcon.setImageResource(R.drawable.redpacket_set_preselect_cmd);

                    //口令输入框置为不可编辑状态
                    cmdText.setBackgroundColor(getResources().getColor(R.color.redpacket_size_alpha));
                    cmdValueInput.setBackgroundColor(getResources().getColor(R.color.redpacket_size_alpha));
                    cmdText.setTextColor(getResources().getColor(R.color.redpacket_price_txt_gray));
                    cmdValueInput.setHintTextColor(getResources().getColor(R.color.redpacket_price_hint_gray));
                    cmdLayout.setBackgroundResource(R.drawable.bg_red_packet_txt_gray);
                    cmdInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                    cmdInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                    cmdInfo.setGravity(Gravity.START);
                    cmdInfo.setPadding(0, 0, 0, 0);
                    cmdInfo.setText(getResources().getString(R.string.red_packet_cmd_info_ns));
                    // Flipped so the next tap takes the other branch.
                    cmdDefault = false;
                    if (!priceInvalid) {
                        sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender);
                        sendButton.setEnabled(true);
                    }
                } else {
                    // Back to custom mode: a new phrase must be typed, so the phrase is invalid
                    // and send stays disabled until the phrase watcher accepts text.
                    cmdInvalid = true;
                    cmdValueInput.setEnabled(true);
                    //口令输入框置为可编辑状态
                    cmdSelectIcon.setImageResource(R.drawable.redpacket_set_select_cmd);
                    cmdText.setBackgroundColor(getResources().getColor(R.color.white));
                    cmdValueInput.setBackgroundColor(getResources().getColor(R.color.white));
                    cmdText.setTextColor(getResources().getColor(R.color.redpacket_price_txt));
                    cmdValueInput.setHintTextColor(getResources().getColor(R.color.redpacket_price_hint));
                    cmdLayout.setBackgroundResource(R.drawable.bg_red_packet_txt);
                    cmdInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                    cmdInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                    cmdInfo.setGravity(Gravity.START);
                    cmdInfo.setPadding(0, 0, 0, 0);
                    cmdInfo.setText(getResources().getString(R.string.red_packet_cmd_info));

                    cmdDefault = true;
                    sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
                    sendButton.setEnabled(false);
                }
            }
        });
        cmdValueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the cursor at the end, including after a preset word is put in by the
                // keyboard list.
                cmdValueInput.setSelection(editable.length());
                // A phrase with a high-sensitivity word blocks sending and shows a warning aligned
                // to the end with an 8 dp right padding.
                if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(editable.toString())) {
                    cmdInvalid = true;
                    cmdInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_warn_txt));
                    cmdInfo.setGravity(Gravity.END);
                    cmdInfo.setPadding(0, 0, (int) ScreenUtils.convertDpToPixel(8.0f, getActivity()), 0);
                    cmdInfo.setText(getResources().getText(R.string.red_packet_cmd_warn));
                    sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
                    sendButton.setEnabled(false);
                } else if (editable.toString().equals("")) {
                    cmdInvalid = true;
                    cmdInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                    cmdInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                    cmdInfo.setGravity(Gravity.START);
                    cmdInfo.setPadding(0, 0, 0, 0);
                    cmdInfo.setText(getResources().getText(R.string.red_packet_cmd_info));
                    sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
                    sendButton.setEnabled(false);
                } else {
                    cmdInvalid = false;
                    cmdInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                    cmdInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                    cmdInfo.setGravity(Gravity.START);
                    cmdInfo.setPadding(0, 0, 0, 0);
                    cmdInfo.setText(getResources().getText(R.string.red_packet_cmd_info));
                    // A valid phrase enables send only if the amount is also valid.
                    if (!priceInvalid) {
                        sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender);
                        sendButton.setEnabled(true);
                    }
                }

            }
        });
		moneyPriceValue = (TextView) view.findViewById(R.id.redpacket_set_money_price_value);
        moneyPriceValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same cut as the amount input, applied to the display: more than the maximum
                // keeps four characters if they parse within it, else three. Its setText runs this
                // watcher again.
                if (StringUtils.safeParseFloat(s.toString()) > maxAmount) {
                    if (StringUtils.safeParseFloat(s.subSequence(0, 4).toString()) > maxAmount) {
                        moneyPriceValue.setText(s.subSequence(0, 3));
                    } else {
                        moneyPriceValue.setText(s.subSequence(0, 4));
                    }

                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        sendButton = (Button) view.findViewById(R.id.redpacket_set_send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistic is reported on every tap, before any check, so rejected taps are
                // counted too.
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51027", "0003", statProperty);

                // The checks run in order (login, empty amount, overTime, minimum, maximum, empty
                // custom phrase, sensitive word, a top mic id above zero), and the first one that
                // fails stops the tap. While overTime is set, a tap only clears the flag and sends
                // nothing.
                if(!isLogined()) {
                    //登录后才能使用该功能
                    if(CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                    }
                } else if (moneyValueInput.getText().toString().equals("")) {
                    // 价格未填写

                    toast(R.string.red_packet_price_not_write);

                } else if (overTime) {
                    // 超时状态，重置标记
                    overTime = false;
                } else if (StringUtils.safeParseFloat(moneyValueInput.getText().toString()) < redPacketMinAmount) {
                    //低于最小金额
                    toast(R.string.red_packet_price_limit_low);

                } else if (StringUtils.safeParseFloat(moneyValueInput.getText().toString()) > maxAmount) {
                    //价格超过最大值
                    toast(R.string.red_packet_price_limit);

                } else if (cmdDefault && cmdValueInput.getText().toString().equals("")) {
                    //自定义口令未填写

                    toast(R.string.red_packet_cmd_not_write);

                }else if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(cmdValueInput.getText().toString())){
                	//有高敏感词的口令不给过
                	toast(R.string.red_packet_cmd_limit);
                } else if (CoreManager.getChannelController().getCurrentTopMicId() <= 0) {
                    // 房间没有人坐到主播位
                    toast(R.string.red_packet_mic_top_limit);

                } else {
                    // Type 2 when the custom phrase is used (cmdDefault true), 1 in preset mode.
                    int redPacketType = cmdDefault ? 2 : 1;
                    // The amount is multiplied by 1000 and rounded, e.g. "20.5" becomes 20500; the
                    // current phrase text is sent as is.
                    CoreManager.getCore(RedPacketCore.class).reqRedPacket(CoreManager.getChannelController().getCurrentTopMicId(),
                            1, realPopularity, redPacketType, (long) Math.round(StringUtils.safeParseFloat(moneyValueInput.getText().toString()) * 1000), 0, cmdValueInput.getText().toString());
                    // Shows the blocking layer and starts the 5 s timeout that onSendRedPacketRsp
                    // or onRedPacketReqError cancels.
                    showLoading(true);
                }
            }
        });

        topInfo = (TextView) view.findViewById(R.id.redpacket_set_top_info);
        // Stays hidden unless releasePreInfo finds a top sender with a positive amount.
        topInfo.setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the root, outside the form, hides the soft keyboard.
                KeyboardUtils.hideSoftKeyboard(getActivity(), keyboardLayout);
            }
        });

        //不响应
        userLayout.setOnClickListener(new View.OnClickListener() {
            // The empty listener consumes taps inside the form so they do not reach the root's
            // keyboard-hiding listener.
            @Override
            public void onClick(View v) {

            }
        });

        // This runs before releasePreInfo in onCreateView, so keyboardLayout exists when the
        // preset word list is attached.
        initKeyboard(view);

        // Presets are applied only when the arguments carry the parcelable; otherwise the defaults
        // (minimum 20, overTime true) remain.
        if (arguments != null && arguments.getParcelable("presetpckateinfo") != null) {
            presetInfo = arguments.getParcelable("presetpckateinfo");
            releasePreInfo(presetInfo);
        }

        // cmdDefault starts true, so on first creation send is disabled until a phrase is typed or
        // preset mode is chosen.
        if (cmdDefault && cmdValueInput.getText().toString().equals("")) {
            sendButton.setBackgroundResource(R.drawable.bg_red_packet_sender_alpha);
            sendButton.setEnabled(false);
        }

        return view;
    }

    /**
     * 初始化红包数据
     */
    public void releasePreInfo(RedPacketPresetInfo presetInfo) {
        // A null preset changes nothing, so overTime stays as it was.
        if (presetInfo != null) {
            //个人真实人气值
            if (presetInfo.getRealPopularity() >= 0) {
                // Zero is accepted and negative values are ignored, keeping the earlier
                // popularity.
                realPopularity = presetInfo.getRealPopularity();
            }

            //最小红包金额
            if (presetInfo.getRedPacketMinAmount() > 0) {
                // Only a positive minimum replaces the default; it is cast to int and the range
                // hint is redrawn with it.
                redPacketMinAmount = (int) presetInfo.getRedPacketMinAmount();
                moneyInfo.setText(getResources().getString(R.string.red_packet_price_info, redPacketMinAmount));
            }

            //昨日最大金额的昵称
            if (presetInfo.getYesterdayUserNick() != null && presetInfo.getYesterdayMaxYBAmount() > 0) {

                String nick = presetInfo.getYesterdayUserNick();
                // A nickname longer than 8 characters keeps its first 7 plus an ellipsis: a
                // 10-character name becomes 8 characters.
                if (nick.length() > 8) {
                    //昵称超过8位省略成7位大小
                    nick = nick.substring(0, 7) + "…";
                }

                SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.red_packet_send_top, nick, CountFormatter.formatCount(presetInfo.getYesterdayMaxYBAmount())));
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.redpacket_top_nick));
                //第6个字开始到5+nick.length()的昵称部分着色
                style.setSpan(span, 5, 5 + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                topInfo.setText(style);
                topInfo.setVisibility(View.VISIBLE);
            } else {
                topInfo.setVisibility(View.GONE);
            }

            //单选按钮口令
            if (presetInfo.getWords() != null && keyboardLayout != null) {
                KeyboardRadioView keyboardView = new KeyboardRadioView(getActivity());
                keyboardLayout.setKeyboardView(keyboardView);
                keyboardView.setOnItemClick(new KeyboardRadioView.ItemClickListener() {
                    @Override
                    public void onClick(int position, String word) {
                        // Picking a word fills the phrase input, which runs the phrase watcher and
                        // updates cmdInvalid and the send button.
                        cmdValueInput.setText(word);
                    }
                });

                List<String> list = presetInfo.getWords();
                // Empty words are removed with the iterator so the list shown has no blank
                // entries.
                for (Iterator<String> it = list.iterator(); it.hasNext(); ) {
                    if ("".equals(it.next())) {
                        it.remove();
                    }
                }

                keyboardView.setSelectList(list);

            }
            // Applying presets clears overTime, so the amount watcher starts checking the range
            // and the send button stops treating the next tap specially.
            overTime = false;
            // Marks the shared property as this page, category S, not loading, with no packet id.
            redPacketProperty.className = this.getClass().getCanonicalName();
            redPacketProperty.loading = false;
            redPacketProperty.redPacketId = null;
            redPacketProperty.category = PageCategory.S;
        }

    }

    public void setOverTime(boolean overTime) {
        // Lets other code switch the overTime mode that the amount watcher and send button read.
        this.overTime = overTime;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside the window cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //增加入场动画
        dialog.getWindow().setWindowAnimations(R.style.slide_shake_animation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        // Landscape hides the status bar; portrait instead resizes the layout for the keyboard.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //全屏
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        if (!isLandScape()) {
            //竖屏时软键盘弹出调整布局大小
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // The window fills the screen and the layout places the form itself.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back is consumed and the dialog stays open, so it closes by the close button, an
                // outside tap or a successful send.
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
        // The fragment is added only when none already uses the tag, so repeated calls don't stack
        // copies. commitAllowingStateLoss lets it be shown after state is saved, and any exception
        // is logged, not thrown.
        if (manager.findFragmentByTag(tag) == null) {
            try {
                FragmentTransaction trans = manager.beginTransaction();
                trans.add(this, tag);
                trans.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                MLogger.error(this, "checkFragmentManager IllegalStateException " + e);
            } catch (Exception e) {
                MLogger.error(this, "checkFragmentManager Exception " + e);
            }
        }
    }

    private void initKeyboard(View view) {

        // Creates the phrase keyboard bound to cmdValueInput and adds it as a full-size child
        // aligned to the bottom of the root, which must be a ViewGroup.
        keyboardLayout = new KeyboardSelectLayout(getActivity(), cmdValueInput);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        ((ViewGroup) view).addView(keyboardLayout, params);

        keyboardLayout.setOnKeyboardListener(new KeyboardSelectLayout.KeyboardListener() {

            @Override
            public void onKeyboardStateChanged(boolean isShowing) {
                // In landscape only, an open keyboard moves the form from centred to top-aligned,
                // raised by 80 dp when the keyboard layout is visible. Closing the keyboard
                // restores centring and a zero margin.
                if (isShowing) {
                    if (isLandScape()) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userLayout.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        if (keyboardLayout.getVisibility() == View.VISIBLE) {
                            params.topMargin = DensityUtils.dip2px(getActivity(), -80.0f);
                        }
                        userLayout.requestLayout();

                    }

                } else {
                    if (isLandScape()) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userLayout.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        params.topMargin = 0;
                        userLayout.requestLayout();

                    }
                }

            }


            @Override
            public void onFocusChanged(View view, boolean hasFocus) {
                // Gaining focus restores the plain range hint when the amount is valid and below
                // the maximum.
                if (hasFocus && StringUtils.safeParseFloat(moneyValueInput.getText().toString()) < maxAmount && !priceInvalid) {
                    moneyInfo.setBackgroundResource(R.color.redpacket_gray_bg);
                    moneyInfo.setTextColor(getContent().getResources().getColor(R.color.redpacket_price_hint));
                    moneyInfo.setGravity(Gravity.START);
                    moneyInfo.setPadding(0, 0, 0, 0);
                    moneyInfo.setText(getResources().getString(R.string.red_packet_price_info, redPacketMinAmount));
                }
            }
        });
    }

    private boolean isLandScape() {
        // Returns false with no activity, so code that checks orientation falls back to portrait
        // behaviour.
        return getActivity() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onRedPacketReqError() {
        // Reached from the client event or from reqTimeoutTask; hiding the loading layer also
        // removes the pending timeout.
        toast("连接超时,请重试");
        showLoading(false);
    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onSendRedPacketRsp(int errorCode, long gift, Map<String, String> map) {
        // Every response first hides the loading layer and cancels the timeout. Code 0 closes the
        // dialog, 1 shows the server's "errmsg" or a default message, 2 opens recharge, and other
        // codes change nothing more.
        showLoading(false);
        if (errorCode == 0) {
            //赠送红包成功
            toast(R.string.red_packet_send_success, Toast.LENGTH_SHORT);
            dismiss();
        } else if (errorCode == 1) {
            //赠送红包失败
            if (map != null && map.get("errmsg") != null) {
                toast(map.get("errmsg"));
            } else {
                toast(R.string.red_packet_send_fail);
            }
        } else if (errorCode == 2) {
            //余额不足，弹出充值框

            KeyboardUtils.hideSoftKeyboard(getActivity(), keyboardLayout);
            ShortCutRechargeController controller = ShortCutRechargeController.newLandscapeInstance(false);
            // The static dialogShowing flag keeps a second recharge dialog from opening. The
            // amount is gift / 1000 with integer division, e.g. 20500 gives 20.
            if (!ShortCutRechargeController.dialogShowing) {
                ShortCutRechargeController.dialogShowing = true;
                controller.setRechargeAmount((int) (gift / 1000));
                controller.show(getFragmentManager(), ShortCutRechargeController.class.toString());
            }
        }
    }

    @Override
    public void dismiss() {
        // Notifies IRedPacketClient clients with "freeSetFragment", then removes the timeout so it
        // cannot fire after the dialog is gone.
        CoreManager.notifyClients(IRedPacketClient.class, "freeSetFragment");
        getHandler().removeCallbacks(reqTimeoutTask);
        super.dismiss();
    }

    private void showLoading(boolean b) {
        // The null check covers a view that was never inflated; the timeout is still scheduled or
        // removed.
        if (loadingContainer != null) {
            loadingContainer.setVisibility(b ? View.VISIBLE : View.GONE);
        }

        if (b) {
            getHandler().postDelayed(reqTimeoutTask, 5000);
        } else {
            getHandler().removeCallbacks(reqTimeoutTask);
        }
    }

    @Override
    public RedPacketProperty getRedPacketProperty() {
        return redPacketProperty;
    }


    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onPreRedPacketReqError() {
        // Clears overTime only once the view exists, so the amount check and send flow run
        // normally.
        if (view != null) {
            setOverTime(false);
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the reference makes releasePreInfo skip attaching words if it is called after
        // destruction.
        keyboardLayout = null;
        super.onDestroy();
    }
}
