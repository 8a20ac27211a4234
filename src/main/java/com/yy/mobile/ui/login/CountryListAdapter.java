/*
 * Feeds a ListView with country rows and section header rows, and lets a fast-scroll index jump to
 * a header. Any row whose name contains HEADER_MARKER is a header: getView styles it grey, shorter
 * and without a number, and getPositionForSection searches only such rows. The list is held by
 * reference, not copied.
 */
package com.yy.mobile.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;

import java.util.List;

public class CountryListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Index labels in order: entry 0 is '#', which maps to the top of the list, and entries 1 to
     * 26 are A to Z.
     */
    private static final String SECTION_LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * A name containing this text marks a header row; getView strips the text before display.
     */
    private static final String HEADER_MARKER = "-----123---321-----";

    private LayoutInflater mInflater;
    private List<CountryHelper.CountryInfo> countries;

    /**
     * Cached so getView can turn dp sizes into pixels, e.g. 45 dp at density 2.0 gives 90 px.
     */
    private float density;

    public CountryListAdapter(Context context, List<CountryHelper.CountryInfo> countries) {
        mInflater = LayoutInflater.from(context);
        this.countries = countries;
        this.density = context.getResources().getDisplayMetrics().density;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getCount() {
        return countries == null ? 0 : countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries == null ? null : countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isHeader(int position) {
        return countries.get(position).name.contains(HEADER_MARKER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views come back with the other row type's style, so both branches below reset
        // padding, height, background, text color and number visibility.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ua_item_country, parent, false);
        }

        TextView nameView = (TextView) convertView.findViewById(R.id.ua_item_country_name);
        TextView numberView = (TextView) convertView.findViewById(R.id.ua_item_country_number);

        CountryHelper.CountryInfo country = countries.get(position);

        if (!country.name.contains(HEADER_MARKER)) {
            // Country row: 15 dp side padding, and paddingVertical is the fixed row height of 45
            // dp, not a padding; at density 3.0 that is 45 px padding and 135 px height.
            int paddingDp = (int) (15 * density);
            int paddingVertical = (int) (45 * density);
            convertView.setPadding(paddingDp, 0, paddingDp, 0);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, paddingVertical));
            convertView.setBackgroundResource(R.drawable.ua_selector_list_item);
            nameView.setText(country.name);
            nameView.setTextColor(0xff333333);
            numberView.setVisibility(View.VISIBLE);
            numberView.setText(country.number);
        } else {
            // Header row: 17 dp side padding and a 30 dp height, e.g. 34 px padding and a 60 px
            // height at density 2.0.
            int paddingDp = (int) (17 * density);
            int paddingVertical = (int) (30 * density);
            convertView.setPadding(paddingDp, 0, paddingDp, 0);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, paddingVertical));
            convertView.setBackgroundColor(0xfff6f6f6);
            nameView.setText(country.name.replace(HEADER_MARKER, ""));
            nameView.setTextColor(0xff767676);
            numberView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public Object[] getSections() {
        // Builds a new 27-entry array on each call, one single-character string per letter of
        // SECTION_LETTERS.
        String[] sections = new String[SECTION_LETTERS.length()];
        for (int i = 0; i < SECTION_LETTERS.length(); i++)
            sections[i] = String.valueOf(SECTION_LETTERS.charAt(i));
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex == 0) {
            return 0;
        } else {
            char firstChar = ((String) getSections()[sectionIndex]).charAt(0);
            // Scans from the end down to index 1 and returns the highest-index header whose first
            // character matches the section letter under CountryHelper.isSameLetter; with no match
            // the result is 0.
            for (int i = getCount() - 1; i > 0; i--) {
                CountryHelper.CountryInfo country = countries.get(i);
                if (country.name.contains(HEADER_MARKER) && CountryHelper.isSameLetter(firstChar, country.name.charAt(0))) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}
