/*
 * Plain mutable holder for a component's size and position: integer width and height plus float x
 * and y coordinates.
 */
package com.yy.mobile.ui.basicchanneltemplate.component;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

/**
 * 定义了Component的尺寸和位置
 */
@DontProguardClass
public class ComponentDimension {
    public int width;
    public int height;
    public float x;
    public float y;

    public ComponentDimension() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
