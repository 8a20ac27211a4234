/*
 * Plain holder for one bet option: its amount and selection state.
 */
package com.yy.mobile.ui.swivelChair;

public class BetData {
    public int amount;
    public boolean selected;

    public BetData() {

    }

}
