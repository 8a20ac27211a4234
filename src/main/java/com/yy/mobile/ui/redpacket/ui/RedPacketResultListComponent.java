/*
 * Shows the outcome of grabbing a red packet: the sender's avatar and name, what this user got or
 * an end message, a coloured summary of the packet total and grab count, and up to three grabbers
 * as ranked rows. The GrabResult and a channel-page flag are read from the arguments in onCreate
 * and again each time the component is unhidden. updateContent then rebinds the views from them
 * and refills the RedPacketProperty handed to holders. In portrait the panel is moved by
 * popupOffsetY while the chat input is open, driven by chat emotion events. Closing and opening
 * the vault go through RedPacketManager.
 */
package com.yy.mobile.ui.redpacket.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.redpacket.PageCategory;
import com.yy.mobile.ui.redpacket.RedPacketManager;
import com.yy.mobile.ui.redpacket.RedPacketProperty;
import com.yy.mobile.ui.redpacket.RedPacketPropertyHolder;
import com.yy.mobile.ui.utils.CountFormatter;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.redpacket.GrabResult;
import com.garvato.core.redpacket.IRedPacketClient;

import java.util.List;

public class RedPacketResultListComponent extends Component implements View.OnClickListener, RedPacketPropertyHolder {
    public static final String TAG = "RedPacketResultListComponent";

    protected View rootView;
    protected com.yy.mobile.image.CircleImageView ownerIcon;
    protected TextView userNameText;
    protected TextView vaultText;
    protected com.yy.mobile.image.RecycleImageView closeIcon;
    protected TextView robMoneyText;
    protected TextView remainText;
    protected TextView bottomText;
    protected TextView bottomGoldText;
    protected TextView bottomDiamondText;
    protected TextView totalText;
    protected LinearLayout resultListLayout;

    /**
     * One instance per component; updateContent refills it in place and getRedPacketProperty hands
     * out this same object.
     */
    RedPacketProperty redPacketProperty = new RedPacketProperty();


    /**
     * Static, so every instance shares it. It starts at -80 px and is overwritten by initView only
     * in portrait, so landscape keeps whatever value was stored last.
     */
    private static int popupOffsetY = -80;


    /**
     * Parcel stored under the "result" argument key; when it is null, updateContent binds nothing
     * and only the translation step runs.
     */
    GrabResult redPacketResult;

    /**
     * Taken from the boolean argument "c", which is false when missing; it picks PageCategory.C
     * over B.
     */
    boolean isChannelPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the bundle is null, both fields keep their defaults (null and false).
            redPacketResult = bundle.getParcelable("result");
            isChannelPage = bundle.getBoolean("c");
            if (redPacketResult != null)
                MLogger.debug(this, "->onCreate grabuser=" + redPacketResult.grabUser);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.redpacket_result_list_layout, container, false);
            // The listener returns true, so the panel consumes every touch and taps never fall
            // through to views underneath.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

        } catch (Throwable e) {
            MLogger.error(this, e.getMessage());
            return null;
        }
        initView(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Arguments are read again on every show so a reused, hidden component displays
                // the bundle's current result rather than the one it was created with.
                redPacketResult = bundle.getParcelable("result");
                isChannelPage = bundle.getBoolean("c");
                if (redPacketResult != null) {
                    MLogger.debug(this, "->onHiddenChanged grabuser=" + redPacketResult.grabUser);
                }
                // Before onCreateView has run, or after inflation failed, the views do not exist,
                // so binding is skipped.
                if (rootView != null) {
                    updateContent();
                }
            }
        }
    }


    private void initView(View root) {
        // Offset = -(360dp - (screenHeight/2 - 120dp)). At density 3 with a 1920 px screen: 1080 -
        // (960 - 360) = 480, so popupOffsetY becomes -480, moving the panel up 480 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int screenHeight = ScreenUtils.getScreenHeight(getActivity());
            popupOffsetY = -(dipToPx(360) - (screenHeight / 2 - dipToPx(120)));
        }
        ownerIcon = (com.yy.mobile.image.CircleImageView) root.findViewById(R.id.icon_user);
        userNameText = (TextView) root.findViewById(R.id.tv_user_name);
        vaultText = (TextView) root.findViewById(R.id.tv_vault);
        closeIcon = (com.yy.mobile.image.RecycleImageView) root.findViewById(R.id.icon_close);
        // Both the close icon and the vault link go through onClick, which tells them apart by
        // view id.
        closeIcon.setOnClickListener(this);
        vaultText.setOnClickListener(this);
        robMoneyText = (TextView) root.findViewById(R.id.tv_rob_money);
        remainText = (TextView) root.findViewById(R.id.tv_remain);
        bottomText = (TextView) root.findViewById(R.id.tv_bottom);
        bottomGoldText = (TextView) root.findViewById(R.id.tv_bottom_gold);
        bottomDiamondText = (TextView) root.findViewById(R.id.tv_bottom_blud_diamond);
        totalText = (TextView) root.findViewById(R.id.tv_total);
        resultListLayout = (LinearLayout) root.findViewById(R.id.layout_list);

        updateContent();
    }

    private void updateContent() {
        // 输入框弹出时上移
        if (RedPacketManager.getInstance().isChatInputShowing() && rootView.getTranslationY() == 0) {
            rootView.setTranslationY(popupOffsetY);
        }
        if (redPacketResult != null) {
            if (redPacketResult.grabUser != null) {
                // The vault link appears only when the grabber is an anchor and either the result
                // is flagged as anchor or moneyType equals 2.
                vaultText.setVisibility(redPacketResult.grabUser.isAnchor && (redPacketResult.isAnchor || redPacketResult.moneyType == 2) ? View.VISIBLE : View.GONE);
                // Hidden by default; only the branch where the grabber is the owner can show it
                // again.
                remainText.setVisibility(View.INVISIBLE);

                // Branches are tried in order, so a result whose owerUid equals toUId takes this
                // path even when the anchor checks below would also match.
                if (redPacketResult.owerUid > 0 && redPacketResult.owerUid == redPacketResult.toUId) {
                    bottomText.setVisibility(View.VISIBLE);
                    bottomGoldText.setVisibility(View.INVISIBLE);
                    bottomDiamondText.setVisibility(View.INVISIBLE);
                    if (redPacketResult.grabUser.money > 0) {
                        bottomText.setText(getString(R.string.red_packet_bag_info));
                    } else {
                        bottomText.setText("");
                    }
                } else if (redPacketResult.grabUser.isAnchor && redPacketResult.isAnchor) {//主播
                    bottomText.setVisibility(View.INVISIBLE);
                    bottomGoldText.setVisibility(View.VISIBLE);
                    bottomDiamondText.setVisibility(View.VISIBLE);
                    bottomDiamondText.setText(getString(R.string.red_packet_diamond, String.valueOf(redPacketResult.diamond)));
                    bottomGoldText.setText(getString(R.string.red_packet_gold, CountFormatter.formatCount(redPacketResult.gold)));
                } else if (redPacketResult.grabUser.uid > 0 && redPacketResult.grabUser.uid == redPacketResult.owerUid) {
                    bottomText.setVisibility(View.VISIBLE);
                    bottomGoldText.setVisibility(View.INVISIBLE);
                    bottomDiamondText.setVisibility(View.INVISIBLE);

                    bottomText.setText(getString(R.string.red_packet_bag_info2));
                    // The bag text set just above is blanked when the result is not flagged as
                    // anchor, so that text is seen only for anchor packets.
                    if (!redPacketResult.isAnchor) {
                        bottomText.setText("");
                    }

                    // The remaining balance shows only when positive; at zero remainText stays
                    // invisible.
                    if (redPacketResult.remain > 0) {//还有余额
                        remainText.setVisibility(View.VISIBLE);
                        remainText.setText(getString(R.string.red_packet_remain, StringUtils.NUMBER_FORMAT.format(redPacketResult.remain)));
                    }
                } else {//观众
                    bottomText.setVisibility(View.VISIBLE);
                    bottomGoldText.setVisibility(View.INVISIBLE);
                    bottomDiamondText.setVisibility(View.INVISIBLE);
                    if (redPacketResult.grabUser.money > 0) {
                        bottomText.setText(getString(R.string.red_packet_bag_info));
                    } else {
                        bottomText.setText("");
                    }
                }

                // Falls back to the search anchor drawable as the placeholder while the icon loads
                // or when it is missing.
                ImageLoader.getInstance().loadImage(redPacketResult.owerIcon, ownerIcon, DecodeOptions.getDefaultOptions(), R.drawable.search_anchor_icon);
                // A null or empty nick leaves userNameText unchanged. Names over 10 chars are cut:
                // a 12-char nick shows its first 10 chars plus "...".
                if (!StringUtils.isNullOrEmpty(redPacketResult.owerNick)) {
                    String name = redPacketResult.owerNick;
                    if (name.length() > 10) {
                        name = name.substring(0, 10) + "...";
                    }
                    userNameText.setText(name + "的红包");
                }
                // A positive amount shows the number with the red diamond icon on the left;
                // otherwise the icon is cleared and a text message is shown instead.
                if (redPacketResult.grabUser.money > 0) {
                    robMoneyText.setText(String.valueOf(redPacketResult.grabUser.money));
                    robMoneyText.setCompoundDrawablesWithIntrinsicBounds(ImageLoader.getInstance().loadDrawable(R.drawable.icon_red_diamond, DecodeOptions.getDefaultOptions()), null, null, null);
                } else {
                    // A result code of 5 selects a fixed round-ended text; any other code with no
                    // money shows the generic over string.
                    if (redPacketResult.result == 5) {
                        robMoneyText.setText("本轮红包已结束");
                    } else {
                        robMoneyText.setText(getString(R.string.red_packet_over));
                    }
                    robMoneyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("红包金额共");
                // prefixEnd, totalEnd and tailEnd bound the three colour spans: grey prefix, gold total,
                // grey tail. The prefix is 5 chars, so prefixEnd = 5. A 4-char total gives totalEnd = 9.
                int prefixEnd = stringBuilder.length();
                String totalString;
                // If formatting throws, the raw String.valueOf of the total is used, so the span
                // bounds below still match the real text.
                try {
                    totalString = StringUtils.NUMBER_FORMAT.format(redPacketResult.total);
                } catch (Exception e) {
                    totalString = String.valueOf(redPacketResult.total);
                }
                stringBuilder.append(totalString);
                int totalEnd = stringBuilder.length();
                // The tail wording depends on whether every packet was grabbed (grabnum equal to
                // sendnum) or only some were.
                if (redPacketResult.grabnum == redPacketResult.sendnum) {
                    stringBuilder.append("活动红钻,被 ");
                    stringBuilder.append(String.valueOf(redPacketResult.grabnum));
                    stringBuilder.append("人抢完");
                } else {
                    stringBuilder.append("活动红钻,有 ");
                    stringBuilder.append(String.valueOf(redPacketResult.grabnum));
                    stringBuilder.append("人来抢");
                }
                int tailEnd = stringBuilder.length();

                SpannableString spannableString = new SpannableString(stringBuilder.toString());
                spannableString.setSpan(new ForegroundColorSpan(0xFF666666), 0, prefixEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(0xFFFAC200), prefixEnd, totalEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(0xFF666666), totalEnd, tailEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                totalText.setText(spannableString);


                // Runs on every update, including each unhide, so old rows must be cleared or they
                // would pile up below the new ones.
                resultListLayout.removeAllViews();
                List<GrabResult.GrabUser> list = null;
                if (redPacketResult.grabUserList != null) {
                    // subList is a view backed by grabUserList, holding at most its first three
                    // entries; a null list leaves the area empty.
                    if (redPacketResult.grabUserList.size() >= 3) {
                        list = redPacketResult.grabUserList.subList(0, 3);
                    } else {
                        list = redPacketResult.grabUserList;
                    }

                    // Counted from the full list, not the trimmed one, so any list of three or
                    // more uses the weighted layout.
                    final int totalCount = redPacketResult.grabUserList.size();
                    int index = 0;
                    for (GrabResult.GrabUser user : list) {
                        index++;
                        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_red_packet_result_item, resultListLayout, false);
                        bindResultItem(v, user, index);
                        // With fewer than three grabbers rows wrap their content; otherwise each
                        // row gets weight 1 so the three split the layout's height evenly.
                        if (totalCount < 3) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                            resultListLayout.addView(v, params);
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2, 1.0f);
                            resultListLayout.addView(v, params);
                        }

                    }
                }
            }

            // Filled whenever a result exists, even if grabUser was null, and marked as loading
            // with this class's canonical name and the packet id.
            redPacketProperty.className = getClass().getCanonicalName();
            redPacketProperty.loading = true;
            redPacketProperty.redPacketId = redPacketResult.redPacketId;
            redPacketProperty.category = isChannelPage ? PageCategory.C : PageCategory.B;
        }

    }

    /**
     * Binds one row: index is the 1-based rank from updateContent, the avatar falls back to the
     * default portrait, and a nick over 8 chars shows its first 8 plus "...".
     */
    private void bindResultItem(View item, GrabResult.GrabUser user, int index) {
        TextView numberText = (TextView) item.findViewById(R.id.tv_num);
        RecycleImageView icon = (RecycleImageView) item.findViewById(R.id.iv_user);
        TextView nick = (TextView) item.findViewById(R.id.tv_nick);
        TextView moneyText = (TextView) item.findViewById(R.id.tv_diamond);

        numberText.setText(String.valueOf(index));
        ImageLoader.getInstance().loadImage(user.icon, icon, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
        if (!EmptyUtils.empty(user.nick)) {
            if (user.nick.length() > 8) {
                nick.setText(user.nick.substring(0, 8) + "...");
            } else {
                nick.setText(user.nick);
            }

        } else {
            nick.setText("");
        }
        // The amount is printed as a plain number, so a grabber with 0 shows "0".
        moneyText.setText(String.valueOf(user.money));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.icon_close) {
            // Closing is delegated to RedPacketManager, given the activity's fragment manager,
            // this class's TAG and a true flag.
            RedPacketManager.getInstance().findComponent(getActivity().getSupportFragmentManager(), RedPacketResultListComponent.TAG, true);
        } else if (view.getId() == R.id.tv_vault) {
            // The vault popup is opened on this component's child fragment manager.
            RedPacketManager.getInstance().showVaultComponent(getChildFragmentManager());
        }
    }

    /**
     * Chat emotion dismissal animates the panel back to zero offset, but only in portrait and only
     * while the panel exists and is shown.
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatEmotionComponentDismiss() {
        MLogger.debug(this, "[onChatEmotionComponentDismiss] close input@@");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rootView != null && !isHidden()) {
                rootView.animate().translationY(0);
            }
        }
    }

    /**
     * Only the show event moves the panel, and only when it is still at zero; a false isShow does
     * nothing here and the return waits for onChatEmotionComponentDismiss.
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onShowChatInputBroadcast(boolean isShow) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rootView != null && !isHidden()) {
                if (isShow && rootView.getTranslationY() == 0) {
                    rootView.animate().translationY(popupOffsetY);
                }
            }
        }
    }

    /**
     * Converts dp to px with the host activity's density, so it needs the component to be
     * attached.
     */
    private int dipToPx(int i) {
        return DensityUtils.dip2px(getActivity(), i);
    }

    @Override
    public RedPacketProperty getRedPacketProperty() {
        return redPacketProperty;
    }

    @Override
    public void onDestroy() {
        // Clients of IRedPacketClient are told to run receiveMsgRedPacketList before the
        // superclass teardown.
        CoreManager.notifyClients(IRedPacketClient.class, "receiveMsgRedPacketList");
        super.onDestroy();
    }
}
