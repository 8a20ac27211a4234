/*
 * Lets the user pick a province and then one of its cities from one list, and hands both names and
 * their numeric ids back to the caller. The inner adapter holds the province list, loaded once in
 * onCreate, and a flag that switches the same ListView between provinces and the chosen province's
 * cities. Tapping a province flips the flag and redraws the list. Tapping a city puts the result
 * extras, sets the result code and finishes. Back, from the title bar or the key, returns from
 * cities to provinces, and from provinces closes the activity.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.util.provincecity.Province;
import com.yy.mobile.util.provincecity.ProvinceCityLoader;

import java.util.List;

/**
 * A activity list selectable province and city.
 */
public class SelectProvinceCityActivity extends BaseActivity {
    /**
     * Extra keys the caller reads from the result Intent; the _STR keys carry names and the _INT
     * keys carry ids parsed from the province and city id strings.
     */
    public static final String KEY_SELECTED_PROVINCE_STR = "selected_province_str";
    public static final String KEY_SELECTED_CITY_STR = "selected_city_str";
    public static final String KEY_SELECTED_PROVINCE_INT = "selected_province_int";
    public static final String KEY_SELECTED_CITY_INT = "selected_city_int";
    /**
     * Passed to setResult as the result code, so the caller must compare against this value, not
     * RESULT_OK.
     */
    public static final int SELECT_RESULT_CODE = 1;
    
    private ProvinceCityAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_province_city);
        ListView listView = (ListView)findViewById(R.id.lv_province);
        // Provinces are parsed once here; the adapter keeps this list for the activity's life and
        // reads each province's cities from it when they are shown.
        adapter = new ProvinceCityAdapter(this, ProvinceCityLoader.getInstance(this).parseProvinces());
        listView.setAdapter(adapter);
        SimpleTitleBar titleBar = (SimpleTitleBar)findViewById(R.id.title_bar);
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
        titleBar.setTitlte("选择所在地");
    }
    
    /** Handling the back event with the system. */
    public void goBack() {
    	// In city mode this only flips back to the province list and redraws;
    	// selectedProvinceIndex is kept but is overwritten on the next province tap.
    	if (adapter.showingProvinces)
			finish();
		else {
			adapter.showingProvinces = true;
			adapter.notifyDataSetChanged();
		}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is routed to goBack so it steps from cities to provinces before closing; true is
    	// returned for every key code, not only Back.
    	switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;

		default:
			break;
		}
		return true;
    }
    
    /**
     * Serves either province names or the city names of the province at selectedProvinceIndex,
     * depending on showingProvinces; goBack flips that flag directly, so notifyDataSetChanged must
     * follow any change to it.
     */
    private class ProvinceCityAdapter extends BaseAdapter {
        public boolean showingProvinces = true;

        private Context mContext;
        private List<Province> provinces;
        /**
         * Position of the tapped province in provinces; it is set just before switching to city
         * mode and read only while showingProvinces is false.
         */
        private int selectedProvinceIndex = 0;

        public ProvinceCityAdapter(Context ctx, List<Province> provinceList) {
            this.mContext = ctx;
            this.provinces = provinceList;
        }

        @Override
        public int getCount() {
            // Count follows the mode: the number of provinces in province mode, or the size of the
            // selected province's city list in city mode.
            return showingProvinces ? provinces.size() : provinces.get(
                    selectedProvinceIndex).getCityList().size();
        }

        @Override
        public Object getItem(int index) {
            // Returns a name String, not a Province or city object; getView turns it into row text
            // through toString.
            return showingProvinces ? provinces.get(index).getName() : (provinces
                    .get(selectedProvinceIndex).getCityList().get(index))
                    .getName();
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Prefers the adapter's stored context and falls back to the parent's.
            LayoutInflater inflater = mContext == null ? (parent == null ? null
                    : LayoutInflater.from(parent.getContext()))
                    : LayoutInflater.from(mContext);
            // No context available to inflate with.
            if (inflater == null) {
                return null;
            }
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // views are cached in a holder kept as the tag so later binds skip findViewById.
            if (view == null) {
                ProvinceCityViewHolder holder = new ProvinceCityViewHolder();
                view = inflater.inflate(
                        R.layout.layout_select_province_city_item, null);
                holder.nameView = (TextView) view
                        .findViewById(R.id.item_name);
                holder.iconView = view.findViewById(R.id.item_icon);
                view.setTag(holder);
            }
            ProvinceCityViewHolder holder = (ProvinceCityViewHolder) view
                    .getTag();

            // In city mode the icon is INVISIBLE rather than GONE, so it still takes its space in
            // the row.
            holder.iconView.setVisibility(showingProvinces ? View.VISIBLE
                    : View.INVISIBLE);
            holder.nameView.setText(getItem(position).toString());
            // A new listener is set on every bind and captures the final position, so a recycled
            // row reacts to the item it shows now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showingProvinces) {
                        showingProvinces = false;// Display city names for click.
                        selectedProvinceIndex = position;// Set the flag for selected provinces.
                        notifyDataSetChanged();
                    } else {
                        // Set results for selected name of the selected city.
                        if (selectedProvinceIndex < provinces.size()
                                && position < provinces.get(selectedProvinceIndex)
                                        .getCityList().size()) {
	                        // Reached only when both indices are in range; otherwise no result is
	                        // set and the activity finishes with the default cancelled result.
	                        Intent intent = new Intent();
	                        intent.putExtra(KEY_SELECTED_PROVINCE_STR, provinces
	                                .get(selectedProvinceIndex).getName());
	                        // Ids are held as strings and parsed here, so each must be a decimal
	                        // int; for example "11" is put as 11.
	                        intent.putExtra(KEY_SELECTED_PROVINCE_INT, Integer
	                                .parseInt(provinces.get(selectedProvinceIndex)
	                                        .getId()));
	                        intent.putExtra(KEY_SELECTED_CITY_STR, provinces
	                                .get(selectedProvinceIndex).getCityList()
	                                .get(position).getName());
	                        intent.putExtra(KEY_SELECTED_CITY_INT, Integer
	                                .parseInt(provinces
	                                        .get(selectedProvinceIndex)
	                                        .getCityList().get(position).getId()));
	                        SelectProvinceCityActivity.this.setResult(
	                                SELECT_RESULT_CODE, intent);
                        }
                        // Finishes whether or not a result was set.
                        SelectProvinceCityActivity.this.finish();
                    }
                }

            });

            return view;
        }

        private class ProvinceCityViewHolder {
            TextView nameView;
            View iconView;
        }

    }
}
