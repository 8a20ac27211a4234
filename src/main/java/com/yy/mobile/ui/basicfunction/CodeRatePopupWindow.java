/*
 * Shows a drop-down list of line options in a popup and reports the tapped option to a listener.
 * The constructor inflates the list layout, wires it to a CodeRateLineAdapter and keeps a second
 * copy of the options here. updateLines refreshes both copies and resizes the popup. A tap
 * dismisses the popup before the listener is called.
 */
package com.yy.mobile.ui.basicfunction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.duowan.mobile.entlive.R;

import java.util.ArrayList;
import java.util.List;

public class CodeRatePopupWindow extends PopupWindow {
    private View contentView;
    private ListView listView;
    private CodeRateLineAdapter adapter;
    private OnItemSelectListener listener;
    /**
     * Mirror of the adapter's rows, used in the click handler to check that the tapped position is
     * in range.
     */
    private List<CodeRateLineInfo> items = new ArrayList<CodeRateLineInfo>();

    /**
     * 清晰度线路弹出框
     * @param isTouchable 如果为true，PopupWindow可以接收输入事件。
     * @param isOutside 如果为true，PopupWindow可能会由于外部触摸屏幕而离开。
     * @param isFocusable 如果为true，将单独的PopupWindow焦点。
     * @param items 清晰度弹出框数据
     */
    @SuppressLint("InflateParams")
    public CodeRatePopupWindow(Context context, boolean isTouchable, boolean isOutside, boolean isFocusable, List<CodeRateLineInfo> items) {
        // Inflated without a parent, so root layout parameters are not applied; the lint warning
        // for this is suppressed above.
        contentView = LayoutInflater.from(context).inflate(R.layout.coderate_line_list_layout, null);
        // Measuring with 0,0, an unspecified size, gives the content its natural size, which can
        // then be read before the popup is first shown.
        contentView.measure(0, 0);

        listView = (ListView) contentView.findViewById(R.id.coderate_line_list);

        adapter = new CodeRateLineAdapter(context);
        listView.setAdapter(adapter);

        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        adapter.setItems(this.items);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, so the popup closes even when no listener is set.
                dismiss();
                if (listener != null) {
                    CodeRateLineInfo lineInfo = null;
                    // A position past the end of the list gives the listener a null lineInfo.
                    if (CodeRatePopupWindow.this.items != null && CodeRatePopupWindow.this.items.size() > position) {
                        lineInfo = adapter.getItemAt(position);
                    }
                    listener.onItemSelected(parent, view, position, id, lineInfo);
                }
            }
        });

        setContentView(contentView);
        // A fully transparent background, so only the list layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setTouchable(isTouchable);
        setOutsideTouchable(isOutside);
        setFocusable(isFocusable);

    }

    public void updateLines(List<CodeRateLineInfo> items) {
        if (adapter != null) {
            this.items.clear();
            if (items != null)
                this.items.addAll(items);
            adapter.setItems(this.items);
            // The content is re-measured and update() is called so that a visible popup resizes to
            // the new number of rows.
            contentView.measure(0, 0);
            update();
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id, CodeRateLineInfo lineInfo);
    }
}
