/*
 * Backs a list of noble seat users with one row view each, showing a circular head image and, for
 * users with a positive grade, a noble badge. setItems copies at most twenty users into the
 * adapter's own vector and refreshes the list. getView reads users through getItemAt and loads
 * images through ImageLoader and FaceHelperFactory. preloadIcons walks the current users and looks
 * up each face image in the image cache.
 */
package com.yy.mobile.ui.nobleSeat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.nobleSeat.core.NobleSeatProtocol;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;

import java.util.Map;
import java.util.Vector;

public class NobleSeatAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the users. setItems clears and refills it rather than keeping the
     * caller's vector, and getItems returns this same instance.
     */
    private Vector<NobleSeatProtocol.NobleSeatUser> items = new Vector<>();
    private int headSize;
    private int textColor;
    private int borderWidth;
    private Context mContext;

    public NobleSeatAdapter(Context context) {
        mContext = context;
        textColor = mContext.getResources().getColor(R.color.common_color_11);
        // Converted from dp to pixels for the current screen and truncated to int.
        headSize = (int) ScreenUtils.dip2px(28.0F, mContext);
        borderWidth = (int) ScreenUtils.dip2px(1.0F, mContext);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setItems(Vector<NobleSeatProtocol.NobleSeatUser> items) {
        // A null argument leaves the list empty and still notifies; a list of 25 keeps entries 0
        // to 19.
        this.items.clear();
        if (items != null)
        if (items.size() > 20) {
            this.items.addAll(items.subList(0, 20));
        } else {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void preloadIcons() {
        if (items != null && items.size() > 0) {
            DecodeOptions options = DecodeOptions.getSmallOptions();
            for (NobleSeatProtocol.NobleSeatUser item : items) {
                if (item != null && item.extend != null) {
                    Map<String, String> user = item.extend;
                    String iconName = user.get("icon");
                    // The face URL comes from the icon name and from iconIndex parsed with
                    // safeParseInt; a null URL skips the user.
                    String icon = FaceHelperFactory.getFaceUrl(iconName, StringUtils.safeParseInt(user.get("iconIndex")));
                    if (icon != null) {
                        // The cache key combines the URL, the small decode width and height, and
                        // the transformer class name, or null when there is no transformer.
                        ImageLoader.getInstance().getCachedDrawable(ImageRequest.getCacheKey(icon, options.getSize().getWidth(), options.getSize().getHeight(),
                                options.getTransformer() != null ? options.getTransformer().getClass().getName() : null));
                    }
                }
            }
        }
    }

    public Vector<NobleSeatProtocol.NobleSeatUser> getItems() {
        return items;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public NobleSeatProtocol.NobleSeatUser getItemAt(int position) {
        // A position past the end falls back to the first user, so with three users position 5
        // yields user 0; an empty list gives null.
        if (items.size() > 0)
            return position < items.size() ? items.get(position) : items.get(0);
        else
            return null;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.nobleseat_layout_seat_item, parent, false);
        }

        // A null user happens only when the list is empty; the row is then returned unchanged and
        // keeps whatever a recycled view showed.
        NobleSeatProtocol.NobleSeatUser item = getItemAt(position);

        if (item != null) {
            CircleImageView head = (CircleImageView) convertView.findViewById(R.id.headView);
            loadHeadIcon(item, head);
            RecycleImageView nobleIcon = (RecycleImageView) convertView.findViewById(R.id.nobleIcon);
            // Grade 0 hides the badge; any higher grade shows the icon that NobleIconResolver maps
            // it to.
            if (item.grade.intValue() > 0) {
                nobleIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(NobleIconResolver.getNobleIcon(item.grade.intValue()), nobleIcon, DecodeOptions.getDefaultOptions());
            }else{
                nobleIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 加载头像
     */
    private void loadHeadIcon(NobleSeatProtocol.NobleSeatUser user, RecycleImageView head) {
        Map<String, String> extend = user.extend;
        String icon = extend.get("icon");
        String iconIndex = extend.get("iconIndex");
        // An icon path containing header/10001.jpg loads an empty URL with the default portrait
        // instead of going through FaceHelperFactory.
        if (!StringUtils.isEmpty(icon) && icon.contains("header/10001.jpg")) {
            ImageLoader.getInstance().loadImage("", head, DecodeOptions.getSmallOptions(),
                    R.drawable.default_portrait);
        } else {
            FaceHelperFactory.loadFace(icon, StringUtils.safeParseInt(iconIndex), FaceHelperFactory.FaceType.FriendFace, head, DecodeOptions.getSmallOptions(),
                    R.drawable.default_portrait);
        }
    }

}
