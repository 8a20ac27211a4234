/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.beautystyle;

/** Keeps the registered beauty styles and the current one. */
public interface IBeautyStyleManager {
    void registerStyle(IBeautyStyle style);

    /** Makes the registered style of that class current; null when none is registered. */
    IBeautyStyle changeStyle(Class<? extends IBeautyStyle> styleClass);

    IBeautyStyle getCurrentStyle();
}
