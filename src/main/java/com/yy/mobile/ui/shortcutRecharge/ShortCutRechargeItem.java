/*
 * A bottom-right popup dialog with up to three tappable rows, in one of two modes. In amount mode
 * it shows two suggested amounts plus an "other amount" row. In pay-type mode it hides the middle
 * row and shows two alternative pay labels. The mode and current pay type come from the arguments
 * built by newInstance, or from saved state after recreation. Each click is forwarded to the
 * RechargeActions callback given through setShortCutRechargeBehavior, and then the dialog
 * dismisses itself. The static isShowing flag is reset on dismiss and destroy.
 */
package com.yy.mobile.ui.shortcutRecharge;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;

public class ShortCutRechargeItem extends BasePopupComponent implements View.OnClickListener{

    public static final String Tag = "ShortCuntRechargeItem";

    public static final int TYPE_AMOUNT = 1;
    public static final int TYPE_PAY_TYPE = 2;

    /**
     * Stays TYPE_AMOUNT when neither the saved state nor the arguments supply a type.
     */
    private int type = TYPE_AMOUNT;

    /**
     * Static, so a single flag is shared by all instances; onDismiss and onDestroy both reset it
     * to false.
     */
    public static boolean isShowing = false;

    /**
     * Meaningful only in TYPE_PAY_TYPE mode, where it selects the alternatives returned by
     * getAlternativePayTypes.
     */
    private int payType;

    private boolean debugLogEnabled = true;

    private boolean infoLogEnabled = true;

    private View itemContainer1;
    private View itemContainer2;
    private View itemContainer3;
    private RecycleImageView itemBackground;
    private TextView itemText1;
    private TextView itemText2;
    private TextView itemText3;

    /**
     * Filled only in pay-type mode; onClick reads indices 0 and 1, so it needs at least two
     * entries.
     */
    private String[] payLabels;

    private ShortCutRechargeController.RechargeActions behavior;

    public ShortCutRechargeItem() {
    }

    /**
     * The current pay type is written only when type is TYPE_PAY_TYPE, so the payType argument is
     * ignored in amount mode.
     */
    public static ShortCutRechargeItem newInstance(boolean isLandscape, int type, int payType){
        ShortCutRechargeItem shortCutRechargeItem = new ShortCutRechargeItem();
        Bundle args = new Bundle();
        args.putBoolean("isLandscape", isLandscape);
        args.putInt("type", type);
        if(type == TYPE_PAY_TYPE){
            args.putInt("current_pay_type", payType);
        }
        shortCutRechargeItem.setArguments(args);
        return shortCutRechargeItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // Saved state is read before the arguments because it holds the values at save time; both
        // bundles use the same keys.
        if (null != savedInstanceState) {
            type = savedInstanceState.getInt("type");
            if(type == TYPE_PAY_TYPE){
                payType = savedInstanceState.getInt("current_pay_type");
            }
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                type = bundle.getInt("type");
                if(type == TYPE_PAY_TYPE){
                    payType = bundle.getInt("current_pay_type");
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        if(type == TYPE_PAY_TYPE){
            outState.putInt("current_pay_type", payType);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // Anchors the window to the bottom-right corner, where lp.y raises it from the bottom
        // edge: 147dp in amount mode and 104dp in the shorter two-row pay-type mode.
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        lp.y = (int) ScreenUtils.dpToPx(type == TYPE_AMOUNT ?147 :104, getActivity());

        // The 132dp width matches the 132dp background width set for pay-type mode in
        // onCreateView.
        int itemWidth = (int) ScreenUtils.dpToPx(132.0F, getActivity());

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.getWindow().setLayout(itemWidth, WindowManager.LayoutParams.WRAP_CONTENT);//设置弹窗宽度

        // Removes dimming so the screen behind the popup stays fully visible.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = dialog.getWindow();
        // Applies the edited attributes, including lp.y, to the window.
        window.setAttributes(lp);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = null;
        try {
            // If inflation throws, the error is logged and null is returned, so the dialog gets no
            // content view.
            view = inflater.inflate(R.layout.dialog_shortcut_item_selected, container);
        } catch (Throwable e) {
            MLogger.error(this, e.getMessage());
            return null;
        }

        itemContainer1 = view.findViewById(R.id.item_container_1);
        itemContainer2 = view.findViewById(R.id.item_container_2);
        itemContainer3 = view.findViewById(R.id.item_container_3);
        itemContainer1.setOnClickListener(this);
        itemContainer2.setOnClickListener(this);
        itemContainer3.setOnClickListener(this);

        itemBackground = (RecycleImageView) view.findViewById(R.id.item_bg_riv);

        // Two-row layout: the middle row is hidden and the background is shrunk to 132x87dp to fit
        // the two remaining rows.
        if(type == TYPE_PAY_TYPE){
            itemContainer2.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = (int) ScreenUtils.dpToPx(132.0F, getActivity());
            params.height = (int) ScreenUtils.dpToPx(87.0F, getActivity());
            itemBackground.setLayoutParams(params);
        }

        itemText3 = (TextView) view.findViewById(R.id.item_3_tv);
        itemText2 = (TextView) view.findViewById(R.id.item_2_tv);
        itemText1 = (TextView) view.findViewById(R.id.item_1_tv);

        if(type == TYPE_PAY_TYPE){
            // Row 1 gets the first label and row 3 gets the second; onClick sends these same
            // labels back.
            payLabels = ShortCutRechargeController.getAlternativePayTypes(payType);
            itemText1.setText(payLabels[0]);
            itemText3.setText(payLabels[1]);
        }else{

            // The same value fills both placeholders, so an amount of 10 gives "10Y币（10元）".
            String label1 = String.format("%dY币（%d元）",
                    ShortCutRechargeController.suggestedAmounts[0],
                    ShortCutRechargeController.suggestedAmounts[0]);

            itemText1.setText(label1);

            String label2 = String.format("%dY币（%d元）",
                    ShortCutRechargeController.suggestedAmounts[1],
                    ShortCutRechargeController.suggestedAmounts[1]);

            itemText2.setText(label2);
            // In amount mode the third row leads to onGoToRecharge rather than to a fixed amount.
            itemText3.setText("其他金额");
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        logDebug(this, "wwd onDismiss!");
        isShowing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logDebug(this, "wwd onDestroy!");
        isShowing = false;

        // Drops the callback reference so the destroyed fragment no longer holds the controller's
        // actions.
        if (behavior != null) {
            behavior = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Row 1 maps to payLabels[0] or suggestedAmounts[0]. Row 2 is visible only in amount mode
        // and maps to suggestedAmounts[1]. Row 3 maps to payLabels[1] or to onGoToRecharge.
        if(v == itemContainer1){
            if(type == TYPE_PAY_TYPE){
                if(behavior != null){
                    behavior.onPayTypeSelected(payLabels[0]);
                }
            }else {
                if (behavior != null) {
                    behavior.onAmountSelected(ShortCutRechargeController.suggestedAmounts[0]);
                }
            }
        } else if(v == itemContainer2){
            if (behavior != null) {
                behavior.onAmountSelected(ShortCutRechargeController.suggestedAmounts[1]);
            }
        }else if(v == itemContainer3){
            if(type == TYPE_PAY_TYPE){
                if(behavior != null){
                    behavior.onPayTypeSelected(payLabels[1]);
                }
            }else {
                if (behavior != null) {
                    behavior.onGoToRecharge();
                }
            }
        }

        // Runs after every click, even with no callback set; allowing state loss avoids an
        // exception when state has already been saved.
        this.dismissAllowingStateLoss();
    }

    /**
     * Plain field that is not saved, so it must be set again after recreation; without it a click
     * only dismisses the dialog.
     */
    public void setShortCutRechargeBehavior(ShortCutRechargeController.RechargeActions behavior){
        this.behavior = behavior;
    }


    /**
     * Forwards to MLogger only while debugLogEnabled is true, which is its initial value.
     */
    private void logDebug(Object reporter, String format, Object... args) {
        if (debugLogEnabled) {
            MLogger.debug(reporter, format, args);
        }
    }

    private void logInfo(Object reporter, String format, Object... args) {
        if (infoLogEnabled) {
            MLogger.info(reporter, format, args);
        }
    }
}
