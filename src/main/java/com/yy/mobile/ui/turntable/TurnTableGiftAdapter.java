/*
 * Backs a list of turntable gifts. setGifts copies the given configs into the adapter's own list
 * and refreshes it. getView fills a reused or newly inflated row with the gift's icon, count text
 * and an optional frame animation, and icon paths are resolved against the unzipped config
 * directory in TurnTableManager.entryInfo.
 */
package com.yy.mobile.ui.turntable;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.livecore.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.turntable.core.TurnTableManager;
import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;

import java.util.ArrayList;

public class TurnTableGiftAdapter extends BaseAdapter
{
  /**
   * getGiftList hands out this list itself, so changes made through it only show after
   * notifyDataSetChanged.
   */
  private ArrayList<TurnTableEntryInfo.GiftCfg> giftList = new ArrayList<>();
  private Context mContext;

  public TurnTableGiftAdapter(Context context)
  {
    mContext = context;
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public int getCount()
  {
    return giftList.size();
  }

  /** Returns the gift at the position, the first gift if out of range, or null when empty. */
  public TurnTableEntryInfo.GiftCfg getGift(int position)
  {
    if (giftList.size() > 0)
    {
      if (position < giftList.size())
        return giftList.get(position);
      return giftList.get(0);
    }
    return null;
  }

  public ArrayList<TurnTableEntryInfo.GiftCfg> getGiftList()
  {
    return giftList;
  }

  @Override
  public Object getItem(int position)
  {
    return getGift(position);
  }

  @Override
  public long getItemId(int position)
  {
    // Every row reports id 0.
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Reuses the recycled row when one is given; otherwise it inflates without attaching and
    // leaves the parent to attach it.
    View view = convertView;
    if (view == null)
      view = LayoutInflater.from(mContext).inflate(R.layout.turntable_item_layout, parent, false);
    TurnTableEntryInfo.GiftCfg gift = getGift(position);
    if (gift != null)
    {
      String iconPath = TurnTableManager.entryInfo.filePath + gift.icon;
      RecycleImageView iconView = (RecycleImageView)view.findViewById(R.id.icon);
      ImageLoader.getInstance().loadImage(iconPath, iconView, DecodeOptions.getDefaultOptions(), 0);
      TextView countTxt = (TextView)view.findViewById(R.id.item_count_txt);
      // The count is hidden (GONE) when num is 0 or less. Type 2 gifts show progress as
      // num/fragment_num, for example 3/10, and other types show just the number.
      if (gift.num > 0)
      {
        countTxt.setVisibility(0);
        if (gift.type == 2)
          countTxt.setText(gift.num + "/" + gift.fragment_num);
        else
          countTxt.setText("" + gift.num);
      }
      else
      {
        countTxt.setVisibility(8);
      }
      RecycleImageView animView = (RecycleImageView)view.findViewById(R.id.item_anim);
      if (gift.playAnim)
      {
        animView.setVisibility(0);
        // The anim view's drawable must be an AnimationDrawable; stopping before starting restarts
        // it from the first frame each time the row is bound.
        AnimationDrawable animation = (AnimationDrawable)animView.getDrawable();
        animation.stop();
        animation.start();
      }
      else
      {
        animView.setVisibility(8);
      }
    }
    return view;
  }

  @Override
  public void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
  }

  /**
   * A null argument just clears the list.
   */
  public void setGifts(ArrayList<TurnTableEntryInfo.GiftCfg> gifts)
  {
    giftList.clear();
    if (gifts != null)
      giftList.addAll(gifts);
    notifyDataSetChanged();
  }
}
