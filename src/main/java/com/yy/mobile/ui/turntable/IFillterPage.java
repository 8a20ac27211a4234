/*
 * Page contract receiving item selection with a status flag, page selection, and a page index
 * setter.
 */
package com.yy.mobile.ui.turntable;

public interface IFillterPage {

    void onSelected(int index, boolean status);

    void onSelectedPage(int index);

    void setPageIndex(int i);
}
