/*
 * Shows a channel search screen: the keyword from the launching intent is put into the input, and
 * a submit from the search icon or the keyboard's search action either opens the channel whose
 * number was typed or calls the SearchView core's showError while the loading dialog shows.
 * Results are listed by an inner adapter that colors the keyword inside each title and opens the
 * row's channel on tap. The adapter starts with an empty list and copies the keyword once when it
 * is built, so the coloring follows the intent keyword, not later typing.
 */
package com.yy.mobile.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.dialog.LoadingDialog;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.search.SearchResultProtocol;
import com.garvato.core.search.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索频道Activity
 */
public class SearchResultActivity extends BaseActivity {

    public static final String TAG = "SearchActivity";
    public static final String KEY_WORD = "keyWord";
    private LoadingDialog waitDialog;

    private EasyClearEditText searchInput;
    private ImageView searchImage;
    private ImageView backImage;

    private View noResultContainer;
    private TextView noResultText;
    private ListView resultList;
    private String keyWord;

    private SearchResultAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        waitDialog = new LoadingDialog(this, getString(R.string.str_wait_a_min_plz), 15 * 1000L);
        initView();
        waitDialog.showLoading();
    }

    private void initView() {
        if (getIntent() != null) {
            // This must run before the adapter is built below, because the adapter copies this
            // field in its constructor; keyWord stays null when there is no KEY_WORD extra.
            keyWord = getIntent().getStringExtra(KEY_WORD);
        }
        searchImage = (ImageView) findViewById(R.id.search_img);
        searchImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performSearch();

            }
        });
        searchInput = (EasyClearEditText) findViewById(R.id.search_input);
        searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        searchInput.setText(keyWord);
        // Focus is cleared after prefilling, so the field starts unfocused.
        searchInput.clearFocus();
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search.
                return false;
            }
        });
        backImage = (ImageView) findViewById(R.id.search_back_img);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        noResultContainer = findViewById(R.id.no_search_result_container);
        noResultText = (TextView) findViewById(R.id.no_search_result);
        resultList = (ListView) findViewById(R.id.result_list);
        resultAdapter = new SearchResultAdapter(getContext());
        resultList.setAdapter(resultAdapter);
        CoreManager.getCore(SearchView.class).showError();
    }

    private void performSearch() {
        // The keyboard is hidden first, and nothing else happens unless checkNetToast returns
        // true.
        KeyboardUtils.hideKeyboard(SearchResultActivity.this);
        if (checkNetToast()) {
            String text = searchInput.getText().toString();
            // A purely numeric query is taken as a channel number: "12345" opens channel 12345
            // with 0L and "13000" as the further arguments. A digit string beyond int range, such
            // as "3000000000", fails Integer.parseInt and only shows the toast.
            if (StringUtils.isAllDigits(text)) {
                try {
                    NavigationUtils.toChannel(getContext(), Integer.parseInt(text), 0L, "13000");
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "仅支持频道号搜索~~", Toast.LENGTH_SHORT).show();

                }
            } else {
                // Any text with a non-digit goes to the SearchView core's showError and shows the
                // loading dialog again.
                CoreManager.getCore(SearchView.class).showError();
                waitDialog.showLoading();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog before super.onDestroy so it is not left showing on a
        // finished activity.
        if (waitDialog != null) {
            waitDialog.dismissLoading();
        }
        super.onDestroy();
    }

    private class SearchResultAdapter extends BaseAdapter {

        /**
         * Backing list for the rows; it starts empty, so getCount returns 0 until entries are
         * added.
         */
        private List<SearchResultProtocol.SearchResultMarshall> results;
        private Context mContext;
        private String keyWord;

        public SearchResultAdapter(Context context) {
            results = new ArrayList<SearchResultProtocol.SearchResultMarshall>();
            mContext = context;
            // Copied once here, so changing the outer keyWord afterwards does not change what is
            // colored.
            keyWord = SearchResultActivity.this.keyWord;
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null instead of throwing.
            if (position < 0 || position >= results.size()) {
                return null;
            } else {
                return results.get(position);
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResultViewHolder viewHolder;
            // Only a fresh row is inflated and its child views cached in a holder stored as the
            // tag; a recycled row reuses that holder.
            if (convertView == null) {
                viewHolder = new ResultViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
                viewHolder.title = (TextView) convertView.findViewById(R.id.serach_item_title);
                viewHolder.channelNum = (TextView) convertView.findViewById(R.id.serach_item_channel_num);
                viewHolder.channelIcon = (RecycleImageView) convertView.findViewById(R.id.channel_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ResultViewHolder) convertView.getTag();
            }
            String name = results.get(position).title;
            SpannableString spannable = new SpannableString(name);
            // highlight every occurrence of the keyword in the title
            for (int i = 0; i < name.length() - keyWord.length() + 1; i++) {
                int end = i + keyWord.length();
                // Because the loop bound keeps end at most name.length(), the substring(i) branch
                // only runs when end equals the length and yields the same slice as substring(i,
                // end).
                String comepare = end <= name.length() - 1 ? name.substring(i, end) : name.substring(i);
                if (comepare.equalsIgnoreCase(keyWord)) {
                    spannable.setSpan(new ForegroundColorSpan(SearchResultActivity.this.getResources().getColor(com.ixnofen.R.color.top_bar_line_color)), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Jumping past the match keeps matches from overlapping: title "abcab" with
                    // keyword "ab" colors 0 to 2, moves on to i = 2, finds "ca", then colors 3 to
                    // 5.
                    i += keyWord.length() - 1;
                }
            }


            // Covers a title that equals the keyword ignoring case by coloring it whole.
            if (name.length() == keyWord.length() && name.equalsIgnoreCase(keyWord)) {
                spannable.setSpan(new ForegroundColorSpan(SearchResultActivity.this.getResources().getColor(com.ixnofen.R.color.top_bar_line_color)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            viewHolder.title.setText(spannable);

            viewHolder.channelNum.setText(results.get(position).topCid);
            ImageLoader.getInstance().loadImage(results.get(position).icon, viewHolder.channelIcon, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.icon_default_live, com.ixnofen.R.drawable.channel_icon_default);
            // The ids are copied into finals so the click listener opens the channel of this
            // position with "13002"; setting a new listener on each bind keeps a recycled row from
            // opening the channel it showed before.
            final long topChid = results.get(position).getTopChid();
            final long subChid = results.get(position).getSubChid();
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NavigationUtils.toChannel(getContext(), topChid, subChid, "13002");

                }
            });

            return convertView;
        }

        class ResultViewHolder {
            RecycleImageView channelIcon;
            TextView title;
            TextView channelNum;

        }
    }
}
