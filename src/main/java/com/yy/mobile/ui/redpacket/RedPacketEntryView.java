/*
 * A view holder for the red packet entry button in a channel. getView inflates the layout once and
 * reuses it, and clicks are routed through onClick. For a logged-in user, a click opens the set
 * popup through the shared RedPacketManager singleton and requests preset data. Otherwise it asks
 * BaseFragmentApi for a login dialog. show, hide and detachFromParent all act on the view that
 * getView built.
 */
package com.yy.mobile.ui.redpacket;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.utils.Visibility;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.CoreManager;
import com.garvato.core.redpacket.RedPacketCore;
import com.garvato.core.statistic.StatisticApi;

public class RedPacketEntryView implements View.OnClickListener, Visibility{

    private static final String TAG = "RedPacketView";
    Context mContext;
    RedPacketManager redPacketManager;
    View rootView;
    RecycleImageView imageView;
    /**
     * Static, so every instance shares one Property. Each constructor overwrites key1, and each
     * click reports with whatever was written last.
     */
    public static final Property statProperty = new Property();

    public RedPacketEntryView(Context context) {
        mContext = context;
        redPacketManager = RedPacketManager.getInstance();
        // Reads the current channel's topSid at construction time, so a channel change afterwards
        // is not reflected until a new instance is built.
        statProperty.putString("key1",
                String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
    }

    @Override
    public View getView() {
        // Inflation and click wiring happen only on the first call. Later calls return the same
        // root.
        if (rootView == null) {
            rootView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_red_packet, null);
            imageView = (RecycleImageView) rootView
                    .findViewById(R.id.iv_red_packet);
            rootView.setOnClickListener(this);
        }

        // Runs on every call, not just the first, so each getView reloads the default icon into
        // the cached image view.
        ImageLoader.getInstance().loadImage(R.drawable.icon_red_packet_default, imageView,
                DecodeOptions.getDefaultOptions());
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Reports the click statistic before the login check, so logged-out clicks are counted
        // too.
        CoreManager.getCore(StatisticApi.class).reportObjectStat(
                CoreManager.getCore(IAuthCore.class).getUserId(), "51027", "0001",
                statProperty);
        CoreManager.notifyClients(IGiftUIListener.class, "onHideGiftComponent");
        if (CoreManager.getCore(IAuthCore.class).isLogined()) {
            // Level 1 makes RedPacketManager open the user set popup and register it as
            // setFragment. The preset response is later forwarded into it.
            redPacketManager.showSetComponent(mContext, 1);

            // A top mic id of zero or less means nobody holds the top mic. The user gets a toast
            // and no preset request is sent, while the popup opened above stays open.
            if (CoreManager.getChannelController().getCurrentTopMicId() <= 0) {
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(
                                R.string.red_packet_mic_top_limit),
                        Toast.LENGTH_SHORT).show();
            }
            else {
                // Its answer arrives in RedPacketManager.onPreRedPacketRsp, which hands the preset
                // info to the popup opened above.
                CoreManager.getCore(RedPacketCore.class).reqPreRedPacket(1);
            }

        } else {
            // The API is looked up twice. The first lookup only guards against it being absent, in
            // which case the click does nothing more. The cast requires the context to be a
            // FragmentActivity.
            if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                CoreApiManager
                        .getInstance()
                        .getApi(BaseFragmentApi.class)
                        .showLoginDialogWithText((FragmentActivity) mContext,
                                "登录后才能使用该功能");
            }
        }

    }

    public boolean detachFromParent() {
        // Returns false when getView was never called or the view has no parent, and true only
        // when it was actually removed.
        if (rootView == null)
            return false;
        ViewGroup parentView = (ViewGroup) rootView.getParent();
        if (null == parentView) {
            return false;
        }
        parentView.removeView(rootView);
        return true;
    }

    @Override
    public void show() {
        // show and hide dereference rootView, so getView must have been called first.
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        rootView.setVisibility(View.GONE);
    }

}
