/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.beautystyle;

import java.util.LinkedHashMap;
import java.util.Map;

/** Styles by class; the first registered is current until another is chosen. */
public class DefaultBeautyStyleManager implements IBeautyStyleManager {
    private final Map<Class<?>, IBeautyStyle> styles = new LinkedHashMap<Class<?>, IBeautyStyle>();
    private IBeautyStyle current;

    @Override
    public void registerStyle(IBeautyStyle style) {
        styles.put(style.getClass(), style);
        if (current == null) {
            current = style;
        }
    }

    @Override
    public IBeautyStyle changeStyle(Class<? extends IBeautyStyle> styleClass) {
        IBeautyStyle style = styles.get(styleClass);
        if (style != null) {
            current = style;
        }
        return style;
    }

    @Override
    public IBeautyStyle getCurrentStyle() {
        return current;
    }
}
