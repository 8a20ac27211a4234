package com.yy.mobile.ui.messagenotifycenter;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.messagenotifycenter.templetmessage.BaseTemplateMessage;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.rest.JumpCallback;
import com.yy.mobile.ui.utils.rest.RestRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A list of one classify's messages. Avatars of messages that name only a uid wait in
 * avatarViewsByUid for that user's info. A message whose own action no route supports opens the
 * default detail page with the same data (restCallback).
 */
public abstract class MessageBaseAdapter extends BaseAdapter {

    protected HashMap<Long, ArrayList<CircleImageView>> avatarViewsByUid = new HashMap<>();

    protected JumpCallback restCallback = new JumpCallback() {
        @Override
        public void onJump(Activity activity, String path, Object param) {
            RestRouter.getInstance().open(activity, "garvato://MessageCenter/MessageDetailPage", param);
        }
    };

    public MessageBaseAdapter() {
        CoreManager.addClient(this);
    }

    /** Takes a message out of the list once it is gone. */
    public abstract void bindMessage(BaseTemplateMessage message);

    /**
     * Loads each url into the view of the same index; views without a url are hidden.
     */
    protected void loadImages(List<RecycleImageView> views, ArrayList<String> urls) {
        for (int i = 0; i < views.size(); i++) {
            RecycleImageView view = views.get(i);
            if (view == null) {
                continue;
            }
            if (urls != null && i < urls.size()) {
                view.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(urls.get(i), view, DecodeOptions.getFullSizeRgb565Options(),
                        com.ixnofen.R.drawable.default_portrait);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /** Shows the portrait of a user whose avatars wait for it, on the views still showing that user. */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean isFromCache, CoreError error) {
        ArrayList<CircleImageView> views = avatarViewsByUid.get(uid);
        if (error != null || info == null || views == null) {
            return;
        }
        for (CircleImageView view : views) {
            if (Long.valueOf(uid).equals(view.getTag())) {
                ImageLoader.getInstance().loadImage(info.iconUrl, view, DecodeOptions.getFullSizeRgb565Options(),
                        com.ixnofen.R.drawable.default_portrait);
            }
        }
    }
}
