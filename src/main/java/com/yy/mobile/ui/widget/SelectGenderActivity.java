/*
 * Shows two radio buttons for gender, checked from the intent extra, and finishes as soon as one
 * is tapped, returning the choice. The back button finishes without setting a result.
 */
package com.yy.mobile.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.ixnofen.R;
import com.yy.mobile.ui.BaseActivity;

/**
 * The gender choice of the profile screens. It opens on the gender given in
 * {@link #KEY_CURRENT_GENDER} (0 male, 1 female) and answers with result code 3 and the chosen
 * gender in {@link #RESULT_GENDER}.
 */
public class SelectGenderActivity extends BaseActivity {

    public static final String KEY_CURRENT_GENDER = "key_set_current_gender";
    public static final String RESULT_GENDER = "result_select_gender";
    /**
     * Callers must check for this code rather than RESULT_OK. Leaving through the back button
     * returns the default cancelled result.
     */
    public static final int RESULT_CODE_GENDER = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_gender);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_select_gender));
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra reads as 0, and any value other than 1 checks the male button.
        int current = getIntent().getIntExtra(KEY_CURRENT_GENDER, 0);
        RadioButton male = (RadioButton) findViewById(R.id.gender_male);
        RadioButton female = (RadioButton) findViewById(R.id.gender_female);
        male.setChecked(current != 1);
        female.setChecked(current == 1);
        male.setOnClickListener(choose(0));
        female.setOnClickListener(choose(1));
    }

    /**
     * Builds a listener bound to one gender, 0 or 1, that sets the result and closes the screen.
     * Tapping the button that is already checked still returns its gender.
     */
    private View.OnClickListener choose(final int gender) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CODE_GENDER, new Intent().putExtra(RESULT_GENDER, gender));
                finish();
            }
        };
    }
}
