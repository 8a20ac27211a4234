/*
 * Component contract for the preview, which receives beauty on/off changes as one boolean.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface MobileLivePreviewBehavior extends ComponentBehavior {
    void onBeautyChanged(boolean selected);
}
