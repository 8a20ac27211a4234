/*
 * A chat-keyboard component that only connects to the core event bus. newInstance builds it with
 * an empty argument Bundle. onCreate registers it as a CoreManager client before the superclass
 * runs, and onCreateView defers entirely to the superclass.
 */
package com.yy.mobile.ui.basicvideomodel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.garvato.core.CoreManager;

public class BasicChatKeyBoardPluginComponent extends Component {


    /**
     * Attaches an empty argument Bundle; no keys are put into it.
     */
    public static BasicChatKeyBoardPluginComponent newInstance() {
        BasicChatKeyBoardPluginComponent chatListPluginFragment = new BasicChatKeyBoardPluginComponent();
        Bundle args = new Bundle();
        chatListPluginFragment.setArguments(args);
        return chatListPluginFragment;
    }

    /**
     * Registers with CoreManager before super.onCreate, so this component is already a core-event
     * client while the superclass creates itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CoreManager.addClient(this);
        super.onCreate(savedInstanceState);
    }


    /**
     * Adds no view of its own; whatever the superclass inflates is returned unchanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
