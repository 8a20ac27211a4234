/*
 * Shows an anchor's profile labels as a RecyclerView list and, when the viewer is not the anchor,
 * one extra "add" cell after them. The host calls setLabels, setAnchorUid, setFragmentManager and
 * setActivity, and the click handlers read what those calls stored. Each label cell gets a random
 * colour pair and, on click, reports a statistic and opens a label route. The add cell checks the
 * network, then login, then screen orientation before it reports a statistic and shows a popup
 * from IMobileLiveView. A user who is not logged in gets a login dialog instead.
 */
package com.yy.mobile.ui.profile.anchor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.GarvaToApp;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;

public class AnchorLabelAdapter extends RecyclerView.Adapter {

    /**
     * setLabels stores the caller's list itself, not a copy, so later changes to that list show
     * only after another notify.
     */
    ArrayList<String> labels                                          = new ArrayList<>();
    /**
     * Compared with the logged-in user's id to decide whether the add cell appears and which
     * statistic codes a label click sends; stays 0 until setAnchorUid is called.
     */
    long                                             anchorUid;
    FragmentManager fragmentManager;
    /**
     * Used only as the host for the login dialog shown by the add cell.
     */
    Activity mActivity;
    /**
     * Read for the screen orientation, and cast to Activity when a label is clicked, so it has to
     * be an Activity.
     */
    Context mContext;

    public AnchorLabelAdapter(Context context){
        this.mContext=context;
    }

    public void setAnchorUid(long uid) {
        anchorUid = uid;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
    public void setActivity(Activity activity){
        mActivity=activity;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    public boolean isLogined() {
         return  CoreManager.getCore(IAuthCore.class).isLogined();
    }

    /**
     * Positions 0..size-1 are labels and position size is the add cell; any higher position
     * returns without binding.
     */
    public void bindLabel(LabelViewHolder holder,int position){
        if(position>labels.size()){
            return;
        }else if(position==labels.size()){
            // The add cell sets its own background and text colour because a recycled holder may
            // still carry a label's random style.
            holder.labelText.setText("+ 添加");
            holder.labelText.setBackgroundResource(R.drawable.anchor_label_color_add_selector);
            holder.labelText.setTextColor(Color.parseColor("#333333"));
            holder.labelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order: network first, then login, then orientation.
                    if (!NetworkUtils.isNetworkAvailable(GarvaToApp.getContext())) {
                        Toast.makeText(GarvaToApp.getContext(), com.ixnofen.R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
                    } else if (isLogined()) {
                        if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            // Needs setFragmentManager to have been called first, since the popup
                            // is shown through that manager; the popup is skipped if no
                            // IMobileLiveView core is registered.
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52505", "0003");
                            if (CoreManager.getCore(IMobileLiveView.class) != null) {
                                CoreManager.getCore(IMobileLiveView.class).getPopupForChannel(anchorUid).show(fragmentManager, "AnchorImpressionComponent");
                            }
                        } else {
                            Toast.makeText(GarvaToApp.getContext(), "抱歉，不支持横屏操作", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Nothing happens if the bridge or its BaseFragmentApi is missing.
                        if (CoreApiManager.getInstance() != null && null != CoreApiManager.getInstance().getApi(BaseFragmentApi.class)) {
                            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(mActivity, "请先登录");
                        }
                    }
                }
            });
        }else {
            final String label=labels.get(position);
            holder.labelText.setText(label);
            holder.labelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Property property = new Property();
                    property.putString("key1",label);
                    // Clicks send different statistic codes depending on whether the viewer is the
                    // anchor; both put the label under "key1".
                    if (anchorUid == CoreManager.getCore(IAuthCore.class).getUserId()) {
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0018", property);
                    } else {
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "52505", "0007", property);
                    }
                    RestRouter.getInstance().openPath((Activity)mContext, "garvato://YY5LiveIndex/labelList/"+label+"/8");
                }
            });
            // Runs on every bind, so a label may get a different colour each time it scrolls back
            // into view.
            applyRandomLabelStyle(holder.labelText);
        }
    }

    @Override
    public int getItemCount() {
        // Example: with 3 labels, another viewer gets 4 items (the last is the add cell) and the
        // anchor gets 3.
        if(anchorUid!=CoreManager.getAuthCore().getUserId())
            return labels.size()+1;
        else
            return labels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createLabelViewHolder builds only LabelViewHolder instances.
            bindLabel((LabelViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is passed on but not used to choose a layout.
        return createLabelViewHolder(parent,viewType);
    }

    public LabelViewHolder createLabelViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_document_label, null);
        return new LabelViewHolder(view);
    }

    private void applyRandomLabelStyle(TextView tv) {
        // The background table and the colour list are parallel, 8 entries each; one index picks
        // from both so each background gets its matching text colour.
        int[] labelBgs={R.drawable.anchor_label_color_1_selector,R.drawable.anchor_label_color_2_selector,R.drawable.anchor_label_color_3_selector,R.drawable.anchor_label_color_4_selector,
                R.drawable.anchor_label_color_5_selector,R.drawable.anchor_label_color_6_selector,R.drawable.anchor_label_color_7_selector,
                R.drawable.anchor_label_color_8_selector};
        ArrayList<String> labelTvColors=new ArrayList<>();
        labelTvColors.add(0,"#8a73f0");
        labelTvColors.add(1,"#fe5590");
        labelTvColors.add(2,"#1aabff");
        labelTvColors.add(3,"#ff4848");
        labelTvColors.add(4,"#ff9320");
        labelTvColors.add(5,"#19cb97");
        labelTvColors.add(6,"#f9bb00");
        labelTvColors.add(7,"#fb60ee");
        int index = 0;
        // Math.random() is in [0,1), so index falls in 0..labelBgs.length-1.
        index = (int)(Math.random()*labelBgs.length);
        tv.setBackgroundResource(labelBgs[index]);
        tv.setTextColor(Color.parseColor(labelTvColors.get(index)));
    }


    /**
     * Looks up the item's views once, so binding does not search the view tree again.
     */
    public static class  LabelViewHolder extends RecyclerView.ViewHolder{

        public View labelLayout;
        public TextView labelText;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelLayout = itemView.findViewById(R.id.label_layout);
            labelText = (TextView) itemView.findViewById(R.id.label_tv);
        }
    }
}
