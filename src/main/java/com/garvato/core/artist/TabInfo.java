/*
 * One tab entry with id, name, type and link. Public fields with a no-argument constructor and a
 * constructor that sets all four.
 */
package com.garvato.core.artist;

public class TabInfo {

    public int id;

    /**
     * tab名称
     */
    public String tabName;

    /**
     * tab类型
     */
    public int tabType;

    /**
     * tab对应的链接
     */
    public String tabUrl;

    public TabInfo(){

    }

    public TabInfo(int id,String tabName,int tabType,String tabUrl){
        this.id = id;
        this.tabName = tabName;
        this.tabType = tabType;
        this.tabUrl = tabUrl;
    }
}
