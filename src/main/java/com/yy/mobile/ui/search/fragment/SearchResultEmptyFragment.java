/*
 * Shows a one-line "not found" message for the keyword passed in the fragment arguments.
 * newInstance stores the keyword under BUNDLE_KEY, and onCreateView reads it back, shortens it and
 * puts it into the message.
 */
package com.yy.mobile.ui.search.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.util.StringUtils;

public class SearchResultEmptyFragment extends BaseFragment {

  private static final String BUNDLE_KEY_FIELD = "BUNDLE_KEY";

  public static SearchResultEmptyFragment newInstance(String key) {
    SearchResultEmptyFragment fragment = new SearchResultEmptyFragment();
    Bundle bundle = new Bundle();
    bundle.putString(BUNDLE_KEY_FIELD, key);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_search_result_empty, container, false);

    String key = getArguments().getString(BUNDLE_KEY_FIELD);
    // Keywords longer than 8 characters go through StringUtils.truncate with limit 8 and suffix
    // "..."; shorter ones and null pass unchanged.
    if (null != key && key.length() > 8) {
      key = StringUtils.truncate(key, 8, "...");
    }
    TextView textView = (TextView) view.findViewById(R.id.tv_search_result_none);
    // %s takes the keyword, HTML-escaped. Html.fromHtml renders the font tags so that the keyword
    // shows in its own color.
    String two_color = "<font color='#000000'>对不起，没有找到“</font><font color='#fac200'>%s</font><font color='#000000'>”</font>";
    // A null keyword reaches String.format as null and appears as the text null.
    textView.setText(Html.fromHtml(String.format(two_color, key == null ? null : TextUtils.htmlEncode(key))));

    return view;
  }
}
