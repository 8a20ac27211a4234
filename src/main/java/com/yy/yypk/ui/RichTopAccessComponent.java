/*
 * Hosts a RichTopAccess panel, set up for the LIVE environment, inside the container of its
 * inflated layout. The state bundle saved in onCreate is handed to the panel when the view is
 * built, orientation changes are forwarded to it, and it is destroyed with the view.
 */
package com.yy.yypk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.richtop.RichTopAccess;
import com.yy.mobile.util.log.MLogger;

public class RichTopAccessComponent extends Component {

    private RichTopAccess richTopAccess;
    private static final String TAG = RichTopAccessComponent.class.getSimpleName();
    private View rootView;
    private Bundle savedState;
    private ViewGroup accessContainer;

    public RichTopAccessComponent () {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RichTopAccessComponent newInstance() {
        return new RichTopAccessComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MLogger.info(TAG,"RichTopAccessComponent onCreate");
        super.onCreate(savedInstanceState);
        // Kept so onCreateView can pass the bundle from creation, not its own argument, to
        // attachView.
        savedState=savedInstanceState;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLogger.info(TAG,"RichTopAccessComponent onCreateView");

        rootView = inflater.inflate(R.layout.fragment_richtop_view, container, false);
        accessContainer=((ViewGroup) rootView.findViewById(R.id.rich_top_access_fragment));
        // The panel is built only when the activity check passes. Otherwise richTopAccess stays
        // null, which is why the later callbacks test it.
        if(checkActivityValid()){
            richTopAccess=new RichTopAccess(RichTopAccess.EnvType.LIVE);
            richTopAccess.setRichTopTag("");
            // attach must come before attachView, so the panel has its activity before it places
            // views into accessContainer.
            richTopAccess.attach(getActivity());
            richTopAccess.attachView(savedState,accessContainer);
        }
        return rootView;
    }

    @Override
    public void onOrientationChanged(boolean isLandScape) {
        MLogger.info(TAG,"onOrientationChanged isLandscape:"+isLandScape);
        super.onOrientationChanged(isLandScape);
        if(richTopAccess!=null){
            richTopAccess.notifyOrientationChanged(isLandScape);
        }
    }

    @Override
    public void onDestroyView() {
        MLogger.info(TAG,"RichTopAccessComponent onDestroyView");
        super.onDestroyView();
        // Guards the case where onCreateView skipped creating the panel.
        if(richTopAccess!=null){
            richTopAccess.destroy();
        }
    }
}
