/*
 * Pop-up panel that shows each module from the ModuleConfigProvider core as a checkbox and writes
 * the checked states back when its view is destroyed. onViewCreated builds one CheckBox per item,
 * tags it with that item and seeds it from enable. onDestroyView clears the provider's list and
 * refills it from the tagged checkboxes in creation order. The list object is the one the provider
 * returns, so any other holder of it sees the edits.
 */
package com.yy.mobile.ui.entmoduleconfig;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreManager;

import java.util.ArrayList;

/**
 * 房间的模块化配置
 *
 */
public class EntModuleConfigComponent extends BasePopupComponent {

    /**
     * Container that receives the generated checkboxes in onViewCreated.
     */
    LinearLayout flowLayout;

    /**
     * Checkboxes in creation order; onDestroyView rebuilds the provider list in this order.
     */
    ArrayList<CheckBox> checkBoxes = new ArrayList<>();

    /**
     * Pixels. The 15 here is replaced in onViewCreated by 15dp converted to pixels, for example 45
     * px at density 3.
     */
    int itemMargin = 15;

    public EntModuleConfigComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is chosen once at creation from the current orientation: fullscreen style in
        // landscape, translucent otherwise.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            setStyle(DialogFragment.STYLE_NORMAL, R.style.fullscreen_micgragment);
        }else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.translucent_micgragment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_ent_module_config, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        itemMargin = (int) ScreenUtils.dpToPx(15.0F, getActivity());
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                                                                {
                                                                    if (Boolean.FALSE) {
                                                                        System.out.println(Hack.class);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onClick(View v) {
                                                                    // dismissAllowingStateLoss avoids the
                                                                    // IllegalStateException that dismiss raises after
                                                                    // the activity has saved its state.
                                                                    dismissAllowingStateLoss();
                                                                }
                                                            });

        flowLayout = (LinearLayout) view.findViewById(R.id.flow_layout);

        ModuleConfigProvider provide = CoreManager.getCore(ModuleConfigProvider.class);
        // With ModuleConfigCore as provider this is its live field, not a copy, which the
        // write-back in onDestroyView depends on.
        ArrayList<ModuleConfigItem> moduleConfigItems = provide.getModuleList();
        for (ModuleConfigItem item : moduleConfigItems) {
            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setTag(item);
            // Items with an empty name get a checkbox with no label.
            if (!EmptyUtils.empty(item.moduleName)) {
                checkBox.setText(item.moduleName);
            }
            if (item.enable) {
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }
            checkBoxes.add(checkBox);
            flowLayout.addView(checkBox);
            // Layout params exist only after addView, so margins are set after adding. The type
            // check skips params of any other class.
            if (checkBox.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
                params.leftMargin = itemMargin;
                params.topMargin = itemMargin;
                checkBox.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ModuleConfigProvider provide = CoreManager.getCore(ModuleConfigProvider.class);
        ArrayList<ModuleConfigItem> moduleList = provide.getModuleList();
        // Clearing and refilling keeps the same list instance. The resulting order is the checkbox
        // order, and only tagged items survive.
        moduleList.clear();
        for (CheckBox checkBox : checkBoxes) {
            Object tag = checkBox.getTag();
            if (tag instanceof ModuleConfigItem) {
                ModuleConfigItem item = (ModuleConfigItem)tag;
                // Mutates the very ModuleConfigItem objects that came from the provider, so their
                // enable flag changes even before they are re-added.
                item.enable = checkBox.isChecked();
                moduleList.add(item);
            }
        }
    }

}
