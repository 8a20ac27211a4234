/*
 * Two-row picker for upload quality. The incoming code is mapped to an index that marks the
 * current row, and tapping a row returns that row's code and closes. Rows 0 and 1 take name,
 * description and code from the GalleryConstants arrays at the same index, so those arrays must
 * stay aligned. initData has to run before initViews, because binding reads selectedIndex.
 */
package com.yy.mobile.ui.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.garvato.core.gallery.module.GalleryConstants;

public class QualitySelectActivity extends BaseActivity implements View.OnClickListener {
    int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_quality_select);
        initData();
        initViews();
    }

    private void initData() {
        int code = getIntent().getIntExtra("params_selected_quality_code", 0);
        selectedIndex = indexOfCode(code);
    }

    /**
     * Linear search returning the first position whose code matches, or -1 when none does.
     * Example: if QUALITY_CODES were {0, 1}, code 1 gives 1 and code 5 gives -1.
     * PhotoUploadActivity uses the result to index QUALITY_NAMES.
     */
    public static int indexOfCode(int code) {
        int index = -1;
        for (int i=0; i < GalleryConstants.QUALITY_CODES.length; i++) {
            if (code == GalleryConstants.QUALITY_CODES[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void initViews() {
        SimpleTitleBar titleBar = (SimpleTitleBar)findViewById(R.id.title_bar);
        titleBar.setTitlte(getResources().getString(R.string.str_photo_quality));

        TextView btn_back = (TextView) getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
        btn_back.setId(R.id.tv_left_button);
        btn_back.setOnClickListener(this);
        btn_back.setText(getString(R.string.str_upload_photo));
        titleBar.setLeftView(btn_back);

        View item1 = findViewById(R.id.quality_select_item1);
        item1.setOnClickListener(this);
        View item2 = findViewById(R.id.quality_select_item2);
        item2.setOnClickListener(this);

        bindQualityItem(item1, 0);
        bindQualityItem(item2, 1);
    }

    /**
     * Marks the row whose index equals selectedIndex with a visible tick and the selected state;
     * other rows get a hidden tick that keeps its layout space. With selectedIndex -1 no row is
     * marked.
     */
    private void bindQualityItem(View item, int index) {
        TextView name = (TextView) item.findViewById(R.id.quality_select_name);
        name.setText(GalleryConstants.QUALITY_NAMES[index]);
        TextView desc = (TextView) item.findViewById(R.id.quality_select_desc);
        desc.setText(GalleryConstants.QUALITY_DESCS[index]);

        ImageView selected = (ImageView) item.findViewById(R.id.quality_select_selected);

        if (selectedIndex == index) {
            selected.setVisibility(View.VISIBLE);
            item.setSelected(true);
        } else {
            selected.setVisibility(View.INVISIBLE);
            item.setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // RESULT_CANCELED makes PhotoUploadActivity keep its current quality.
            case R.id.tv_left_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.quality_select_item1:
                Intent res1 = new Intent();
                // selectedIndex is updated only to pick the code; the activity finishes at once,
                // so the rows are not redrawn.
                selectedIndex = 0;
                res1.putExtra("result_params_quality_code",
                        GalleryConstants.QUALITY_CODES[selectedIndex]);
                setResult(RESULT_OK, res1);
                finish();
                break;
            case R.id.quality_select_item2:
                Intent res2 = new Intent();
                selectedIndex = 1;
                res2.putExtra("result_params_quality_code",
                        GalleryConstants.QUALITY_CODES[selectedIndex]);
                setResult(RESULT_OK, res2);
                finish();
                break;
        }
    }
}
