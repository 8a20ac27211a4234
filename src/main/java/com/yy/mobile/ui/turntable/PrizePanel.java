/*
 * A turntable prize panel: a 200 dp square layout holding eight prize images, with a pop-up tip
 * text when one is tapped. setCfgs supplies per-page configs, and setPageIndex loads the eight
 * images for one page from TurnTableManager.entryInfo.filePath, tagging each image 1..8 and wiring
 * it to the shared click listener. On a click the tag picks the page's matching tip text. A single
 * lazily created TextView is added to the separate parentView and placed by computeTipPosition
 * around the parent's centre. setParentView and setCfgs must be called before clicks show
 * anything; onDestroy drops references and removes the panel's children.
 */
package com.yy.mobile.ui.turntable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.turntable.core.TurnTableManager;
import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;

public class PrizePanel extends RelativeLayout{

    private Context mContext;
    private ViewGroup prizeLayout;
    private TextView tipView;
    /**
     * Sizes and centre are filled in the first time a tip is created and then reused for every
     * later tip.
     */
    private int tipWidth, tipHeight;
    private int prizeWidth, prizeHeight;
    private int centerX, centerY;
    private ViewGroup parentView;
    private ArrayList<TurnTableEntryInfo.PageCfg> cfgs;
    private int pageIndex;
    private View.OnClickListener clickCallBack;


    public PrizePanel(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }
    public PrizePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent and added below with explicit 200 x 200 dp params centred
        // horizontally, so the layout's own root params are ignored.
        prizeLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.prize_layout, null);
        LayoutParams layoutParams = new LayoutParams((int) dpToPx(200,mContext), (int) dpToPx(200,mContext));
        layoutParams.addRule(CENTER_HORIZONTAL);
        addView(prizeLayout, layoutParams);
    }

    public void setCfgs(ArrayList<TurnTableEntryInfo.PageCfg> cfgs){
        this.cfgs = cfgs;
    }

    public void setClickCallBack(View.OnClickListener callBack){
        this.clickCallBack = callBack;
    }

    /**
     * Maps prize slot 1..8 to the tip's top-left margins around the parent centre: 1 is above the
     * top, 3 to the right, 5 at the bottom, 7 to the left, and even slots between them. Example:
     * centre (300, 300), prize 400 x 400, tip 224 x 100 px; slot 1 gives (188, 0) and slot 3 gives
     * (388, 250). Any other id returns (0, 0).
     */
    private int[] computeTipPosition(int prizeId){
        int[] location = new int[2];
        switch (prizeId){
            case 1:
                location[0] = centerX - tipWidth / 2;
                location[1] = centerY - prizeHeight / 2 - tipHeight;
                break;
            case 2:
                location[0] = (int) (centerX + prizeWidth * 0.25);
                location[1] = (int) (centerY - prizeHeight * 0.25 -tipHeight);
                break;
            case 3:
                location[0] = centerX + prizeWidth / 2  - tipWidth / 2;
                location[1] = centerY - tipHeight / 2;
                break;
            case 4:
                location[0] = (int) (centerX + prizeWidth * 0.25);
                location[1] = (int) (centerY + prizeHeight * 0.25 - tipHeight);
                break;
            case 5:
                location[0] = centerX - tipWidth / 2;
                location[1] = centerY + prizeHeight / 2 - tipHeight;
                break;
            case 6:
                location[0] = centerX - prizeWidth / 2  - tipWidth / 2;
                location[1] = (int) (centerY + prizeHeight * 0.25 - tipHeight / 2);
                break;
            case 7:
                location[0] = centerX - prizeWidth / 2  - tipWidth / 2;
                location[1] =  centerY - tipHeight / 2;
                break;
            case 8:
                location[0] = centerX - prizeWidth / 2  - tipWidth / 2;
                location[1] =  (int) (centerY - prizeHeight * 0.25 -tipHeight);
                break;
        }
        return location;
    }

    public void setParentView(ViewGroup group){
        parentView = group;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a parent for the tip or a page config the click does nothing, not even the
            // external callback.
            if (parentView != null && cfgs != null) {
                if (clickCallBack != null){
                    clickCallBack.onClick(v);
                }

                // The tag was set to the slot number 1..8 in loadPrizeImage; an id outside 1..8
                // leaves content null, so no tip is shown.
                int id = StringUtils.safeParseInt(v.getTag().toString());
                String content = null;
                if(id > 0){
                    switch (id){
                        case 1:
                            content = cfgs.get(pageIndex).tip1;
                            break;
                        case 2:
                            content = cfgs.get(pageIndex).tip2;
                            break;
                        case 3:
                            content = cfgs.get(pageIndex).tip3;
                            break;
                        case 4:
                            content = cfgs.get(pageIndex).tip4;
                            break;
                        case 5:
                            content = cfgs.get(pageIndex).tip5;
                            break;
                        case 6:
                            content = cfgs.get(pageIndex).tip6;
                            break;
                        case 7:
                            content = cfgs.get(pageIndex).tip7;
                            break;
                        case 8:
                            content = cfgs.get(pageIndex).tip8;
                            break;
                    }


                }

                // A null tip text in the config means that slot shows no tip, and any tip already
                // visible stays as it is.
                if (null != content) {
                    hideTip();
                    if (tipView == null) {
                        // Built only once and reused; later taps move it and change its text.
                        tipView = new TextView(getContext());

                        tipWidth = DensityUtils.dip2px(getContext(), 112.0f);
                        tipHeight = DensityUtils.dip2px(getContext(), 50.0f);
                        tipView.setWidth(tipWidth);
                        tipView.setMinHeight(tipHeight);
                        int padding
                                = DensityUtils.dip2px(getContext(), 5f);
                        tipView.setPadding(padding, padding, padding, padding);
                        tipView.setTextSize(9f);
                        tipView.setTextColor(Color.parseColor("#ffffff"));
                        tipView.setBackgroundResource(R.drawable.bg_turntable_tips);

                        // The tip is placed relative to parentView's centre, not this panel's,
                        // because it is added to parentView.
                        centerX = parentView.getWidth() / 2;
                        centerY = parentView.getHeight() / 2;
                        prizeWidth = prizeLayout.getWidth();
                        prizeHeight = prizeLayout.getHeight();

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        parentView.addView(tipView, params);
                    }

                    int[] location = computeTipPosition(id);
                    // The cast works because the tip was added with RelativeLayout.LayoutParams;
                    // changing margins plus requestLayout moves it without adding it again.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
                    params.leftMargin = location[0];
                    params.topMargin = location[1];

                    tipView.setText(content);
                    tipView.setVisibility(View.VISIBLE);
                    tipView.requestLayout();
                }
            }
        }
    };

    public void hideTip(){
        if (tipView != null){
            tipView.setVisibility(View.GONE);
        }
    }

    public void setPageIndex(int index){
        // Ignored if no configs are set or the index is past the end, and pageIndex keeps its old
        // value.
        if (cfgs == null || index >= cfgs.size()){
            return;
        }
        pageIndex = index;

        // Each image path is the shared file path joined directly to the page's per-slot file
        // name, so the file path must end with its own separator.
        loadPrizeImage(0, TurnTableManager.entryInfo.filePath + cfgs.get(pageIndex).pos1);
        loadPrizeImage(1, TurnTableManager.entryInfo.filePath + cfgs.get(pageIndex).pos2);
        loadPrizeImage(2, TurnTableManager.entryInfo.filePath + cfgs.get(pageIndex).pos3);
        loadPrizeImage(3, TurnTableManager.entryInfo.filePath + cfgs.get(pageIndex).pos4);
        loadPrizeImage(4, TurnTableManager.entryInfo.filePath + cfgs.get(pageIndex).pos5);
        loadPrizeImage(5, TurnTableManager.entryInfo.filePath + cfgs.get(pageIndex).pos6);
        loadPrizeImage(6, TurnTableManager.entryInfo.filePath + cfgs.get(pageIndex).pos7);
        loadPrizeImage(7, TurnTableManager.entryInfo.filePath + cfgs.get(pageIndex).pos8);
    }


    /** Loads the shown page's prize images again, from the current config. */
    public void refresh() {
        setPageIndex(pageIndex);
    }

    /**
     * tag is the zero-based slot 0..7; values above 7 are ignored. The view's tag is stored as tag
     * + 1, and the click listener reads it as the slot id.
     */
    public void loadPrizeImage(int tag, String path){
        if (tag > 7) return;
        RecycleImageView view = null;
        switch (tag){
            case 0:
                view = (RecycleImageView) prizeLayout.findViewById(R.id.prize_0);
                break;
            case 1:
                view = (RecycleImageView) prizeLayout.findViewById(R.id.prize_1);
                break;
            case 2:
                view = (RecycleImageView) prizeLayout.findViewById(R.id.prize_2);
                break;
            case 3:
                view = (RecycleImageView) prizeLayout.findViewById(R.id.prize_3);
                break;
            case 4:
                view = (RecycleImageView) prizeLayout.findViewById(R.id.prize_4);
                break;
            case 5:
                view = (RecycleImageView) prizeLayout.findViewById(R.id.prize_5);
                break;
            case 6:
                view = (RecycleImageView) prizeLayout.findViewById(R.id.prize_6);
                break;
            case 7:
                view = (RecycleImageView) prizeLayout.findViewById(R.id.prize_7);
                break;
        }
        // The view is tagged and wired again on every load, so switching pages keeps all eight
        // slots clickable.
        view.setTag(tag+1);
        view.setOnClickListener(itemClickListener);
        ImageLoader.getInstance().loadImage(path, view, DecodeOptions.getDefaultOptions(), 0);
    }

    public float dpToPx(float dp,Context context) {
        // Pixels per dp is densityDpi / 160, so at 320 dpi 200 dp is 400 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
    public float pxToDp(float px,Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * The tip view lives in parentView, not in this panel, so removeAllViews here leaves it there.
     */
    public void onDestroy(){
        mContext = null;
        parentView = null;
        clickCallBack = null;
        removeAllViews();
    }
}
