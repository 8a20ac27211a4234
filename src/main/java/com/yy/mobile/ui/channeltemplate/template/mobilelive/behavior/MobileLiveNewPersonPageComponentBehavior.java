/*
 * Component contract for a person info page, with back handling and a query for whether it is
 * showing.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface MobileLiveNewPersonPageComponentBehavior extends ComponentBehavior{
    void onBack();

    boolean getOnShowPersonInfoPage();
}
