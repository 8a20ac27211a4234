/*
 * Loads the real country list into CountryListAdapter and checks its alphabet index. The section
 * for Z must map to a header row that shows the letter with its number field gone. The row after
 * that header must be a country showing its name and dialling code. A letter with no header must
 * map to position 0.
 */
package com.yy.mobile.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountryListAdapterTest {

    @Test
    public void theCountryListShowsLetterHeadersAndJumpsToThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<CountryHelper.CountryInfo> countries = CountryHelper.loadCountryList(context);
        CountryListAdapter adapter = new CountryListAdapter(context, countries);

        // Sections follow the string '#' then A to Z, so Z is section 26. getPositionForSection
        // turns it into the list position of the Z header.
        int zHeader = adapter.getPositionForSection("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('Z'));
        assertTrue(adapter.isHeader(zHeader));
        View header = adapter.getView(zHeader, null, new FrameLayout(context));
        assertEquals("Z", ((TextView) header.findViewById(R.id.ua_item_country_name)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.ua_item_country_number).getVisibility());

        assertFalse(adapter.isHeader(zHeader + 1));
        // Hands the header view back as convertView. The country row must show its number again
        // even if the adapter reuses the view it hid that field in.
        View china = adapter.getView(zHeader + 1, header, new FrameLayout(context));
        assertEquals("中国", ((TextView) china.findViewById(R.id.ua_item_country_name)).getText().toString());
        TextView number = (TextView) china.findViewById(R.id.ua_item_country_number);
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("+86", number.getText().toString());

        // A letter with no header falls back to the top, as does the first section.
        assertEquals(0, adapter.getPositionForSection("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('Q')));
        assertEquals(0, adapter.getPositionForSection(0));
    }
}
