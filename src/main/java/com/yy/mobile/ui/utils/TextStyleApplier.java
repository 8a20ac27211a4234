/*
 * Contract for applying six numbered text styles to a TextView; implementers define them.
 */
package com.yy.mobile.ui.utils;

import android.widget.TextView;

public interface TextStyleApplier {

    void applyStyle1(TextView textView);

    void applyStyle2(TextView textView);

    void applyStyle3(TextView textView);

    void applyStyle4(TextView textView);

    void applyStyle5(TextView textView);

    void applyStyle6(TextView textView);

}
