/*
 * A dialog fragment with a title, two content texts, and cancel and OK buttons, shown in one of
 * three layouts chosen by type. newInstance stores the texts, the type and the OK listener in
 * instance fields rather than fragment arguments. onCreateView inflates the root, looks up every
 * view and wires both buttons to dismiss; OK then also calls the listener. It applies the layout
 * for the type only when there is no saved state.
 */
package com.yy.mobile.ui.widget;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.ixnofen.R;
import com.yy.mobile.util.log.MLogger;

public class WebViewDialogFragment extends DialogFragment {
    /**
     * @param type 0 基础样式, 1 右侧带背景的样式, 2 右侧显示新内容且隐藏确定按钮
     * @param titleText 标题栏 内容
     * @param leftText 左边内容
     * @param rightText 右边内容
     * @param cancelText 左边文字
     * @param okText 右边文字
     * @param okListener 点击确定事件的监听器
     */
    public static DialogFragment newInstance(int type , String titleText,
                                             String leftText, String rightText , String cancelText , String okText, OkClickListener okListener){
        // The fields set here are the only source of the texts and type; the no-arg constructor
        // leaves type 0 and all texts null.
        WebViewDialogFragment webViewDialogFragment = new WebViewDialogFragment();
        webViewDialogFragment.type = type;
        webViewDialogFragment.leftText = leftText;
        webViewDialogFragment.rightText = rightText;
        webViewDialogFragment.titleText = titleText;
        webViewDialogFragment.cancelText = cancelText;
        webViewDialogFragment.okText = okText;
        webViewDialogFragment.okListener = okListener;

        MLogger.debug("DialogFragmentForWebView", ",type:"+type+",agr1:"+",arg2:"+rightText+",title:"+titleText+
                ",left:"+cancelText+",right:"+okText+",okListener:"+okListener);

        return webViewDialogFragment;
    }

    /**
     * Any value other than 0, 1 or 2 binds nothing, so every view keeps its layout text.
     */
    private int type = 0;
    private TextView title;
    private TextView leftContentView;
    private TextView rightContentView;
    private View contentView;
    private TextView rightNewContentView;
    private TextView cancelButton;
    private TextView okButton;
    private RelativeLayout rightContentLayout;
    private String titleText;
    private String leftText;
    private String rightText;
    private String cancelText;
    private String okText;
    private OkClickListener okListener;

    public WebViewDialogFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PersonalDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // In dialog mode the container is null, so inflate returns the layout's own root, which is
        // cast to RelativeLayout.
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.webview_dialogroot, container);


        title = (TextView) rootView.findViewById(R.id.title);

        leftContentView = (TextView) rootView.findViewById(R.id.content_left);
        rightContentView = (TextView) rootView.findViewById(R.id.content_right);
        rightNewContentView = (TextView) rootView.findViewById(R.id.content_right_new);
        rightContentLayout = (RelativeLayout) rootView.findViewById(R.id.content_right_rl);

        okButton = (TextView) rootView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Closes first, then notifies. The listener is optional.
                dismiss();
                if (okListener != null){
                    okListener.onClick();
                }
            }
        });

        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The texts and type are bound only when there is no saved state.
        if (savedInstanceState == null){
            applyType(type);
        }

        return rootView;
    }

    private void applyType(int type){
        // Case 2 is last, so it needs no break.
        switch (type){
            case 0:
                bindBasicLayout();
                break;
            case 1:
                bindTreasureLayout();
                break;
            case 2:
                bindNewContentLayout();
        }
    }

    private void bindBasicLayout(){
        title.setText(titleText);
        leftContentView.setText(leftText);
        rightContentView.setText(rightText);
        cancelButton.setText(cancelText);
        okButton.setText(okText);
    }

    /**
     * Same as the basic binding, plus a background drawable behind the right text.
     */
    private void bindTreasureLayout(){
        title.setText(titleText);
        leftContentView.setText(leftText);
        rightContentView.setText(rightText);
        rightContentView.setBackgroundResource(R.drawable.bg_treasure_basic);
        cancelButton.setText(cancelText);
        okButton.setText(okText);
    }

    private void bindNewContentLayout(){
        title.setText(titleText);
        leftContentView.setText(leftText);
        // The left text turns white. The right text moves to rightNewContentView while
        // rightContentLayout is GONE, and OK is hidden so only cancel remains; okText goes unused.
        leftContentView.setTextColor(Color.parseColor("#FFFFFF"));
        rightNewContentView.setVisibility(View.VISIBLE);
        rightContentLayout.setVisibility(View.GONE);
        rightNewContentView.setText(rightText);
        cancelButton.setText(cancelText);
        okButton.setVisibility(View.GONE);
    }

    /**
     * Called after the dialog has been dismissed by a tap on OK.
     */
    public interface OkClickListener{
        /**
         * 用户点击确定事件的监听器
         */
        public void onClick();
    }

}
