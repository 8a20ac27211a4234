package com.yy.mobile.ui.webviewutil.statusfragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnofen.R;

/**
 * Shown in a web view's status area while its page loads: a spinner and "loading" text. The
 * caller's sex and reward are kept in the arguments; the only caller passes 0 for both, and this
 * page looks the same for every value.
 */
public class LoadingStatusFragment extends Fragment {

    public static LoadingStatusFragment newInstance(int sex, int reward) {
        LoadingStatusFragment fragment = new LoadingStatusFragment();
        Bundle args = new Bundle();
        args.putInt("sex", sex);
        args.putInt("reward", reward);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_loading, container, false);
        ((TextView) rootView.findViewById(R.id.loading_message)).setText(R.string.status_loading);
        return rootView;
    }
}
