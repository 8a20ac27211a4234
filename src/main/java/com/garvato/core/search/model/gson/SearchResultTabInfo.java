/*
 * Serializable pair of a result category's display name and numeric id.
 */
package com.garvato.core.search.model.gson;

import java.io.Serializable;

/**
 * 结果分类
 */
public class SearchResultTabInfo implements Serializable {

    public String name;

    public int id;
}
