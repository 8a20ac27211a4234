/*
 * Pager page that hands its container to ShenquService. It inflates a container layout and, when
 * the service exists, calls detachFragment with the child fragment manager, the inner container
 * view and the page index. Without the service it returns the empty container.
 */
package com.yy.mobile.ui.shenqu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.garvato.core.CoreManager;
import com.garvato.core.shenqu.ShenquService;

public class SmallVideoAttentionFragment extends PagerFragment {

    /**
     * Static, so it is shared by every instance of this class: each newInstance call overwrites
     * it, and onCreateView passes whichever value was set last.
     */
    private static int index = -1;

    public SmallVideoAttentionFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static SmallVideoAttentionFragment newInstance(int _index) {
        SmallVideoAttentionFragment fragment = new SmallVideoAttentionFragment();
        index = _index;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The super call's return value is discarded; only the layout inflated here is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_plugin_contain, container, false);
        ViewGroup viewGroup = (ViewGroup) rootView.findViewById(R.id.view_plugin_contain);
        ShenquService service = CoreManager.getCore(ShenquService.class);
        if (service != null) {
            service.detachFragment(getChildFragmentManager(), viewGroup ,index);
        }
        return rootView;
    }
}
