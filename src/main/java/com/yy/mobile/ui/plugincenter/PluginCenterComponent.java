/*
 * Shows the channel's plugin entries in a bottom popup dialog, as pages in a view pager with one
 * dot per page. initView reads the owner flag from the arguments, wires the click handlers, sets
 * margins for the current orientation, shows any cached plugin info on a short handler post and
 * then asks PluginCenterCore for the current channel. Plugin info arriving through the onGetPlugs
 * event goes through the same showPlugins path, which refreshes the empty-state views, the adapter
 * and the indicator dots. Login and channel-join events issue the request again. isOwner decides
 * whether the authority button is shown and which statistic key an item click reports.
 */
package com.yy.mobile.ui.plugincenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.plugincenter.authority.AuthorityController;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.plugincenter.PluginCenterCore;
import com.garvato.core.plugincenter.PluginInfo;
import com.garvato.core.plugincenter.config.HiidoConfigProvider;
import com.garvato.core.plugincenter.config.PlugHiidoConfig;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 互动功能入口组件
 */
public class PluginCenterComponent extends BasePopupComponent {

    /**
     * Created in initView; setLandscapeMode checks it for null because initView can call that
     * method before the adapter exists.
     */
    private PluginPageAdapter pluginAdapter;
    private LinearLayout pageIndicator;
    /**
     * One dot per page, in page order. onPageSelected indexes this list by pager position, so it
     * has to match the pages built by updateIndicatorViews.
     */
    private ArrayList<ImageView> indicatorViews = new ArrayList<ImageView>();
    private FixedTouchViewPager pluginPager;
    private Button backButton;
    private TextView titleView;
    private Button authorityButton;
    private ProgressBar loadingView;
    private TextView noDataView;

    /**
     * Starts false, so a first setLandscapeMode(false) in portrait changes nothing and the margins
     * from the layout file stay in place.
     */
    private boolean isLandscape = false;

    /**
     * Read in initView from the "isOwer" argument that popupCompnent stores.
     */
    private boolean isOwner = false;

    /**
     * Stores the flag under "isOwer", the same key initView reads back, and shows the popup with
     * the tag "plugincentercomponent".
     */
    public static void popupCompnent(FragmentActivity activity, boolean isOwer) {
        Bundle args = new Bundle();
        args.putBoolean("isOwer", isOwer);
        ViewUtils.showPopupWithArgs(activity, activity.getSupportFragmentManager(), args, PluginCenterComponent.class, "plugincentercomponent");
    }

    /**
     * After the popup closes, the slide functions are also hidden whenever the basic function core
     * reports the screen elements as hidden.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (CoreManager.getCore(IBasicFunctionCore.class).isScreenElementsHidden()) {
            CoreManager.getCore(IBasicFunctionCore.class).hideSlideFunctions();
        }
    }

    /**
     * Builds a transparent, untitled, full-width window anchored to the bottom: 160dp high in
     * landscape and 180dp in portrait. A touch outside it closes the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        if(getContent().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            int height = (int)ScreenUtils.dip2px(160f, getActivity());
            dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, height);
        }else{
            int height = (int)ScreenUtils.dip2px(180f, getActivity());
            dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, height);
        }

        // Clearing the dim flag leaves the content behind the popup at full brightness.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before onCreateDialog builds the dialog, for it to
        // take effect.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.interactive_plugin_center_fragment, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        // Layout changes are applied only through setLandscapeMode, which skips the work when the
        // mode is the same as before.
        setLandscapeMode(isLandscape);
    }

    /**
     * Adjusts the header and pager margins for landscape or portrait layout.
     *
     * @param textMode true for landscape
     */
    public void setLandscapeMode(boolean textMode) {
        // Nothing happens unless the mode actually changes. Portrait uses the larger top margins,
        // for example a 57dp pager offset against 43dp in landscape, so the pager stays below the
        // header.
        if (isLandscape != textMode) {
            isLandscape = textMode;
            if (pluginAdapter != null) {
                pluginAdapter.setLandscapeMode(textMode);
            }
            if (backButton != null) {
                ViewGroup.LayoutParams params = backButton.getLayoutParams();
                // Margins are changed only when the parent supplies MarginLayoutParams; with other
                // params the view keeps its layout.
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    int left = (int)ScreenUtils.dip2px(10f, getActivity());
                    if (textMode) {
                        marginLayoutParams.setMargins(left, (int)ScreenUtils.dip2px(12f, getActivity()), 0, 0);
                    } else {
                        marginLayoutParams.setMargins(left, (int)ScreenUtils.dip2px(17f, getActivity()), 0, 0);
                    }
                    backButton.setLayoutParams(marginLayoutParams);
                }
            }

            if(titleView != null){
                ViewGroup.LayoutParams params = titleView.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    int right = (int)ScreenUtils.dip2px(75f, getActivity());
                    if (textMode) {
                        marginLayoutParams.setMargins(0, (int)ScreenUtils.dip2px(13f, getActivity()), right, 0);
                    } else {
                        marginLayoutParams.setMargins(0, (int)ScreenUtils.dip2px(16f, getActivity()), right, 0);
                    }
                    titleView.setLayoutParams(marginLayoutParams);
                }
            }

            if (authorityButton != null) {
                ViewGroup.LayoutParams params = authorityButton.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    int right = (int)ScreenUtils.dip2px(10f, getActivity());
                    if (textMode) {
                        marginLayoutParams.setMargins(0, (int)ScreenUtils.dip2px(12f, getActivity()), right, 0);
                    } else {
                        marginLayoutParams.setMargins(0, (int)ScreenUtils.dip2px(17f, getActivity()), right, 0);
                    }
                    authorityButton.setLayoutParams(marginLayoutParams);
                }

            }
            // The pager's top margin moves it down below the header row of back button, title and
            // authority button.
            if (pluginPager != null) {
                ViewGroup.LayoutParams params = pluginPager.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    if (textMode) {
                        marginLayoutParams.setMargins(0, (int)ScreenUtils.dip2px(43f, getActivity()), 0, 0);
                    } else {
                        marginLayoutParams.setMargins(0, (int)ScreenUtils.dip2px(57f, getActivity()), 0, 0);
                    }
                    pluginPager.setLayoutParams(marginLayoutParams);
                }
            }

        }
    }

    /**
     * Shared with every adapter item; it identifies the clicked plugin from the view's tag.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Order matters here. The arguments are read before the authority button's visibility is set,
     * and the adapter and its observer are attached before loadCachedPlugins, because showPlugins
     * and updateEmptyState use them.
     */
    private void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isOwner = bundle.getBoolean("isOwer", false);
            MLogger.debug(this, "initView" + isOwner);
        }

        backButton = (Button) view.findViewById(R.id.back_btn);
        titleView = (TextView) view.findViewById(R.id.title);
        authorityButton = (Button) view.findViewById(R.id.authority_management_btn);
        pluginPager = (FixedTouchViewPager) view.findViewById(R.id.plugin_view_pager);
        pageIndicator = (LinearLayout) view.findViewById(R.id.page_indicator);
        loadingView = (ProgressBar) view.findViewById(R.id.view_loading);
        noDataView = (TextView) view.findViewById(R.id.no_data_tips);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51710", "0011");
                // The validity check keeps the dialog from being dismissed for an unusable
                // activity. dismissAllowingStateLoss avoids the exception that a normal dismiss
                // throws after the state has been saved.
                if (checkActivityValid()) {
                    dismissAllowingStateLoss();
                }
            }
        });

        // The button is made visible only for the owner; for anyone else it keeps the visibility
        // set in the layout.
        if (isOwner) {
            authorityButton.setVisibility(View.VISIBLE);
        }
        authorityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51710", "0010");
                AuthorityController controller = new AuthorityController();
                // The static isShowing flag stops a second authority dialog from opening while one
                // is already up.
                if (!AuthorityController.isShowing) {
                    AuthorityController.isShowing = true;
                    controller.show(getActivity().getSupportFragmentManager(), "AuthorityController");
                }
            }
        });

        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object o = v.getTag();
                // Only views tagged with an adapter ViewHolder count as plugin items; any other
                // click is ignored.
                if (o == null || !(o instanceof PluginPageAdapter.ViewHolder)) {
                    return;
                }
                PluginPageAdapter.ViewHolder holder = (PluginPageAdapter.ViewHolder) o;
                PluginInfo.PlugItem item = holder.plugin;
                PlugHiidoConfig.HiidoData data = CoreManager.getCore(HiidoConfigProvider.class).getHiidoData();
                if (data != null) {
                    // The statistics key is built from the plugin id, so id 7 is looked up as
                    // "plug_id_7". Its "anchor" entry is used for the owner and its "user" entry
                    // for everyone else, and nothing is reported when the entry is missing.
                    HashMap<String, String> datas = data.hiidoMap.get("plug_id_" + item.id);
                    if (datas != null) {
                        String result = null;
                        if (isOwner) {
                            result = datas.get("anchor");
                        } else {
                            result = datas.get("user");
                        }
                        if (result != null) {
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51710", result);
                        }
                    }
                }

                // The load notification goes out on every click, whether or not any statistic was
                // reported.
                CoreManager.notifyClients(IPluginCenterClient.class, "loadPlugin", item, null, true);
                // clickable is cleared on the first click, so hiding the red dot, calling
                // removeOwUser and the possible clickAllNewPlugin notification happen once per
                // item object.
                if (item.clickable){
                    item.clickable = false;
                    holder.redDotView.setVisibility(View.GONE);
                    CoreManager.getCore(PluginCenterCore.class).removeOwUser(item.id);
                    if (!CoreManager.getCore(PluginCenterCore.class).hasPluginInfo()) {
                        CoreManager.notifyClients(IPluginCenterClient.class, "clickAllNewPlugin");
                    }
                }
            }
        };
        pluginAdapter = new PluginPageAdapter(getActivity(), getHandler());
        pluginPager.setAdapter(pluginAdapter);
        pluginAdapter.setItemClickListener(itemClickListener);
        // Tells the adapter the page changed and redraws the dots. With three pages and position
        // 1, dot 1 gets dot_weixuanzhong and dots 0 and 2 get dot_xuanzhong.
        pluginPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pluginAdapter.onPageSelected(position);
                for (int placeIndex = 0; placeIndex < indicatorViews.size(); placeIndex++) {
                    if (placeIndex == position) {
                        indicatorViews.get(placeIndex).setImageResource(R.drawable.dot_weixuanzhong);
                    } else {
                        indicatorViews.get(placeIndex).setImageResource(R.drawable.dot_xuanzhong);
                    }
                }
            }
        });
        // Any data-set notification from the adapter re-runs updateEmptyState, so the header and
        // empty tip follow the adapter's count.
        pluginAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyState();
            }
        });

        // Applies the starting orientation. In portrait this leaves the layout-file margins,
        // because isLandscape is already false.
        if(getContent().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setLandscapeMode(true);
        }else{
            setLandscapeMode(false);
        }
        // The cached plugins are shown later, on a handler post, so these two calls work with the
        // adapter as it is now: usually no dots are built yet, and page 0 is marked selected.
        loadCachedPlugins();
        updateIndicatorViews();
        switchFirstItemPage();


    }

    private void hideLoadingView() {
        // Hidden once; later calls find the view already gone and do nothing.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Always hides the spinner. With no pages it shows the no-data tip and makes the header
     * invisible while keeping its space. showPlugins calls this before setPlugins, so the count it
     * sees there is the adapter's previous one.
     */
    private void updateEmptyState() {
        hideLoadingView();
        if (pluginAdapter.getCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.INVISIBLE);
            if(isOwner) {
                authorityButton.setVisibility(View.GONE);
            }
        } else {
            backButton.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            if(isOwner) {
                authorityButton.setVisibility(View.VISIBLE);
            }
            if (noDataView != null && noDataView.getVisibility() == View.VISIBLE) {
                noDataView.setVisibility(View.GONE);
            }
        }
    }

    private void updateIndicatorViews() {
        // Dots are rebuilt only for two or more pages; with zero or one page the existing dots are
        // left as they are. For a count of 3 with page 0 current, the first dot gets
        // dot_weixuanzhong, and each dot has 4dp of padding on both sides.
        if (pluginAdapter != null && pluginAdapter.getCount() > 1) {
            pageIndicator.removeAllViews();
            indicatorViews.clear();
            int padding = (int)ScreenUtils.dip2px(4f, getActivity());
            for (int placeIndex = 0; placeIndex < pluginAdapter.getCount(); placeIndex++) {
                // When getContent() returns null the dot is skipped, so indicatorViews can end up
                // shorter than the page count.
                if (getContent() != null) {
                    ImageView placeView = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    placeView.setPadding(padding, 0, padding, 0);
                    placeView.setLayoutParams(params);
                    placeView.setScaleType(ImageView.ScaleType.CENTER);
                    if (placeIndex == pluginPager.getCurrentItem()) {
                        placeView.setImageResource(R.drawable.dot_weixuanzhong);
                    } else {
                        placeView.setImageResource(R.drawable.dot_xuanzhong);
                    }
                    indicatorViews.add(placeView);
                    pageIndicator.addView(placeView);
                }
            }
        }
    }

    /**
     * Only tells the adapter that page 0 is selected; the pager's current item is not moved.
     */
    public void switchFirstItemPage() {
        if (pluginAdapter != null) {
            pluginAdapter.onPageSelected(0);
        }
    }

    /**
     * Caller must pass non-null info, since plugInfo.plugs is read directly. The adapter gets the
     * current orientation before the new plugins, and the dots are then rebuilt from the new
     * count.
     */
    void showPlugins(PluginInfo plugInfo) {
        updateEmptyState();
        pluginAdapter.setLandscapeMode(isLandscape);
        pluginAdapter.setPlugins(plugInfo.plugs);
        updateIndicatorViews();
        switchFirstItemPage();
    }

    /**
     * Any cached info is shown after a 6 ms post to the handler, and the network request is issued
     * in every case. Without a handler the cache is not shown.
     */
    private void loadCachedPlugins() {
        final PluginInfo cachedPluginInfo = CoreManager.getCore(PluginCenterCore.class).getPluginInfo();
        if (cachedPluginInfo != null) {
            final Handler handler = getHandler();
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPlugins(cachedPluginInfo);
                    }
                }, 6);
            }
        }
        requestPluginsForChannel();
    }


    /**
     * The request needs a logged-in user (uid > 0) and a current channel with topSid > 0.
     * Otherwise the empty state is shown, which also hides the spinner. For example, uid 0 leads
     * straight to the no-data tip.
     */
    private void requestPluginsForChannel() {
        long uid = CoreManager.getCore(IAuthCore.class).getUserId();
        if (0L < uid) {
            ChannelInfo channelInfo = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo();
            if (channelInfo != null && 0L < channelInfo.topSid) {
                CoreManager.getCore(PluginCenterCore.class).requestOwRights(uid, channelInfo.topSid, channelInfo.subSid);
            } else {
                updateEmptyState();
            }
        } else {
            updateEmptyState();
        }
    }

    /**
     * Display is posted 6 ms later through the handler, like the cached path; the info is dropped
     * when no handler is available.
     */
    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onGetPlugs(final PluginInfo plugInfo) {
        final Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPlugins(plugInfo);
                }
            }, 6);
        }
    }

    /**
     * After login, a user who could not request before (uid 0) can now ask for the channel's
     * plugins.
     */
    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        requestPluginsForChannel();
    }

    /**
     * Joining a channel changes topSid and subSid, so the plugin list is requested again for the
     * new channel.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(final ChannelInfo channelInfo) {
        MLogger.debug(this, "[onJoinChannelSuccess],@@@@@@@@@@@");
        requestPluginsForChannel();
    }

    /**
     * Lets other components close the popup through the plugin-center event, with the same
     * activity check as the back button.
     */
    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void hidePluginCenter() {
        if (checkActivityValid()) {
            dismissAllowingStateLoss();
        }
    }
}
