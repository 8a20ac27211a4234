package com.yy.mobile.ui.im;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.foundation.JudgeProtocol;
import com.garvato.core.im.MineMessageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backs the say-hello list: the rows of {@link MyMessageAdapter}, each with the sender's distance
 * and last-seen time and the common-concern tip that CommonConcern reports for that uid.
 */
public class SayHelloMessageAdapter extends MyMessageAdapter {
    private Map<Long, JudgeProtocol.Judge> locationMap = new HashMap<Long, JudgeProtocol.Judge>();
    private Map<Long, String> commonTips = new HashMap<Long, String>();

    public SayHelloMessageAdapter(Context context) {
        super(context);
    }

    public MineMessageInfo getMessageAt(int position) {
        return getMessage(position);
    }

    /** The map replaces the earlier one; a null map clears the location of every row. */
    public void setLocationMap(Map<Long, JudgeProtocol.Judge> map) {
        locationMap = (map != null) ? map : new HashMap<Long, JudgeProtocol.Judge>();
    }

    /**
     * The tips replace the earlier ones (a null map clears them); each row shows its sender's tip,
     * which names the common concerns listed in uids.
     */
    public void setExtraInfo(Map<Long, List<Long>> uids, Map<Long, String> tips) {
        commonTips = (tips != null) ? tips : new HashMap<Long, String>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        MineMessageInfo msg = getMessage(position);
        if (view == null || msg == null) {
            return view;
        }
        TextView locationView = (TextView) view.findViewById(R.id.say_hello_location);
        TextView commonView = (TextView) view.findViewById(R.id.say_hello_common_info);

        // Distance and time are joined as "distance·time"; either alone is shown by itself.
        JudgeProtocol.Judge judge = locationMap.get(msg.senderUid);
        String location = null;
        if (judge != null) {
            if (!TextUtils.isEmpty(judge.distanceDesc) && !TextUtils.isEmpty(judge.timeDesc)) {
                location = judge.distanceDesc + "·" + judge.timeDesc;
            } else if (!TextUtils.isEmpty(judge.distanceDesc)) {
                location = judge.distanceDesc;
            } else {
                location = judge.timeDesc;
            }
        }
        bindExtra(locationView, location);

        bindExtra(commonView, commonTips.get(msg.senderUid));
        return view;
    }

    private void bindExtra(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
