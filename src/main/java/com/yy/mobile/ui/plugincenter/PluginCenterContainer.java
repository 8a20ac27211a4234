/*
 * Hosts plugin-provided views in a full-size RelativeLayout that init adds to the given parent. A
 * lower priority number ranks higher: a new view stays visible only when its number is below that
 * of the current first entry, whose view is then made INVISIBLE. addTaggedView and
 * removeTaggedView keep three things in step: child views found by their String tag, pluginLayouts
 * mapping each tag to its PluginLayout, and viewEntries sorted ascending so index 0 is the top
 * entry. Placement uses the landscape or portrait LayoutConfig selected by isLandscape, and
 * onOrientationChange reapplies it. Adding the first entry or removing the last one broadcasts
 * "pluginCenterViewShow" to IPluginCenterClient listeners.
 */
package com.yy.mobile.ui.plugincenter;

import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.liveapi.plugincenter.PluginLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PluginCenterContainer {

    private static final String TAG = "PluginCenterContainer";

    private FragmentActivity activity;

    private RelativeLayout pluginLayout;

    /**
     * Tag to layout config, read again by onOrientationChange to reposition each view.
     */
    private HashMap<String, PluginLayout> pluginLayouts = new HashMap();

    /**
     * Sorted ascending by priority after every add, so get(0) is the entry the show/hide rules
     * compare against.
     */
    private ArrayList<PluginViewEntry> viewEntries = new ArrayList();

    /**
     * Chooses which LayoutConfig is applied; set in init and by onOrientationChange.
     */
    private boolean isLandscape;

    public PluginCenterContainer() {
    }

    public void init(FragmentActivity activity, RelativeLayout menuDlistLayout) {
        this.activity = activity;

        // Plugin views go into this inner layout rather than the given parent, so removeAllViews
        // clears only plugin views.
        this.pluginLayout = new RelativeLayout(activity);
        menuDlistLayout.addView(pluginLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        isLandscape = this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        CoreManager.addClient(this);
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * An invalid activity is only logged; repositioning still runs.
     */
    public void onOrientationChange(boolean isLandscape) {
        this.isLandscape = isLandscape;
        if (!checkActivityValid()) {
            MLogger.info(TAG, "activity unvalid");
        }

        if (pluginLayout != null) {
            try {
                for (int i = 0, len = pluginLayout.getChildCount(); i < len; ++i) {
                    View view = pluginLayout.getChildAt(i);

                    if (view != null && view.getTag() instanceof String && view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        if (pluginLayouts.get(view.getTag()) != null) {
                            PluginLayout pluginLayout = pluginLayouts.get(view.getTag());
                            // Skips views whose two configs are equal or both null, since
                            // switching orientation would change nothing.
                            if (pluginLayout.landscapeLayout == null ? pluginLayout.portraitLayout != null : !pluginLayout.landscapeLayout.equals(pluginLayout.portraitLayout)) {
                                // Only margins and alignment rules are reapplied; the width and
                                // height chosen when the view was added stay as they were.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

                                if (isLandscape) {
                                    if (pluginLayout.landscapeLayout != null) {
                                        applyPosition(params, pluginLayout.landscapeLayout);
                                    }
                                } else {
                                    if (pluginLayout.portraitLayout != null) {
                                        applyPosition(params, pluginLayout.portraitLayout);
                                    }
                                }

                                view.requestLayout();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MLogger.info(TAG, "onOrientationChange error=" + e.toString());
            }
        }
    }

    /**
     * Passes true so teardown clears the views without broadcasting "pluginCenterViewShow" false.
     */
    public void destory() {
        CoreManager.removeClient(this);
        removeAllViews(true);
        pluginLayout = null;
        activity = null;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo curChannelInfo) {
        // Switching channel drops every plugin view and tells listeners none is showing.
        removeAllViews(false);
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void addPluginView(String tag, int priority, View view, PluginLayout layout) {
        if (!checkActivityValid()) {
            MLogger.info(TAG, "activity unvalid");
            return;
        }

        addTaggedView(tag, priority, view, layout);
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void removePluginView(String tag) {
        if (!checkActivityValid()) {
            MLogger.info(TAG, "activity unvalid");
            return;
        }

        removeTaggedView(tag);
    }

    /**
     * Rejects a view that already has a parent, since adding it would throw, and rejects a missing
     * tag or layout because both are used later as keys.
     */
    public void addTaggedView(String tag, int priority, View view, PluginLayout layout) {
        if (pluginLayout == null || view == null || tag == null || layout == null || view.getParent() != null) {
            MLogger.info(TAG, "viewGroup or context or view or tag or params is null or view.Parent is not null");
            return;
        }

        try {
            MLogger.info(TAG, "addView tag=" + tag);

            PluginViewEntry entry = new PluginViewEntry();
            entry.priority = priority;
            entry.tag = tag;
            entry.visible = true;

            // Worked case: with a top entry of priority 2, a new priority 5 is added hidden, and
            // so is a new 2; a new 1 hides the old top and stays visible.
            if (!viewEntries.isEmpty()) {
                PluginViewEntry oentry = viewEntries.get(0);

                if (oentry != null) {
                    if (oentry.priority <= priority) {
                        entry.visible = false;
                    } else {
                        View oview = pluginLayout.findViewWithTag(oentry.tag);
                        if (oview != null) {
                            oview.setVisibility(View.INVISIBLE);
                            oentry.visible = false;
                        }
                    }
                }
            }

            // The tag is how findViewWithTag and onOrientationChange find this view again.
            view.setTag(tag);

            if (!entry.visible) {
                view.setVisibility(View.INVISIBLE);
            }

            RelativeLayout.LayoutParams params = null;

            if (isLandscape) {
                if (layout.landscapeLayout != null) {
                    // A configured width or height of 0 means WRAP_CONTENT, so a zero size cannot
                    // be requested.
                    params = new RelativeLayout.LayoutParams(layout.landscapeLayout.width == 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT : layout.landscapeLayout.width,
                            layout.landscapeLayout.height == 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT : layout.landscapeLayout.height);

                    applyPosition(params, layout.landscapeLayout);
                }
            } else {
                if (layout.portraitLayout != null) {
                    params = new RelativeLayout.LayoutParams(layout.portraitLayout.width == 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT : layout.portraitLayout.width,
                            layout.portraitLayout.height == 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT : layout.portraitLayout.height);

                    applyPosition(params, layout.portraitLayout);
                }
            }

            // With no config for the current orientation the view is added with the container's
            // default layout params.
            if (params != null) {
                pluginLayout.addView(view, params);
            } else {
                pluginLayout.addView(view);
            }

            pluginLayouts.put(tag, layout);
            viewEntries.add(entry);
            // Collections.sort is stable, so among equal priorities the earlier entry stays first
            // and keeps its place on top.
            Collections.sort(viewEntries, new PriorityComparator());

            // A size of 1 means this is the first entry, so the "view shown" broadcast goes out
            // once per empty-to-non-empty change.
            if (viewEntries.size() == 1) {
                CoreManager.notifyClients(IPluginCenterClient.class, "pluginCenterViewShow", true);
            }
        } catch (Exception e) {
            MLogger.info(TAG, "addView error=" + e.toString());
        }
    }

    /**
     * Removes the view and its entry; if another entry becomes first and is hidden, it is shown,
     * and if none is left, listeners hear "pluginCenterViewShow" false.
     */
    public void removeTaggedView(String tag) {
        if (tag == null || pluginLayout == null) {
            MLogger.info(TAG, "removeView tag or viewGroup is null");
            return;
        }

        try {
            MLogger.info(TAG, "removeView tag=" + tag);
            View view = pluginLayout.findViewWithTag(tag);

            if (view != null) {
                pluginLayout.removeView(view);
            }

            for (PluginViewEntry entry : viewEntries) {
                if (entry != null && tag.equals(entry.tag)) {
                    // The loop breaks right after this removal, so the for-each iterator is not
                    // advanced over the changed list.
                    viewEntries.remove(entry);
                    break;
                }
            }

            if (!viewEntries.isEmpty()) {
                PluginViewEntry oentry = viewEntries.get(0);
                if (oentry != null && oentry.tag != null && !oentry.visible) {
                    View oview = pluginLayout.findViewWithTag(oentry.tag);
                    if (oview != null) {
                        oentry.visible = true;
                        oview.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                CoreManager.notifyClients(IPluginCenterClient.class, "pluginCenterViewShow", false);
            }

            pluginLayouts.remove(tag);

        } catch (Exception e) {
            MLogger.info(TAG, "removeView error=" + e.toString());
        }
    }

    /**
     * docked true skips the broadcast; a failure, such as pluginLayout being null, is caught and
     * logged.
     */
    public void removeAllViews(boolean docked) {
        try {
            pluginLayout.removeAllViews();
            pluginLayouts.clear();
            viewEntries.clear();

            if (!docked) {
                CoreManager.notifyClients(IPluginCenterClient.class, "pluginCenterViewShow", false);
            }
        } catch (Exception e) {
            MLogger.info(TAG, "removeView error=" + e.toString());
        }

    }

    private void applyPosition(RelativeLayout.LayoutParams params, PluginLayout.LayoutConfig config) {
        params.leftMargin = config.leftMargin;
        params.rightMargin = config.rightMargin;
        params.topMargin = config.topMargin;
        params.bottomMargin = config.bottomMargin;

        // Each rule is set to TRUE or 0, and 0 clears it, so moving to the other orientation's
        // config removes alignments left from the previous one.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, config.centerHorizontal ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL, config.centerVertical ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, config.alignRight ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, config.alignBottom ? RelativeLayout.TRUE : 0);
    }

    protected boolean checkActivityValid() {
        return activity != null && !activity.isFinishing() &&
                (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed());
    }

    /**
     * visible records whether this class left the view shown or set it INVISIBLE, so
     * removeTaggedView knows whether to reveal the new top entry.
     */
    public static class PluginViewEntry {
        private int priority;
        private String tag;
        private boolean visible;
    }

    private class PriorityComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            PluginViewEntry v1 = (PluginViewEntry) o1;
            PluginViewEntry v2 = (PluginViewEntry) o2;

            return comparePriority(v1, v2);
        }

        /**
         * Returns the difference of the priorities, ordering ascending; a null entry compares
         * equal to anything.
         */
        public int comparePriority(PluginViewEntry o1, PluginViewEntry o2) {
            if (o1 != null && o2 != null) {
                return o1.priority - o2.priority;
            }

            return 0;
        }
    }
}
