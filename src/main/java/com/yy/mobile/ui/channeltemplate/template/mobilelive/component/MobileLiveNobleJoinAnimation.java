/*
 * Shows noble entry effects and a plugin area in the mobile live room. `onCreateView` inflates the
 * layout, builds a new `NobleEffectFragment` bound to the activity and the effect container, and
 * builds a new `PluginCenterAccess` on a `RelativeLayout` added to the parent container. Each view
 * creation replaces both controllers, destroying any earlier ones first. Orientation changes go to
 * the effect controller, pause and resume go to the plugin controller, and `onDestroy` tears down
 * both.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.noble.NobleEffectFragment;
import com.yy.mobile.ui.plugincenter.PluginCenterAccess;

public class MobileLiveNobleJoinAnimation extends Component {
    NobleEffectFragment nobleEffectController;
    PluginCenterAccess pluginCenterController;
    View contentView;
    RelativeLayout effectContainer;
    private RelativeLayout pluginRoot;
    Bundle viewBundle;

    public MobileLiveNobleJoinAnimation() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because `initNobleEffectController` reads it when it attaches the effect
        // view.
        viewBundle = savedInstanceState;
        contentView = inflater.inflate(R.layout.fragment_noble_effect_mobile_live, container, false);
        effectContainer = (RelativeLayout) contentView.findViewById(R.id.fl_noble_effect);
        // `effectContainer` must already be looked up here, because `attachView` receives it.
        initNobleEffectController();
        setupPluginView(container);
        return contentView;
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        if (nobleEffectController != null) {
            nobleEffectController.notifyOrientationChanged(isLandscape);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nobleEffectController != null) {
            nobleEffectController.destroy();
        }

        if (pluginCenterController != null) {
            pluginCenterController.destory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pluginCenterController != null) {
            pluginCenterController.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pluginCenterController != null) {
            pluginCenterController.onResume();
        }
    }

    /**
     * The context is cast to `Activity`, so this component must live in an `Activity`. Destroying
     * the earlier controller first means only one effect controller is tied to the container.
     */
    public void initNobleEffectController() {
        if (nobleEffectController != null) {
            nobleEffectController.destroy();
        }
        nobleEffectController = new NobleEffectFragment();
        nobleEffectController.attach((Activity) getContext());
        nobleEffectController.attachView(viewBundle, effectContainer);
    }

    private void setupPluginView(ViewGroup parent) {

        if (pluginRoot != null && pluginRoot.getParent() instanceof ViewGroup) {
            ((ViewGroup) pluginRoot.getParent()).removeView(pluginRoot);
        }
        // The earlier plugin controller is torn down before its replacement, so the old one is not
        // left running alongside it.
        if (pluginCenterController != null) {
            pluginCenterController.destory();
        }
        pluginRoot = new RelativeLayout(getContext());
        // The plugin root goes into the parent container, not contentView, and fills it; the one
        // from an earlier view creation is removed first.
        parent.addView(pluginRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pluginCenterController = new PluginCenterAccess();
        // Runs after `addView`, so the controller starts with a root that is already in the view
        // hierarchy.
        pluginCenterController.init(getActivity(), pluginRoot);
    }
}
