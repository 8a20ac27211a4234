package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvato.baseapi.R;

/**
 * The common body of the status pages: an icon and a line of text, centred, with the margins
 * given at creation. A tap anywhere retries through the click listener while the network is up,
 * and shows the network error page otherwise.
 */
abstract class StatusPageFragment extends AbsStatusFragment {

    static final String ICON_KEY = "STATUS_ICON";
    static final String TEXT_KEY = "STATUS_TEXT";
    static final String TOP_MARGIN_KEY = "STATUS_TOP_MARGIN";
    static final String BOTTOM_MARGIN_KEY = "STATUS_BOTTOM_MARGIN";

    static Bundle arguments(int iconRes, CharSequence text, int topMargin, int bottomMargin) {
        Bundle bundle = new Bundle();
        bundle.putInt(ICON_KEY, iconRes);
        bundle.putCharSequence(TEXT_KEY, text);
        bundle.putInt(TOP_MARGIN_KEY, topMargin);
        bundle.putInt(BOTTOM_MARGIN_KEY, bottomMargin);
        return bundle;
    }

    /** The icon shown when the arguments name none. */
    protected abstract int defaultIcon();

    /** The text shown when the arguments give none. */
    protected abstract int defaultText();

    /** Whether a tap retries; the loading page ignores taps. */
    protected boolean retriesOnClick() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_status, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int icon = args.getInt(ICON_KEY, 0);
        CharSequence text = args.getCharSequence(TEXT_KEY);
        ((ImageView) root.findViewById(R.id.status_icon)).setImageResource(icon > 0 ? icon : defaultIcon());
        ((TextView) root.findViewById(R.id.status_text)).setText(text != null && text.length() > 0 ? text : getString(defaultText()));
        root.setPadding(0, args.getInt(TOP_MARGIN_KEY, 0), 0, args.getInt(BOTTOM_MARGIN_KEY, 0));
        if (retriesOnClick()) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isNetworkUp()) {
                        showNetworkErr();
                    } else if (statusClickListener != null) {
                        statusClickListener.onClick(v);
                    }
                }
            });
        }
        return root;
    }

    boolean isNetworkUp() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) getActivity()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
