package com.yy.mobile.ui.profile.anchor;

import android.view.View;

/**
 * A personal page tab host that opens its sort/type menu when a list's top bar is tapped.
 */
public interface UserMoreListentner {
    void clickMoreListentner(View rightV);
}
