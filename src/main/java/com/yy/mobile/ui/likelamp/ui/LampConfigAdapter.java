/*
 * Shows each lamp option as a list item with an icon loaded from the item's image URL, a
 * background that reflects whether the item is selected, and a corner mark. The corner mark
 * changes with the item's edit and selection flags and with LampState.enabled. Each corner mark
 * uses the adapter itself as its click listener. A click on the mark passes the bound position and
 * the view to the PlusClickListener, if one has been set.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.likelamp.core.LampConfigInfo;
import com.yy.mobile.ui.widget.GenericViewAdapter;

import java.util.List;

public class LampConfigAdapter extends GenericViewAdapter<LampConfigInfo>
    implements android.view.View.OnClickListener
{

    public LampConfigAdapter(List<LampConfigInfo> dataList)
    {
        super(dataList);
        if (Boolean.FALSE)
            System.out.println(Hack.class);
    }

    /**
     * mContext is assigned only here, and createView inflates with it, so an adapter built with
     * the one-argument constructor has a null context when it inflates item views.
     */
    public LampConfigAdapter(List<LampConfigInfo> dataList, Context context)
    {
        this(dataList);
        mContext = context;
    }

    @Override
    public void onClick(View view)
    {
        // The cast relies on bindViewHolder having stored an Integer position as the corner mark's
        // tag. Clicks are dropped while no listener is set.
        if(view.getId() == R.id.iv_corner_mark && plusClickListener != null)
            plusClickListener.onPlusClick(((Integer)view.getTag()).intValue(), view);
    }

    public void setPlusClickListener(PlusClickListener plusclicklistener1)
    {
        plusClickListener = plusclicklistener1;
    }

    @Override
    public View createView(ViewGroup parent, int position)
    {
        return LayoutInflater.from(mContext).inflate(R.layout.hlist_likelamp_other_item, parent, false);
    }

    @Override
    public void bindViewHolder(GenericViewAdapter<LampConfigInfo>.GenericItemHolder holder, int position)
    {
        LampConfigInfo lampconfiginfo = getItem(position);
        View view = holder.findView(R.id.rl_lamp_icon_root);
        RecycleImageView recycleimageview = (RecycleImageView)holder.findView(R.id.iv_lamp_icon);
        RecycleImageView recycleimageview1 = (RecycleImageView)holder.findView(R.id.iv_corner_mark);
        ImageLoader.getInstance().loadImage(lampconfiginfo.imgurl, recycleimageview, DecodeOptions.getDefaultOptions(), 0);
        recycleimageview1.setOnClickListener(this);
        // The tag is rewritten on every bind, so a click reports the position from the most recent
        // bind of that view.
        recycleimageview1.setTag(Integer.valueOf(position));
        // Every branch sets the mark's visibility, so a reused view never keeps a stale state.
        // Editable items show the plus icon (0 is VISIBLE). Otherwise, when LampState.enabled is
        // false, only selected items show the selected icon. When it is true, the mark is GONE
        // (8).
        if(lampconfiginfo.isEditable)
        {
            recycleimageview1.setVisibility(0);
            recycleimageview1.setImageResource(R.drawable.likelamp_plus_icon);
        } else
        if(!LampState.enabled)
        {
            if(lampconfiginfo.selected)
            {
                recycleimageview1.setVisibility(0);
                recycleimageview1.setImageResource(R.drawable.likelamp_selected_icon);
            } else
            {
                recycleimageview1.setVisibility(8);
            }
        } else
        {
            recycleimageview1.setVisibility(8);
        }
        // The background is chosen from the selected flag alone, whatever state the corner mark is
        // in.
        if(lampconfiginfo.selected)
            view.setBackgroundResource(R.drawable.likelamp_selected_bg);
        else
            view.setBackgroundResource(R.drawable.likelamp_normal_bg);
    }

    private Context mContext;
    private PlusClickListener plusClickListener;

    interface PlusClickListener
    {

        void onPlusClick(int position, View view);
    }

}
