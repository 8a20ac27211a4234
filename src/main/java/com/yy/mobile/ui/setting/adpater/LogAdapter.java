/*
 * Feeds log text to a list. Each row shows a styled line when one is given for that index, and
 * otherwise shows the plain line drawn in black. The plain list alone sets the row count; the
 * styled list is only looked up by the same index and may be shorter or contain nulls. Both
 * setters replace the list reference and refresh the view.
 */
package com.yy.mobile.ui.setting.adpater;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

public class LogAdapter extends BaseAdapter {
    private Context mContext;

    public LogAdapter(Context context) {
        this.mContext = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * Row source: getCount and getItem read only this list.
     */
    private List<String> logLines = new ArrayList<String>();
    private List<SpannableStringBuilder> spannedLines = new ArrayList<SpannableStringBuilder>();
    
    public void setLogLines(List<String> datas) {
        this.logLines = datas;
        notifyDataSetChanged();
    }
    
    public void setSpannedLines(List<SpannableStringBuilder> datas) {
    	this.spannedLines = datas;
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return logLines.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Rows are inflated once and then reused; bindLine rewrites the text on every call so a
    	// recycled row does not keep another line's text.
    	if (convertView == null) {
    		convertView = ViewGroup.inflate(mContext, R.layout.layout_log_item, null);
    	}
    	TextView tv = (TextView) convertView.findViewById(R.id.log_textview);
    	bindLine(position, tv);
        return convertView;
    }
    
    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing, and bindLine relies on that null
        // check.
        return (position >= 0 && position < logLines.size() ) ? logLines
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
	public void bindLine(int index, TextView textView) {
		String src = (String) getItem(index);
		if (null != src) {
			textView.setText(src);
			MLogger.info("logadapter", "linecount:" + textView.getLineCount());
		}

		// A styled line overrides the plain text set above. For example, with 10 plain and 3
		// styled lines, rows 0 to 2 use the styled ones and rows 3 to 9 fall back to black plain
		// text.
		if ((index >= 0) && index < spannedLines.size()) {
			SpannableStringBuilder ssb = spannedLines.get(index);
			if (null != ssb) {
				textView.setText(ssb);
			} else {
				bindPlainText(src, textView);
			}
		} else {
			bindPlainText(src, textView);
		}
	}
	
	public void bindPlainText(String src, TextView textView) {
		// Empty or null text leaves the view's current text untouched.
		if (TextUtils.isEmpty(src)) {
			return;
		}

		if (null == textView) {
			return;
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder(src);
		ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, src.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ssb);
	}


}
