/*
 * Shows three toast styles. Two buttons pop a long CustomToast, one plain and one with an icon;
 * the third toggles an inline view in this fragment's layout, which its button makes visible and
 * its close image hides again.
 */
package com.yy.mobile.ui.setting.uishow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.toast.CustomToast;

/**
 * @purpose ui类展示入口
 * 
 */
public class YYUIToastFragment extends BaseFragment {
    
    /**
     * Kept as a field because the click listeners look up toast_style3 in it after onCreateView
     * returns.
     */
    private View view;
    public static YYUIToastFragment newInstance () {
        return new YYUIToastFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.yyuitoast_fragment, null);
        view.findViewById(R.id.yyui_toast_style1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomToast.makeText(getContext(), "默认Toast样式", Toast.LENGTH_LONG).show();
            }
        });
        view.findViewById(R.id.yyui_toast_style2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomToast.makeTextWithIcon(getContext(), com.ixnofen.R.drawable.ic_launcher_yy, "默认Toast样式", Toast.LENGTH_LONG).show();
            }
        });
        view.findViewById(R.id.yyui_toast_style3).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                view.findViewById(com.prinoto.R.id.toast_style3).setVisibility(View.VISIBLE);
            }
        });
        // The inline toast's text is set once here; afterwards the style3 button and the close
        // image only switch toast_style3 between VISIBLE and GONE.
        TextView toastTxt = (TextView)view.findViewById(com.prinoto.R.id.toast_text);
        toastTxt.setText("手动或者自动关闭，水平居中");
        ImageView toastImg = (ImageView)view.findViewById(com.prinoto.R.id.toast_close);
        toastImg.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                view.findViewById(com.prinoto.R.id.toast_style3).setVisibility(View.GONE);
            }
        });
        
        return view;
    }
        


}
