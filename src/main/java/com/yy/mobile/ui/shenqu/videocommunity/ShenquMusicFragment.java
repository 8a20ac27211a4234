/*
 * A pager page that inflates a plain container layout. It hands that container, its child fragment
 * manager and its index to ShenquService.hideFragment. The index comes from the fragment arguments
 * set by newInstance. It stays -1 when no arguments are present.
 */
package com.yy.mobile.ui.shenqu.videocommunity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.R;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.garvato.core.CoreManager;
import com.garvato.core.shenqu.ShenquService;

public class ShenquMusicFragment extends PagerFragment {

    /**
     * The value passed to newInstance for this fragment, read back from its arguments.
     */
    private int index = -1;

    /**
     * Keeps the value in the arguments Bundle. The framework restores arguments when it recreates
     * the fragment, so onCreate can read the index back.
     */
    public static ShenquMusicFragment newInstance(int i) {
        ShenquMusicFragment musicFragment = new ShenquMusicFragment();
        Bundle args = new Bundle();
        args.putInt("index", i);
        musicFragment.setArguments(args);

        return musicFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The page's own view, which the fragment manager attaches to the pager.
        final View view = inflater.inflate(R.layout.fragment_plugin_contain, container, false);
        ViewGroup rootView = (ViewGroup) view.findViewById(R.id.view_plugin_contain);
        ShenquService service = CoreManager.getCore(ShenquService.class);
        if (service != null) {
            // The child fragment manager nests any fragments the service adds inside this page. If
            // the ShenquService core is missing, the page stays an empty container.
            service.hideFragment(getChildFragmentManager(), rootView, index);
        }
        return view;
    }
}
