/*
 * Plain holder for a result page's start offset and total hit count.
 */
package com.garvato.core.search.model.gson;

public class SearchResultPage {
    public long start;      // 距离结果开始索引
    public long numFound;   // 查找到结果数量
}
