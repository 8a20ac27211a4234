/*
 * Describes a selectable recharge choice by its selection flag and display label.
 */
package com.yy.mobile.ui.pay;

public interface RechargeOption {
    public boolean isSelected();

    public String getDisplayName();
}
