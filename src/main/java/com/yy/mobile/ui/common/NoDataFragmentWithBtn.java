/*
 * Shows an empty-data screen with a picture, a tip line and one button, as a fragment built on
 * AbsStatusFragment. newInstance packs the picture id and tip into arguments. onCreateView reads
 * them back, or reads its own saved state after recreation, and falls back to a default tip and
 * icon when either is missing. It then binds the button text and listener stored by
 * setButtonAction.
 */
package com.yy.mobile.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.baseapi.R;

/**
 * 无数据时显示提示文本、图片和按钮的fragment
 */
public class NoDataFragmentWithBtn extends AbsStatusFragment {

    /**
     * Bundle keys shared by the arguments from newInstance and the saved state, so onCreateView
     * reads either source with the same code.
     */
    private static final String DRAWABLE_PARAM_KEY = "DRAWABLE_PARAM";
    private static final String TIP_PARAM_KEY = "TIP_PARAM";

    private CharSequence tipText;
    private int drawableId;

    /**
     * Button text and listener live only in memory: onSaveInstanceState does not write them, so
     * after recreation both are null until setButtonAction is called again.
     */
    private String buttonText;
    private View.OnClickListener buttonListener;

    public NoDataFragmentWithBtn() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 创建一个提示无数据的fragment，包含提示文本和图片
     * 
     * @param drawableId
     *            图片资源
     * @param tipText
     *            提示文本
     */
    public static NoDataFragmentWithBtn newInstance(int drawableId, CharSequence tipText) {
        Bundle bundle = new Bundle();
        bundle.putCharSequence(TIP_PARAM_KEY, tipText);
        bundle.putInt(DRAWABLE_PARAM_KEY, drawableId);
        NoDataFragmentWithBtn nowifiFragment = new NoDataFragmentWithBtn();
        nowifiFragment.setArguments(bundle);
        return nowifiFragment;
    }

    /**
     * 设置按钮文本以及监听器
     * 
     * @param text
     *            文本信息
     * @param listener
     *            监听器
     */
    public void setButtonAction(String text, View.OnClickListener listener) {
        // Must run before onCreateView, the only place these values reach the button; calling it
        // later leaves the shown button unchanged.
        this.buttonText = text;
        this.buttonListener = listener;
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showNetworkErr();
                return;
            }

            if (statusClickListener != null) {
                statusClickListener.onClick(v);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_no_data_with_btn, container, false);
        if (savedInstanceState != null) {
            tipText = savedInstanceState.getCharSequence(TIP_PARAM_KEY);
            drawableId = savedInstanceState.getInt(DRAWABLE_PARAM_KEY, R.drawable.icon_neirongkong);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                tipText = bundle.getCharSequence(TIP_PARAM_KEY);
                drawableId = bundle.getInt(DRAWABLE_PARAM_KEY, R.drawable.icon_neirongkong);
            } else {
                tipText = getString(R.string.no_list_data);
                drawableId = R.drawable.icon_neirongkong;
            }
        }

        // An empty tip, such as an empty string passed to newInstance, counts as missing and gets
        // the default text.
        if (tipText == null || tipText.length() <= 0) {
            tipText = getString(R.string.no_list_data);
        }
        // Example: newInstance(0, tip) stores 0, which fails this check and is replaced by the
        // default icon.
        if (drawableId <= 0) {
            drawableId = R.drawable.icon_neirongkong;
        }

        RecycleImageView imageView = (RecycleImageView) root.findViewById(R.id.no_data_icon);
        // The icon view may be absent from the layout; the text view and button below are not
        // null-checked, so the layout must contain them.
        if (imageView != null) {
            ImageLoader.getInstance().loadResource(drawableId, imageView, DecodeOptions.getFullSizeRgb565Options());
            imageView.setImageDrawable(getResources().getDrawable(drawableId));
        }

        TextView textView = (TextView) root.findViewById(R.id.no_data_text);
        textView.setText(tipText);

        Button button = (Button) root.findViewById(R.id.no_data_btn);
        button.setOnClickListener(buttonListener);
        button.setText(buttonText);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the values after the fallbacks above, so a recreated fragment takes the
        // savedInstanceState branch and shows the same tip and icon.
        outState.putCharSequence(TIP_PARAM_KEY, tipText);
        outState.putInt(DRAWABLE_PARAM_KEY, drawableId);
    }
}
