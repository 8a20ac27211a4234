package com.yy.mobile.ui.search.model;

/**
 * 搜索结果数据的标记接口
 */
public interface SearchDataModel {
}
