/*
 * A component that hosts the stream light feature. The factory stores an environment value and an
 * activity flag in its arguments, and onCreateView builds a full-size RelativeLayout, obtains a
 * controller from StreamLightControllerHolder and has it lay itself out there. Orientation
 * changes, pause, resume and view teardown are then forwarded to that controller.
 */
package com.yy.mobile.ui.streamlight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.ui.basicchanneltemplate.component.Component;

public class StreamLightComponent extends Component {

    public static final String ENV_KEY = "env_key";
    public static final String HAS_ACTIVITY_KEY = "hasActivity_key";

    BaseStreamLightController streamLightDelegate;

    /**
     * Each call returns a new component carrying fresh arguments.
     */
    public static StreamLightComponent singleton(int env, boolean hasActivity) {
        StreamLightComponent stramLightComponent = new StreamLightComponent();
        Bundle bundle = new Bundle();
        bundle.putInt(ENV_KEY,env);
        bundle.putBoolean(HAS_ACTIVITY_KEY, hasActivity);
        stramLightComponent.setArguments(bundle);
        return stramLightComponent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Defaults used when no arguments were set: env 0 and stream light disabled.
        int env = 0;
        boolean hasActivity = false;

        Bundle bundle = getArguments();
        if(bundle != null){
            env = bundle.getInt(ENV_KEY);
            hasActivity = bundle.getBoolean(HAS_ACTIVITY_KEY);
        }
        RelativeLayout containerView = new RelativeLayout(getActivity());
        containerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The controller comes from env and this component's child fragment manager; it is enabled
        // or disabled before initLayout runs.
        streamLightDelegate = StreamLightControllerHolder.getOrCreateController(env, getChildFragmentManager());
        streamLightDelegate.setStreamLightEnabled(hasActivity);
        streamLightDelegate.initLayout(getActivity(), containerView);
        return containerView;
    }

    @Override
    public void onOrientationChanged(boolean showLandscape) {
        super.onOrientationChanged(showLandscape);
        // streamLightDelegate stays null until onCreateView has run, so each forwarded callback
        // checks it first.
        if(streamLightDelegate != null){
            streamLightDelegate.onOrientationChanges(showLandscape);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(streamLightDelegate != null){
            // The field is not cleared, so a recreated view obtains a controller again in
            // onCreateView.
            streamLightDelegate.deInit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(streamLightDelegate != null){
            streamLightDelegate.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(streamLightDelegate != null){
            streamLightDelegate.onResume();
        }
    }
}
