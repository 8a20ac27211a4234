/*
 * Online-list page for the second tab: like the mic-order page, it adds no header and ignores
 * refresh, but its MicOnlineAdapter also takes a needManageDanmu flag. The flag comes in through
 * fragment arguments from newInstance(boolean) and is read back in onCreate. As an
 * IOnlineBehavior, its getComponent returns this fragment.
 */
package com.yy.mobile.ui.mic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.mic.uicore.IOnlineBehavior;

public class OnlineComponent extends AbstractOnLineComponent implements IOnlineBehavior {
    public static final String MANAGE_DANMU_KEY = "is_need_manage_danmu";
    private View view;
    /**
     * Defaults to true, which is what newInstance() without arguments leaves in place.
     */
    private boolean needManageDanmu = true;

    public OnlineComponent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static OnlineComponent newInstance() {
        OnlineComponent onLineComponent = new OnlineComponent();
        return onLineComponent;
    }

    /**
     * Stores the flag in the arguments bundle rather than a field, since the framework keeps
     * arguments when it recreates the fragment.
     */
    public static OnlineComponent newInstance(boolean needManageDanmu) {
        OnlineComponent onLineComponent = new OnlineComponent();
        Bundle args = new Bundle();
        args.putBoolean(MANAGE_DANMU_KEY, needManageDanmu);
        onLineComponent.setArguments(args);
        return onLineComponent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the default only when the key is present; a bundle without it keeps true.
        if (getArguments() != null && getArguments().containsKey(MANAGE_DANMU_KEY)){
            needManageDanmu = getArguments().getBoolean(MANAGE_DANMU_KEY, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View getHeaderView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onRefreshListener() {

    }

    @Override
    public MicOnlineAdapter getAdapter() {
        // A new adapter is made on each call, using the flag as onCreate left it.
        return new MicOnlineAdapter(getChildFragmentManager(), needManageDanmu, getActivity());
    }

    @Override
    public Fragment getComponent() {
        return this;
    }
}
