/*
 * Backs a list of speakers, where each row shows an avatar, a nickname and an indicator that is
 * visible while the speaker is talking. setData copies the speakers and asks UserCore for their
 * basic user info. Because the constructor registers the adapter as a core client,
 * onRequestBasicUserInfo receives the answers, caches them by uid and redraws. getView prefers the
 * cached face and otherwise loads the image named by the speaker's tag, and onDestroy ends the
 * registration and clears both collections.
 */
package com.yy.mobile.ui.mic;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.home.FaceColorHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.widget.MarqueeTextView;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.media.SpeakerUser;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpeakerListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The adapter's own copy of the last list passed to setData, replaced wholesale on each call.
     */
    private List<SpeakerUser> speakers = new ArrayList<>();
    /**
     * Maps uid to UserInfo and is filled only by onRequestBasicUserInfo. setData does not clear
     * it, so entries pile up across updates until onDestroy, and a stored value may be null.
     */
    protected HashMap<Long, UserInfo> userInfoMap = new HashMap<>();
    private LayoutInflater mInflater;

    public SpeakerListAdapter(Activity context) {
        // Registers before any request goes out, so the user-info callback can reach this adapter.
        CoreManager.addClient(this);
        mInflater = LayoutInflater.from(context);
        this.activity = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Clears first, so null or an empty list leaves no rows and sends no request but still
     * refreshes. With three speakers, their three uids go to joinUserIds in list order.
     */
    public void setData(List<SpeakerUser> collect) {
        speakers.clear();
        if (collect != null && collect.size() > 0) {
            speakers.addAll(collect);
            List<Long> uids = new ArrayList<>();
            for (int i = 0; i < speakers.size(); i++) {
                uids.add(speakers.get(i).getUid());
            }
            CoreManager.getCore(UserCore.class).joinUserIds(uids, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Pairs each uid with the UserInfo at the same index in basic, so basic must be at least as
     * long as uids. isSuccess, error and ctx do not change what is stored.
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> basic, boolean isSuccess, CoreError error, String ctx) {
        MLogger.debug(this, uids.size() + "    " + basic.size() + "  ctx =  " + ctx);
        for (int i = 0; i < uids.size(); i++) {
            userInfoMap.put(uids.get(i), basic.get(i));
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (speakers != null && speakers.size() > 0) {
            return speakers.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null, and getView then leaves the row as it was inflated or
        // recycled.
        if (speakers != null && position >= 0 && position < speakers.size()) {
            return speakers.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Row views are recycled, and the holder kept as the tag saves repeated findViewById
        // calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_channel_video_free_speaker_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.iconParent = (ImageView) convertView.findViewById(R.id.rl_icon_parent);
            viewHolder.nameText = (MarqueeTextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SpeakerUser info = (SpeakerUser) getItem(position);
        if (info != null) {
            // There are three avatar cases. A cached non-null UserInfo loads its 100x100 icon URL
            // and icon index through FaceColorHelper, while a cached null or a missing entry loads
            // from info.getTag().
            if (userInfoMap.containsKey(info.getUid())) {
                UserInfo baseInfo = userInfoMap.get(info.getUid());
                if (null != baseInfo) {
                    FaceColorHelper.loadFace(baseInfo.iconUrl_100_100, baseInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, viewHolder.icon, DecodeOptions.getSmallOptions(), R.drawable.default_portrait);
                } else {
                    ImageLoader.getInstance().loadImage(info.getTag(), viewHolder.icon,
                            DecodeOptions.getSmallOptions(), R.drawable.default_portrait, R.drawable.default_portrait);
                }
            } else {
                ImageLoader.getInstance().loadImage(info.getTag(), viewHolder.icon,
                        DecodeOptions.getSmallOptions(), R.drawable.default_portrait, R.drawable.default_portrait);
            }
            if (!TextUtils.isEmpty(info.getNick())) {
                viewHolder.nameText.setText(info.getNick());
                viewHolder.nameText.setTextColor(Color.WHITE);
            } else {
                // Cleared so that a recycled row does not keep another speaker's name.
                viewHolder.nameText.setText("");
            }
            // Both branches set common_color_11, so the name ends in that color either way; only
            // the indicator's visibility depends on isSpeaking.
            if (info.isSpeaking()) {
                viewHolder.iconParent.setVisibility(View.VISIBLE);
                viewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.common_color_11));
            } else {
                viewHolder.iconParent.setVisibility(View.GONE);
                viewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.common_color_11));
            }
        }
        return convertView;
    }

    static class ViewHolder {
        CircleImageView icon;
        ImageView iconParent;
        MarqueeTextView nameText;

        ViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Stops user-info callbacks, empties both collections and drops the activity; with speakers
     * empty, getCount returns 0 afterwards.
     */
    public void onDestroy(){
        CoreManager.removeClient(this);
        if (speakers != null){
            speakers.clear();
        }
        if (userInfoMap != null){
            userInfoMap.clear();
        }
        activity = null;
    }
}
