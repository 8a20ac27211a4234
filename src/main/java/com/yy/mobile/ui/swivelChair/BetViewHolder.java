/*
 * Holds the views of one bet row. The background and digit container are found in the inflated
 * layout, while the diamond and unit images are created here, one pair per holder, and are
 * attached to dataLayout only by BetAdapter when it binds.
 */
package com.yy.mobile.ui.swivelChair;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;

public class BetViewHolder extends RecyclerView.ViewHolder {

    public RecycleImageView bgImage;
    public LinearLayout dataLayout;

    public RecycleImageView diamondImage;
    public RecycleImageView millionImage;

    public BetViewHolder(View itemView) {
        super(itemView);
        dataLayout = (LinearLayout) itemView.findViewById(R.id.data_ll);
        bgImage = (RecycleImageView) itemView.findViewById(R.id.btn_bg);

        // Created off-layout with the item's context and loaded once; BetAdapter re-adds these
        // same instances after each rebuild of the digits.
        diamondImage = new  RecycleImageView(itemView.getContext());
        ImageLoader.getInstance().loadImage(R.drawable.swivelchair_blue_diamonda, (View) diamondImage, DecodeOptions.getDefaultOptions());

        millionImage = new RecycleImageView(itemView.getContext());
        ImageLoader.getInstance().loadImage(R.drawable.sc_milion, (View) millionImage, DecodeOptions.getDefaultOptions());
    }
}
