/*
 * A template component that inflates the gift stream layout, turns on free gifts in the gift
 * core's container, and mounts a stream-light controller into the layout's gift_stream_component
 * container. The controller comes from StreamLightControllerHolder with key 0 and this component's
 * child fragment manager. It is deinitialized when the view goes away.
 */
package com.yy.social.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.streamlight.BaseStreamLightController;
import com.yy.mobile.ui.streamlight.StreamLightControllerHolder;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.IGiftCore;

public class GiftStreamComponent extends Component {

    private View rootView;
    private BaseStreamLightController streamLightHelper;
    private RelativeLayout streamContainer;

    public GiftStreamComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static GiftStreamComponent newInstance() {
        return new GiftStreamComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_giftstream_view, container, false);
        // The cast requires that view to be a RelativeLayout, and initLayout then builds into it.
        streamContainer = (RelativeLayout) rootView.findViewById(R.id.gift_stream_component);
        // This flag is set each time a view is created, and nothing here sets it back to false.
        CoreManager.getCore(IGiftCore.class).getGiftContainer().setFreeGiftEnabled(true);
        streamLightHelper = StreamLightControllerHolder.getOrCreateController(0, getChildFragmentManager());
        streamLightHelper.initLayout(getContext(), streamContainer);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(streamLightHelper != null) {
            // Only deInit is called and the reference stays. The next onCreateView overwrites it
            // with whatever the holder returns.
            streamLightHelper.deInit();
        }
    }
}
