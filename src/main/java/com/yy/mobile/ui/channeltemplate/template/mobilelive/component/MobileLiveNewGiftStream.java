/*
 * Hosts a mobile live room's gift and event overlays in one component. onCreateView builds each
 * controller on its own container in the inflated layout, and the lifecycle and orientation
 * callbacks forward to whichever controllers exist. Stream lights come from a shared holder at
 * index 0, with the gift button and light effect turned off, and a full-size web view container is
 * appended over the gift stream area. Core events add combo-task messages to the public chat, show
 * a welcome with a bold name in the marquee, and hide the marquee when revenue display is closed.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.live.module.pk.PkViewController;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.gift.BigGiftEffectController;
import com.yy.mobile.ui.gift.hotball.HotBallView;
import com.yy.mobile.ui.magichat.MagicHatView;
import com.yy.mobile.ui.marquee.MarqueeController;
import com.yy.mobile.ui.plugincenter.PluginCenterContainer;
import com.yy.mobile.ui.publicchat.PublicChatRevenueController;
import com.yy.mobile.ui.publicchat.core.IPublicChatBroadcastClient;
import com.yy.mobile.ui.redpacket.RedPacketManager;
import com.yy.mobile.ui.startask.TaskChannelMessage;
import com.yy.mobile.ui.streamlight.BaseStreamLightController;
import com.yy.mobile.ui.streamlight.StreamLightControllerHolder;
import com.yy.mobile.ui.turntable.TurnTableEntryController;
import com.yy.mobile.ui.webview.WebViewControl;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.cavalier.ComboBroadcastInfo;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.gift.IGiftCore;

public class MobileLiveNewGiftStream extends Component {

    View rootView;
    RelativeLayout giftStreamContainer;
    /**
     * Every controller field is assigned in onCreateView and is null before then, which is why
     * each callback checks it first.
     */
    BaseStreamLightController streamLightController;
    BigGiftEffectController bigGiftController;
    WebViewControl webViewController;
    private HotBallView hotBallController;
    private MagicHatView magicHatController;
    private TurnTableEntryController turntableController;
    private PluginCenterContainer pluginCenterController;
    private PkViewController pkController;
    private MarqueeController marqueeController;

    public MobileLiveNewGiftStream() {
        // Never true at runtime; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_gift_stream, container, false);
        // Stores "1" under openShow and marks the gift container as using the new gift stream
        // before any controller is set up.
        CommonPrefs.getInstance().put("openShow", "1");
        giftStreamContainer = (RelativeLayout) rootView.findViewById(R.id.fl_new_gift_stream);
        CoreManager.getCore(IGiftCore.class).getGiftContainer().setNewGiftStream(true);
        // Taken from a holder at index 0 with the child fragment manager rather than created here;
        // deInit in onDestroy releases it.
        streamLightController = StreamLightControllerHolder.getOrCreateController(0, this.getChildFragmentManager());
        streamLightController.setGiftButtonEnabled(false);
        streamLightController.setStreamLightEnabled(false);
        streamLightController.initLayout(getContext(), giftStreamContainer);
        bigGiftController = new BigGiftEffectController();
        bigGiftController.attach(getContext(), (RelativeLayout) rootView.findViewById(R.id.fl_big_gift));
        hotBallController = new HotBallView(getContext(), (RelativeLayout) rootView.findViewById(R.id.rl_hot_ball));
        magicHatController = new MagicHatView(getContext(), (RelativeLayout) rootView.findViewById(R.id.rl_magic_hat));
        marqueeController = new MarqueeController(getContext(), (RelativeLayout) rootView.findViewById(R.id.fl_marquee), MarqueeController.LiveRoomType.ILIVE);

        // The web view gets its own MATCH_PARENT container, added after the views already in the
        // gift stream area, so it is drawn above them.
        RelativeLayout webViewContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        giftStreamContainer.addView(webViewContainer, params);
        webViewController = new WebViewControl();
        webViewController.init(getContext(), webViewContainer);

        // The PK view is built with argument 1, attached to the activity, and then set up in its
        // own container with the saved state passed through.
        pkController = new PkViewController(1);
        pkController.attach(getActivity());
        pkController.setupPkView(getActivity(), (RelativeLayout) rootView.findViewById(R.id.fl_pk), savedInstanceState);

        turntableController = new TurnTableEntryController();
        turntableController.attach(getActivity());

        pluginCenterController = new PluginCenterContainer();
        pluginCenterController.init(getActivity(), (RelativeLayout) rootView.findViewById(R.id.fl_plugin_small_view));

        // The red packet container is looked up in the activity rather than in rootView, so it
        // must exist in the activity's layout.
        RedPacketManager.getInstance().attach(getActivity(), (ViewGroup) getActivity().findViewById(R.id.ent_live_red_packet_container));
        return rootView;
    }

    /**
     * The magic hat is hidden in landscape and the hot ball switches its noble layout. The
     * turntable and red packets get no orientation call.
     */
    @Override
    public void onOrientationChanged(final boolean landscape) {
        super.onOrientationChanged(landscape);
        if (streamLightController != null) {
            streamLightController.onOrientationChanges(landscape);
        }

        if (bigGiftController != null) {
            bigGiftController.onOrientationChanges(landscape);
        }

        if (webViewController != null) {
            webViewController.changeOrientation(landscape);
        }

        if (hotBallController != null) {
            hotBallController.setNobleLayout(landscape);
        }

        if (magicHatController != null) {
            magicHatController.setHidden(landscape);
        }

        if (marqueeController != null) {
            marqueeController.onOrientationChanges(landscape);
        }

        if (pluginCenterController != null) {
            pluginCenterController.onOrientationChange(landscape);
        }

        if (pkController != null) {
            pkController.notifyOrientationChanged(landscape);
        }
    }

    /**
     * Releases each controller built in onCreateView, then the shared red packet manager, which is
     * destroyed even if onCreateView never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (streamLightController != null) {
            streamLightController.deInit();
        }

        if (bigGiftController != null) {
            bigGiftController.deInit();
        }

        if (webViewController != null) {
            webViewController.destory();
        }
        if (hotBallController != null) {
            hotBallController.onDestroy();
        }
        if (magicHatController != null) {
            magicHatController.onDestroy();
        }
        if (turntableController != null) {
            turntableController.onDestroy();
        }
        if (pluginCenterController != null) {
            pluginCenterController.destory();
        }
        if (pkController != null) {
            pkController.destroy();
        }
        if (marqueeController != null) {
            marqueeController.onDestroy();
        }
        RedPacketManager.getInstance().destroy();
    }

    /**
     * Pause and resume reach the same six controllers. The hot ball, magic hat, turntable and red
     * packets get neither call.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (streamLightController != null) {
            streamLightController.onPause();
        }

        if (bigGiftController != null) {
            bigGiftController.onPause();
        }

        if (webViewController != null) {
            webViewController.onPause();
        }

        if (pluginCenterController != null) {
            pluginCenterController.onPause();
        }

        if (pkController != null) {
            pkController.pause();
        }
        if (marqueeController != null) {
            marqueeController.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (streamLightController != null) {
            streamLightController.onResume();
        }

        if (bigGiftController != null) {
            bigGiftController.onResume();
        }

        if (webViewController != null) {
            webViewController.onResume();
        }

        if (pluginCenterController != null) {
            pluginCenterController.onResume();
        }

        if (pkController != null) {
            pkController.resume();
        }
        if (marqueeController != null) {
            marqueeController.onResume();
        }
    }


    /**
     * Ignores null info. Otherwise it builds a task message with the uid and level and broadcasts
     * it to public chat clients at combo-task priority; the two %d slots need integral flyNum and
     * level, or String.format throws.
     */
    @CoreEvent(clientClass = ICavalierClient.class)
    public void onComboTaskBroadcast(ComboBroadcastInfo info) {
        if (info != null) {
            TaskChannelMessage channelMessage = new TaskChannelMessage();
            channelMessage.uid = info.uid;
            channelMessage.level = info.level;
            channelMessage.text = String.format("恭喜【%s】累计起飞【%s】%d架达成‘刷飞机才是土豪’第【%d级】成就         ", info.name, info.flyFlag, info.flyNum, info.level);
            CoreManager.notifyClients(IPublicChatBroadcastClient.class, "appendRevenueMessage", channelMessage, PublicChatRevenueController.Priority.COMBOTASK);
        }
    }

    @CoreEvent(clientClass = ICavalierClient.class)
    public void onComsueTaskMarquee(final long uid, int level, String nickName) {
        if (marqueeController != null) {
            String text = "欢迎 " + nickName + " 进入直播间";
            SpannableString result = new SpannableString(text);
            int nameLength = nickName.length();
            // The three spans cover the text end to end: normal on [0, 3), bold on [3, 3 + n),
            // normal on [3 + n, end), where n is nickName.length(). Example: for a 3-character
            // name the bold span is [3, 6).
            result.setSpan(new StyleSpan(Typeface.NORMAL), 0, "欢迎 ".length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            result.setSpan(new StyleSpan(Typeface.BOLD), "欢迎 ".length(), nameLength + "欢迎 ".length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            result.setSpan(new StyleSpan(Typeface.NORMAL), nameLength + "欢迎 ".length(), text.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Shows the marquee before updating it, then passes the level along with the styled
            // text.
            marqueeController.showView();
            marqueeController.updateStyle(level, result);
        }
    }

    /**
     * Only the closing case is handled: false hides the marquee and true leaves it unchanged. The
     * next welcome event shows it again through showView.
     */
    @CoreEvent(clientClass = IPublicChatBroadcastClient.class)
    public void onShowRevenueMarque(boolean isOpen) {
        if (marqueeController != null) {
            if (!isOpen) {
                marqueeController.hideView();
            }
        }
    }
}
