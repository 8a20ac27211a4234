/*
 * Shows a bottom-anchored, dimmed, full-width dialog with a wheel picker of level names, and
 * passes the picked name to a registered listener when OK is pressed. setPickDataList can supply
 * the list and start index before the view exists, when they are only stored, or after, when they
 * are also pushed into the picker. onCreateView loads the stored list into the wheel and selects
 * the stored index, falling back to the middle entry. Wheel scrolls update selectedIndex through
 * onItemSelected, and the OK handler reads levelList at that index, so the list and the index must
 * stay in step.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.increasegrade;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.widget.wheelpicker.WheelPicker;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LevelChoosePopupComponent extends PopupComponent implements View.OnClickListener, WheelPicker.OnItemSelectedListener {

    private static final String TAG = "LevelChoosePopupComponent";
    private TextView cancelButton;
    private TextView okButton;
    private WheelPicker levelPicker;
    /**
     * Default entries, kept when setPickDataList is never called or gets a null or empty list
     * before the view exists; with five entries the middle index is 5 / 2 = 2.
     */
    private List<String> levelList = new ArrayList<>(Arrays.asList("青铜", "白银", "黄金", "铂金", "钻石"));
    /**
     * -1 means no index has been set yet. setPickDataList sets it, onCreateView sets the middle
     * entry when it is still -1, and every wheel scroll sets it through onItemSelected.
     */
    private int selectedIndex = -1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts from a full-screen no-title theme, then shrinks the window to wrap its height
        // across the full width, pins it to the bottom and dims what is behind it to half.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setCanceledOnTouchOutside(true);
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mWindow.setAttributes(lp);
        mWindow.setDimAmount(0.5f);
        mWindow.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_play_with_mc_choose_level, container);
        okButton = (TextView) view.findViewById(R.id.tv_play_with_mc_choose_level_ok);
        cancelButton = (TextView) view.findViewById(R.id.tv_play_with_mc_choose_level_cancel);
        levelPicker = (WheelPicker) view.findViewById(R.id.wp_play_with_mc_level_picker);
        levelPicker.setData(levelList);
        MLogger.info(TAG,"oncreateview set positin = %d",selectedIndex);
        // Fills in the middle entry only when no index was supplied, so an index set through
        // setPickDataList before showing is kept; with the default five entries this selects index
        // 2.
        if (selectedIndex == -1) {
            selectedIndex = levelList.size() / 2;
        }
        levelPicker.setSelectedItemPosition(selectedIndex);

        levelPicker.setIndicator(true);
        levelPicker.setIndicatorColor(0xffededed);
        levelPicker.setIndicatorSize(2);
        levelPicker.setItemSpace(64);
        levelPicker.setOnItemSelectedListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return view;
    }

    public static LevelChoosePopupComponent newInstance() {
        final LevelChoosePopupComponent component = new LevelChoosePopupComponent();
        return component;
    }

    /**
     * param 带pick的列表，以及currentIndex
     */
    public void setPickDataList(List<String> list, int currentIndex) {
        // The picker exists only after onCreateView, so here the wheel is updated at once;
        // otherwise the values are stored for onCreateView to apply.
        if (levelPicker != null) {
            MLogger.info(TAG,"setPickDataList index = %d",currentIndex);
            selectedIndex = currentIndex;
            levelList = list;
            levelPicker.setData(list);
            levelPicker.setSelectedItemPosition(currentIndex);
        }else{
            // Before the view exists, a null or empty list is ignored and the current list stays,
            // but the index is still stored.
            if (list != null&&list.size() > 0) {
                levelList = list;
            }
            selectedIndex = currentIndex;
        }
    }

    public void showDialog(FragmentManager fm) {
        // Both show variants use the same fragment tag.
        this.show(fm, "playWithMC");
    }

    public int showInTransaction(FragmentTransaction transaction) {
        return this.show(transaction, "playWithMC");
    }

    public interface LevelSelectListener {
        void onLevelChosen(String levelName);
    }

    private LevelSelectListener listener = null;

    public void setLevelSelectListener(LevelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_play_with_mc_choose_level_ok) {
            if (listener != null) {
                // Reads the name at the last index set by a scroll, setPickDataList or
                // onCreateView; the dialog is dismissed whether or not a listener is set.
                listener.onLevelChosen(levelList.get(selectedIndex));
            }
            this.dismiss();
            return;
        }
        if (v.getId() == R.id.tv_play_with_mc_choose_level_cancel) {
            this.dismiss();
            return;
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Keeps the index in step with the wheel, so OK reports the entry shown as selected.
        selectedIndex = position;
    }
}
