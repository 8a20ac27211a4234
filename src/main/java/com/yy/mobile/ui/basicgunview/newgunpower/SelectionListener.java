/*
 * Callback that receives a map from integer ids to boolean selection flags.
 */
package com.yy.mobile.ui.basicgunview.newgunpower;

import java.util.HashMap;

public interface SelectionListener {

    void onSelectionChanged(HashMap<Integer, Boolean> selectionIds);

}
