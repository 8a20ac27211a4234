package com.yy.mobile.ui.common.baselist;

/**
 * ItemTypeData is base data type of nearby list item type data, it's response to judge witch moduleType
 * operation, which viewType listTypeView create and bind.
 */
public class ItemTypeData {
    /**
     * 所属列表集合
     */
    public int moduleType;
    /**
     * 所属viewType
     */
    public int viewType;

    /**
     * 用于扩展
     */
    public Object data;

    /**
     * data is left null here and is set afterwards when an item carries a payload.
     */
    public ItemTypeData(int moduleType, int viewType) {
        this.moduleType = moduleType;
        this.viewType = viewType;
    }


    /**
     * data is left out, so two items with equal types print the same.
     */
    @Override
    public String toString() {
        return "ItemTypeData{" +
               "moduleType=" + moduleType +
               ", viewType=" + viewType +
               '}';
    }
}
