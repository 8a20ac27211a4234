/*
 * A component that only inflates the treasure_fragment_guide layout without attaching it to the
 * parent. It keeps no state and handles no events.
 */
package com.yy.live.module.chatmodule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;

public class NobleEmotionFragment extends Component {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.treasure_fragment_guide, parent, false);
    }

}
