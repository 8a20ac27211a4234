/*
 * Shows the top three contributors of the current channel in a compact header and opens the full
 * list on tap. onViewCreated finds the slot views, sets one click listener on three of them and
 * calls requestData. The isRequesting flag of RichTopCore decides both which request requestData
 * sends and which of the two @CoreEvent callbacks accepts the result, so the flag should not
 * change between the request and its answer. Each callback sets the title, then fills one, two or
 * three slots from the list, or marks every slot empty.
 */
package com.yy.mobile.ui.richtop.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.DrawableDecoder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.richtop.core.IRichTopClient;
import com.yy.mobile.ui.richtop.core.RichTopCore;
import com.yy.mobile.ui.richtop.core.RichTopInfo;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.statistic.StatisticApi;

import java.util.List;

public class RichTopAccessFragment extends BaseViewFragment {
    private static final String TAG = "RichTopAccess";
    private static final int DEFAULT_SIZE = 50;
    private static final int LIMIT = 10;
    private static final int INITIAL_INDEX = 0;

    /**
     * Created once and shared by every instance; it is passed as the extra decoder argument only
     * when loadAvatar gets a GIF portrait URL.
     */
    private static final DrawableDecoder gifLoadOptions = new GifDrawableDecoder(false);

    private RelativeLayout rootLayout;
    private TextView titleView;
    private CircleImageView firstAvatar;
    private CircleImageView secondAvatar;
    private CircleImageView thirdAvatar;
    private TextView firstNameText;
    private TextView secondNameText;
    private TextView thirdNameText;
    private TextView firstNumText;
    private TextView secondNumText;
    private TextView thirdNumText;
    /**
     * Number text shown in any slot that has no contributor.
     */
    private String defaultNum = "0";

    /**
     * The same listener is set on the more icon, the linear layout and the title layout, so a tap
     * on any of them reports the action and then opens the full list.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                    "51019", "0003");
            showRichTopFragment();
        }
    };

    @Override
    protected View onCreateView(LayoutInflater finder, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so onViewCreated receives this root and casts it to
        // RelativeLayout; the layout's root element must stay a RelativeLayout or that cast
        // throws.
        View view = finder.inflate(R.layout.office_channel_richtop, null);
        return view;
    }

    @Override
    protected void onViewCreated(View mainView, @Nullable Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) mainView;
        titleView = (TextView) rootLayout.findViewById(R.id.offical_rich_title);
        firstAvatar = (CircleImageView) rootLayout.findViewById(R.id.richtop_layout1);
        secondAvatar = (CircleImageView) rootLayout.findViewById(R.id.richtop_layout2);
        thirdAvatar = (CircleImageView) rootLayout.findViewById(R.id.richtop_layout3);
        firstNameText = (TextView) rootLayout.findViewById(R.id.richtop_layout_name_txt);
        secondNameText = (TextView) rootLayout.findViewById(R.id.richtop_layout2_name_txt);
        thirdNameText = (TextView) rootLayout.findViewById(R.id.richtop_layout3_name_txt);
        firstNumText = (TextView) rootLayout.findViewById(R.id.richtop_layout_num_txt);
        secondNumText = (TextView) rootLayout.findViewById(R.id.richtop_layout2_num_txt);
        thirdNumText = (TextView) rootLayout.findViewById(R.id.richtop_layout3_num_txt);
        ImageView more = (ImageView) rootLayout.findViewById(R.id.more_rich_top);
        more.setOnClickListener(clickListener);
        LinearLayout  linearLayout = (LinearLayout) rootLayout.findViewById(R.id.rich_top_linearlayout_new);
        linearLayout.setOnClickListener(clickListener);
        RelativeLayout relativeLayout = (RelativeLayout) rootLayout.findViewById(R.id.richtop_title_new);
        relativeLayout.setOnClickListener(clickListener);
        // Called last because the answer arrives through the callbacks, which write into the
        // fields assigned above.
        requestData();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @CoreEvent(clientClass = IRichTopClient.class)
    public void onQueryRichTop(long nChannelId, long groupId, List<RichTopInfo> dataList) {
        // Handles the rank result only when the core is not in requesting mode; onQueryRichTopLive
        // uses the opposite test, so at most one of the two callbacks updates the view for a given
        // flag value.
        if (!CoreManager.getCore(RichTopCore.class).isRequesting()) {
            MLogger.debug(this, "[onQueryRichTop]" + dataList);
            titleView.setText(R.string.channel_contribution_list_seven);
            // A null or empty list goes to the empty state; otherwise the size picks the binder,
            // e.g. 5 items use bindThreeItems and 2 items use bindTwoItems.
            if (dataList != null && dataList.size() > 0) {
                int length = dataList.size();
                if (length >= 3) {
                    bindThreeItems(dataList);
                } else if (length >= 2) {
                    bindTwoItems(dataList);
                } else if (length >= 1) {
                    bindOneItem(dataList);
                }
            } else {
                showEmptyState();
            }
        }
    }

    @CoreEvent(clientClass = IRichTopClient.class)
    public void onQueryRichTopLive(long nChannelId, long groupId, List<RichTopInfo> dataList) {
        // Mirror of onQueryRichTop: acts only while the core is requesting, and sets the other
        // title resource.
        if (CoreManager.getCore(RichTopCore.class).isRequesting()) {
            MLogger.debug(this, "[onQueryRichTopLive]" + dataList);
            titleView.setText(R.string.channel_contribution_current);
            if (dataList != null && dataList.size() > 0) {
                int length = dataList.size();
                if (length >= 3) {
                    bindThreeItems(dataList);
                } else if (length >= 2) {
                    bindTwoItems(dataList);
                } else if (length >= 1) {
                    bindOneItem(dataList);
                }
            } else {
                showEmptyState();
            }
        }
    }

    private void requestData() {
        // Outside a channel nothing is requested, so no callback fills the slots and they keep
        // what the layout shows.
        if (CoreManager.getCore(ChannelController.class).getChannelState() != ChannelState.In_Channel) {
            MLogger.debug(this, "RichTopFragment current not in channel");
            return;
        }
        // The same flag the callbacks test selects the request; the live rank is keyed by the
        // current channel's topSid and subSid plus the logged-in user id.
        if (CoreManager.getCore(RichTopCore.class).isRequesting()) {
            ChannelInfo info = CoreManager.getChannelController().getCurrentChannelInfo();
            IAuthCore core = CoreManager.getAuthCore();
            CoreManager.getCore(RichTopCore.class).requestLiveRank(info.topSid, info.subSid, core.getUserId());
        } else {
            // Asks for the first page, from index 0, with up to 10 entries.
            CoreManager.getCore(RichTopCore.class).requestRichTop(INITIAL_INDEX, LIMIT);
        }
    }

    /**
     * Reads only indexes 0 to 2, so entries after the third are ignored; the number text takes
     * each entry's profileUrl field.
     */
    private void bindThreeItems(List<RichTopInfo> dataList) {
        RichTopInfo first = dataList.get(0);
        loadAvatar(first.portraitUrl, first.rank, firstAvatar);
        firstNameText.setText(first.name);
        firstNumText.setText(first.profileUrl);

        RichTopInfo second = dataList.get(1);
        loadAvatar(second.portraitUrl, second.rank, secondAvatar);
        secondNameText.setText(second.name);
        secondNumText.setText(second.profileUrl);

        RichTopInfo third = dataList.get(2);
        loadAvatar(third.portraitUrl, third.rank, thirdAvatar);
        thirdNameText.setText(third.name);
        thirdNumText.setText(third.profileUrl);
    }

    /**
     * Fills the first slot and sets the empty-slot text and defaultNum in the other two; their
     * avatars are not changed here.
     */
    private void bindOneItem(List<RichTopInfo> dataList) {
        RichTopInfo first = dataList.get(0);
        loadAvatar(first.portraitUrl, first.rank, firstAvatar);
        firstNameText.setText(first.name);
        firstNumText.setText(first.profileUrl);

        secondNameText.setText(getString(R.string.channel_contribution_list_top_empty));
        secondNumText.setText(defaultNum);

        thirdNameText.setText(getString(R.string.channel_contribution_list_top_empty));
        thirdNumText.setText(defaultNum);

    }

    /**
     * Fills the first two slots and marks only the third as empty.
     */
    private void bindTwoItems(List<RichTopInfo> dataList) {
        RichTopInfo first = dataList.get(0);
        loadAvatar(first.portraitUrl, first.rank, firstAvatar);
        firstNameText.setText(first.name);
        firstNumText.setText(first.profileUrl);

        RichTopInfo second = dataList.get(1);
        loadAvatar(second.portraitUrl, second.rank, secondAvatar);
        secondNameText.setText(second.name);
        secondNumText.setText(second.profileUrl);

        thirdNameText.setText(getString(R.string.channel_contribution_list_top_empty));
        thirdNumText.setText(defaultNum);
    }

    /**
     * Updates names and numbers only; avatars keep whatever image they last showed.
     */
    private void showEmptyState() {
        firstNameText.setText(getString(R.string.channel_contribution_list_top_empty));
        firstNumText.setText(defaultNum);

        secondNameText.setText(getString(R.string.channel_contribution_list_top_empty));
        secondNumText.setText(defaultNum);

        thirdNameText.setText(getString(R.string.channel_contribution_list_top_empty));
        thirdNumText.setText(defaultNum);
    }

    /**
     * Placeholder and error image are the same default portrait, so a failed load looks like one
     * still in progress.
     */
    private void loadAvatar(final String url, int rank, RecycleImageView imageView) {
        DecodeOptions options = DecodeOptions.getDefaultOptions();
        int placeHolder = R.drawable.default_portrait;
        int error = R.drawable.default_portrait;
        // A positive rank other than 999 loads an icon URL built from a string format with the
        // rank, e.g. rank 2 formats that resource with 2 and ignores url; rank 0, negatives and
        // 999 fall through to the portrait URL.
        if (rank != 999 && rank > 0) {
            // 加载普通的头像
            Context context = AppConfig.getInstance().getAppContext();
            String rankIconUrl = context.getString(R.string.str_friend_head_index_url_format, rank);
            ImageLoader.getInstance().loadImage(rankIconUrl, imageView, options, placeHolder, error);
        } else if (ImageLoader.isGif(url)) {
            MLogger.verbose("FaceHelper", "FaceHelper load gif");
            ImageLoader.getInstance().loadImage(url, imageView, options, placeHolder, error, gifLoadOptions);
        } else {
            ImageLoader.getInstance().loadImage(url, imageView, options, placeHolder, error);
        }
    }

    private void showRichTopFragment() {
        // The fragment manager needs a FragmentActivity, so any other or missing activity makes
        // the tap do nothing.
        if (!checkActivityValid() || getActivity() == null
                || !(getActivity() instanceof FragmentActivity)) {
            return;
        }
        RichTopFragment richTopFragment = null;
        FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Looking up by TAG reuses an existing list fragment instead of adding a second one on
        // each tap.
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment == null) {
            richTopFragment = RichTopFragment.newInstance();
            fragment = richTopFragment;
        }
        // Detached is checked first so a detached fragment is reattached; a new one is added under
        // TAG, and a hidden one is shown; if it is already added and visible the transaction stays
        // empty.
        if (fragment.isDetached()) {
            ft.attach(fragment);
        } else if (!fragment.isAdded()) {
            ft.add(fragment, TAG);
        } else if (fragment.isHidden()) {
            ft.show(fragment);
        }
        // Unlike commit, this does not throw when the activity state is already saved; the change
        // can then be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }
}
