/*
 * Shows noble effects. Each new view gets a fresh NobleEffectFragment, attached to the activity
 * and to the layout's effect container and given the bundle saved in onCreate. Any effect from an
 * earlier view is destroyed first. Orientation changes are passed on, and onDestroy destroys the
 * current effect.
 */
package com.yy.social.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.noble.NobleEffectFragment;
import com.yy.mobile.util.log.MLogger;

/**
 * 贵族特效
 */
public class NobleEffectComponent extends Component {

    private static final String TAG = NobleEffectComponent.class.getSimpleName();
    private View rootView;
    private RelativeLayout effectContainer;
    private NobleEffectFragment nobleEffect;
    Bundle savedState;

    public NobleEffectComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static NobleEffectComponent newInstance() {
        MLogger.info(TAG, "[NobleEffectComponent.newInstance()]");
        return new NobleEffectComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MLogger.info(TAG, "[NobleEffectComponent.newInstance()]");
        super.onCreate(savedInstanceState);
        // Stored for onCreateView, which hands it to attachView. It is null on a fresh start.
        savedState = savedInstanceState;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLogger.info(TAG, "[NobleEffectComponent.onCreateView()]");
        rootView = inflater.inflate(R.layout.fragment_noble_effect_social, container, false);
        effectContainer = (RelativeLayout) rootView.findViewById(R.id.fl_noble_effect);
        // Only one effect exists at a time: the old one is destroyed and dropped before the new
        // view is set up.
        if (nobleEffect != null) {
            nobleEffect.destroy();
            nobleEffect = null;
        }
        // If the activity is invalid, no effect is made and the field stays null, so the
        // orientation and destroy callbacks skip it.
        if (checkActivityValid()) {
            nobleEffect = new NobleEffectFragment();
            // getContext is cast to Activity, so the component must be hosted in an Activity
            // context.
            nobleEffect.attach((Activity)this.getContext());
            nobleEffect.attachView(savedState, effectContainer);
        }
        return rootView;
    }

    @Override
    public void onOrientationChanged(boolean isLandSpace) {
        MLogger.info(TAG, "[onOrientationChanged.newInstance()]");
        super.onOrientationChanged(isLandSpace);
        if (nobleEffect != null) {
            nobleEffect.notifyOrientationChanged(isLandSpace);
        }
    }

    @Override
    public void onDestroy() {
        MLogger.info(TAG, "[NobleEffectComponent.onDestroy()]");
        super.onDestroy();
        if (nobleEffect != null) {
            nobleEffect.destroy();
        }
    }
}
