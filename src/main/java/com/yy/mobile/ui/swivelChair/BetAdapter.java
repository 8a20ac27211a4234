/*
 * Shows a list of bet options in a RecyclerView. Each row has a background image and the amount
 * drawn as one image view per decimal digit, followed by a diamond icon. onCreateViewHolder
 * inflates item_betting_data into a BetViewHolder, and onBindViewHolder casts back to that type,
 * so bindHolder only ever receives BetViewHolder instances. The enabled flag is shared by binding,
 * which picks a gray background while it is false, and by the click handlers, which read it at
 * click time. setData and setEnabled do not notify the RecyclerView, so rows already bound keep
 * their look until they are rebound.
 */
package com.yy.mobile.ui.swivelChair;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class BetAdapter extends RecyclerView.Adapter {

    /**
     * Receives the adapter position of a tapped background, and only while the adapter is enabled.
     */
    public interface OnBetClickListener{
        void onItemClick(int position);
    }

    /**
     * The caller's list is kept by reference, not copied, so clearData empties the caller's list
     * in place.
     */
    private LinkedList<BetData> data;
    private LayoutInflater inflater;
    /**
     * Held weakly so the adapter does not keep the listener alive; once it is collected, new binds
     * attach no handler and existing handlers do nothing.
     */
    private WeakReference<OnBetClickListener> listenerRef;
    /**
     * Indexed by decimal digit: itemIcons[d] is the image for digit d, from 0 to 9.
     */
    private int[] itemIcons = {
            R.drawable.sc_bet_item_0,
            R.drawable.sc_bet_item_1,
            R.drawable.sc_bet_item_2,
            R.drawable.sc_bet_item_3,
            R.drawable.sc_bet_item_4,
            R.drawable.sc_bet_item_5,
            R.drawable.sc_bet_item_6,
            R.drawable.sc_bet_item_7,
            R.drawable.sc_bet_item_8,
            R.drawable.sc_bet_item_9
    };
    private boolean enabled = true;
    private boolean lastEnabled = enabled;
    private Context context;

    public BetAdapter(Context context, LinkedList<BetData> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
        this.context  = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BetViewHolder) holder, position);
    }

    public BetViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_betting_data, parent, false);
        return new BetViewHolder(view);
    }

    /**
     * Chooses the background from enabled and selected, rebuilds the digit images from amount,
     * then attaches a click handler if a listener is still reachable.
     */
    public void bindHolder(final BetViewHolder holder, int position) {
        if (data != null) {
            if (!enabled) {
                lastEnabled = enabled;
                ImageLoader.getInstance().loadImage(R.drawable.swivelchair_betting_gray,
                        (View) holder.bgImage, DecodeOptions.getDefaultOptions());
            } else {
                // The selected state only matters while enabled; when disabled every row is gray
                // whatever its selected flag.
                if (data.get(position).selected) {
                    ImageLoader.getInstance().loadImage(R.drawable.swivelchair_betting_sel,
                            (View) holder.bgImage, DecodeOptions.getDefaultOptions());
                } else {
                    ImageLoader.getInstance().loadImage(R.drawable.swivelchair_betting_nor,
                            (View) holder.bgImage, DecodeOptions.getDefaultOptions());
                }
            }

            if (holder.dataLayout != null) {
                int betData = data.get(position).amount;
                boolean hasMillion = false;
                // Example: 25000 becomes 2 by integer division and sets hasMillion, so the row
                // shows the digit 2, then millionImage, then diamondImage; 9999 shows four 9s and
                // the diamond only.
                if (betData >= 10000) {
                    hasMillion = true;
                    betData /= 10000;
                }
                char[] chars = String.valueOf(betData).toCharArray();
                // This also detaches the holder's diamondImage and millionImage, so the index
                // checks below find -1 and add them again after the new digits on every bind.
                holder.dataLayout.removeAllViews();
                for (int i = 0; i < chars.length; i++) {
                    RecycleImageView imageView = new RecycleImageView(context);
                    // chars[i]+"" turns the digit character back into its numeric value, which
                    // indexes itemIcons.
                    ImageLoader.getInstance().loadImage(itemIcons[Integer.parseInt(chars[i]+"")], (View) imageView, DecodeOptions.getDefaultOptions());
                    holder.dataLayout.addView(imageView);
                }
                if (hasMillion && holder.dataLayout.indexOfChild(holder.millionImage) == -1) {
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    p.gravity = Gravity.CENTER_VERTICAL;
                    holder.dataLayout.addView(holder.millionImage, p);
                }

                if (holder.dataLayout.indexOfChild(holder.diamondImage) == -1) {
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    p.gravity = Gravity.CENTER_VERTICAL;
                    holder.dataLayout.addView(holder.diamondImage, p);
                }

            }

            // Checked at bind time: if no listener is reachable now, this row gets no click
            // handler until it is bound again.
            if (listenerRef != null && listenerRef.get() != null) {
                holder.bgImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // clicks are ignored while betting is disabled
                        OnBetClickListener listener = listenerRef.get();
                        if (enabled && listener != null) {
                            // Read at click time so a row that has moved since binding reports its
                            // current position.
                            int position = holder.getLayoutPosition();
                            listener.onItemClick(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, matching the null guard in bindHolder.
        return data == null ? 0 : data.size();
    }

    public void setData(LinkedList<BetData> data) {
        this.data = data;
    }

    /**
     * Only the first call takes effect; while listenerRef exists, later listeners are ignored.
     */
    public void setClickListener(OnBetClickListener listener) {
        if (listenerRef == null) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    /**
     * Clearing the referent makes existing click handlers stop delivering; the data list is
     * emptied in place but the RecyclerView is not notified here.
     */
    public void clearData() {
        if (listenerRef != null) {
            listenerRef.clear();;
        }
        if (data != null && data.size() > 0) {
            data.clear();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only stores the flag; clicks see it immediately, but backgrounds change only when rows are
     * rebound.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
