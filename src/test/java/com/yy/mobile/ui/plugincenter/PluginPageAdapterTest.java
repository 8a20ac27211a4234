/*
 * Tests plugin paging and the grid a page is drawn into. PluginPageAdapter splits plugins into
 * pages and only fills a page's grid after onPageSelected, using work posted to the main-thread
 * handler it was given, so the looper must run before the grid is checked. PluginGridLayout
 * measures each child to an equal share of the width, less a gap, and places only rows × columns
 * children.
 */
package com.yy.mobile.ui.plugincenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.plugincenter.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PluginPageAdapterTest {

    /**
     * Makes count plugins with ids and names 0..count-1 and an empty icon. Only the plugin at
     * index 6 is clickable.
     */
    private static ArrayList<PluginInfo.PlugItem> plugins(int count) {
        ArrayList<PluginInfo.PlugItem> items = new ArrayList<PluginInfo.PlugItem>();
        for (int i = 0; i < count; i++) {
            PluginInfo.PlugItem item = new PluginInfo.PlugItem();
            item.id = i;
            item.name = "plugin" + i;
            item.icon = "";
            item.clickable = i == 6;
            items.add(item);
        }
        return items;
    }

    @Test
    public void pluginsArePagedThreeToAPageAndFilledWhenThePageIsSelected() {
        Context context = RuntimeEnvironment.getApplication();
        PluginPageAdapter adapter = new PluginPageAdapter(context, new Handler(Looper.getMainLooper()));
        adapter.setPlugins(plugins(7));
        // Seven plugins at three per page give three pages: 3, 3 and 1.
        assertEquals(3, adapter.getCount());

        FrameLayout container = new FrameLayout(context);
        // The last page is instantiated before it is selected, so it exists but stays empty until
        // the posted fill runs.
        PluginGridLayout lastPage = (PluginGridLayout) adapter.instantiateItem(container, 2);
        adapter.onPageSelected(2);
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The one plugin left for page 2 is plugin6, the clickable one, and its red dot is
        // visible.
        assertEquals(1, lastPage.getChildCount());
        View item = lastPage.getChildAt(0);
        assertEquals("plugin6", ((TextView) item.findViewById(R.id.plugin_name)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.plugin_reddot).getVisibility());

        adapter.setLandscapeMode(true);
        // In landscape the same seven plugins fit in two pages, so a landscape page holds more
        // than three.
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void theGridSplitsItsWidthIntoEqualCellsLessTheDividers() {
        Context context = RuntimeEnvironment.getApplication();
        PluginGridLayout grid = new PluginGridLayout(context);
        // One row of three columns with four children: the fourth child has no cell.
        grid.setColumns(3);
        grid.setRow(1);
        for (int i = 0; i < 4; i++) {
            grid.addView(new View(context));
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 100);
        // 300 px over three columns gives 100 px cells. Each child is measured 2 px narrower (98),
        // while cell lefts still step by the full 100.
        assertEquals(98, grid.getChildAt(0).getMeasuredWidth());
        assertEquals(100, grid.getChildAt(1).getLeft());
        assertEquals(200, grid.getChildAt(2).getLeft());
        // Only row × columns children are placed.
        assertEquals(0, grid.getChildAt(3).getMeasuredWidth());
    }
}
