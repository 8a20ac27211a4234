/*
 * Lays LabelItem chips out in wrapping rows inside a RelativeLayout, chaining chips with RIGHT_OF
 * and ALIGN_TOP rules and starting new rows with BELOW rules. Every change to the label list calls
 * refreshLabels, which discards and re-inflates all child views. It does nothing until the first
 * global layout sets mInitialized, so labels added earlier appear at that point. Chip clicks go to
 * OnLabelClickListener; a delete tap removes the item by position, rebuilds, then calls
 * OnLabelDeleteListener.
 */
package com.yy.mobile.ui.widget.labelView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.framework.R;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签，和热词
 */
public class LabelView extends RelativeLayout {
    private OnLabelClickListener clickListener;
    private OnLabelDeleteListener deleteListener;
    /**
     * Pixel values. The setters below convert from dp but do not refresh, so new values take
     * effect at the next refreshLabels.
     */
    int textPaddingBottom;
    int textPaddingTop;
    int textPaddingRight;
    int textPaddingLeft;
    int labelMargin;
    int lineMargin;

    private ViewTreeObserver treeObserver;

    private LayoutInflater mInflater;
    /**
     * Available row width in pixels, compared against the running row width to decide when to
     * wrap.
     */
    private int mWidth;
    private List<LabelItem> labels = new ArrayList<>();

    // 行数限制，超出的标签不显示
    private int limitRows = 0;

    /**
     * Set by the first global layout; until then refreshLabels returns immediately.
     */
    private boolean mInitialized = false;

    /**
     * Rebuilds all chips in list order. View ids run 1, 2, 3 as aid; curBgL is the id of the
     * current row's first chip; lid is the id the next row goes BELOW; rid counts rows; curW is
     * the width used so far in the row, starting from the horizontal padding.
     */
    @SuppressLint("InflateParams")
    private void refreshLabels() {
        if (!mInitialized)
            return;
        removeAllViews();
        float curW = getPaddingLeft() + getPaddingRight();
        int curBgL = 1;
        int aid = 1;
        int lid = 1;
        int rid = 1;
        int alln = 1;
        float paddingLeft = 0;
        LabelItem sc = null;
        for (final LabelItem label : labels) {
            // Captured for the listeners; it equals the item's index in labels at the time of this
            // rebuild.
            final int position = alln - 1;
            View lay = mInflater.inflate(R.layout.item_label_view,
                    null);
            lay.setId(aid);
            lay.setBackgroundDrawable(createBackground(label));
            TextView labContainText = (TextView) lay
                    .findViewById(R.id.tv_label_item_contain);
            labContainText.setText(label.text);
            labContainText.setPadding(textPaddingLeft, textPaddingTop,
                    textPaddingRight, textPaddingBottom);
            labContainText.setTextColor(label.textColor);
            lay.setOnClickListener(new OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onLabelClick(label, position);
                    }
                }
            });

            //实际显示label的大小，测量text的宽度，留一点空隙
            paddingLeft =
                    textPaddingLeft + (label.text != null && !label.text.isEmpty() ? labContainText.getPaint().measureText(label.text) + ScreenUtils.dpToPx(10.0F,
                            getContext()) : 0.0F);
            // Estimated chip width is textPaddingLeft plus the measured text width plus 10dp
            // (nothing for null or empty text), plus textPaddingRight. For example, 8 + 40 + 20
            // (10dp at density 2) + 8 = 76 px.
            float incW = paddingLeft + textPaddingRight;

            TextView labIncText = (TextView) lay
                    .findViewById(R.id.tv_label_item_delete);
            if (label.deletable) {
                labIncText.setVisibility(View.VISIBLE);
                labIncText.setText(label.deleteText);
                labIncText.setPadding(0, textPaddingTop, textPaddingRight,
                        textPaddingBottom);
                labIncText.setTextColor(label.deleteTextColor);
                labIncText
                        .setTextSize(DensityUtil.spToPx(getContext(), label.deleteTextSize));
                // Delete-mark action
                labIncText.setOnClickListener(new OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    public void onClick(View view) {
                        // The delete listener receives the position the item had before removal;
                        // by then remove has already rebuilt and renumbered the remaining chips.
                        remove(position);
                        if (deleteListener != null) {
                            deleteListener.onLabelDelete(label, position);
                        }
                    }
                });
                // A deletable chip grows by the delete text width plus both horizontal paddings.
                paddingLeft = labIncText.getPaint().measureText(
                        label.deleteText)
                        + textPaddingLeft + textPaddingRight;
                incW += paddingLeft;
            } else {
                labIncText.setVisibility(View.GONE);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Every chip gets the same bottom margin, which spaces the rows apart.
            lp.bottomMargin = lineMargin;
            // 超过屏幕宽度换行
            if (mWidth <= curW + incW + labelMargin + getContext().getResources().getDimension(R.dimen.hot_words_label_offset)) {
                // Exceed limitRows
                rid++;
                // A wrap happens when the chip plus a label margin and the hot_words_label_offset
                // dimension would reach mWidth. For example, mWidth 700, curW 600, incW 76, margin
                // 10 and offset 16 give 702 ≥ 700. rid counts rows from 1, so with the default
                // limitRows of 0 the first wrap stops the loop and only the first row is shown;
                // the chip that failed the check is not added.
                if (rid > limitRows)
                    break;
                // The wrapping chip goes below lid, then becomes the new row's first chip and its
                // default BELOW target.
                curW = getPaddingLeft() + getPaddingRight();
                lp.addRule(RelativeLayout.BELOW, lid);
                lid = aid;
                curBgL = lid;
            } else {
                lp.addRule(RelativeLayout.ALIGN_TOP, curBgL);
                // align to the first label of the row and place right of the previous one
                if (aid != curBgL) {
                    // aid - 1 is the previous chip's id because ids are assigned consecutively;
                    // the margin is counted into curW so the wrap test sees it.
                    lp.addRule(RelativeLayout.RIGHT_OF, aid - 1);
                    lp.leftMargin = labelMargin;
                    curW += labelMargin;
                    // the heavier label becomes the anchor for the next row
                    if (sc != null && sc.weight < label.weight)
                        lid = aid;
                }
            }
            // Added after any wrap reset, so a new row starts at the padding plus this chip's
            // width.
            curW += incW;
            sc = label;
            addView(lay, lp);
            // aid advances only for chips actually added, keeping ids consecutive for RIGHT_OF.
            aid++;
            alln++;
        }
    }

    public LabelView(Context context) {
        super(context, null);
        initView(context, null, 0);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // No rebuild happens here; the new width is used from the next refreshLabels.
        this.mWidth = w;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        clickListener = listener;
    }

    public void setOnLabelDeleteListener(OnLabelDeleteListener listener) {
        deleteListener = listener;
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // An estimate (screen width minus 20dp) that stays in use until onSizeChanged supplies the
        // laid-out width.
        mWidth = ScreenUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 20.0F);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        treeObserver = getViewTreeObserver();
        treeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    // Runs the deferred first rebuild once; later layouts leave the chips alone.
                    public void onGlobalLayout() {
                        if (!mInitialized) {
                            mInitialized = true;
                            refreshLabels();
                        }
                    }
                });

        // XML attributes override the dp defaults for line margin, label margin and top and bottom
        // padding; left and right padding come from dimension resources instead.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelView, defStyle, defStyle);

        lineMargin = (int) typedArray.getDimension(R.styleable.LabelView_labelLineMargin, DensityUtil.dpToPx(getContext(),
                LabelDefaults.defaultLineMargin));
        labelMargin = (int) typedArray.getDimension(R.styleable.LabelView_labelMargin, DensityUtil.dpToPx(getContext(),
                LabelDefaults.defaultLabelMargin));

        textPaddingLeft = (int) getContext().getResources().getDimension(R.dimen.hot_words_label_offset);
        textPaddingRight = (int) getContext().getResources().getDimension(R.dimen.hot_words_text_padding);
        textPaddingTop = (int) typedArray.getDimension(R.styleable.LabelView_labelTextPaddingTop, DensityUtil.dpToPx(getContext(),
                LabelDefaults.defaultTextPaddingTop));
        textPaddingBottom = (int) typedArray.getDimension(R.styleable.LabelView_labelTextPaddingBottom, DensityUtil.dpToPx(getContext(),
                LabelDefaults.defaultTextPaddingBottom));
        typedArray.recycle();

        // Returns at once because mInitialized is still false; the global layout listener does the
        // first real rebuild.
        refreshLabels();
    }

    private StateListDrawable createBackground(final LabelItem incpt) {
        StateListDrawable btn = new StateListDrawable();
        // The pressed state is added before the empty state set, because the empty set matches
        // every state and would otherwise always be chosen.
        btn.addState(new int[]{android.R.attr.state_pressed},
                getContext().getResources()
                        .getDrawable(R.drawable.bg_hot_words_label_pressed));
        btn.addState(new int[]{}, getContext().getResources().getDrawable
                (R.drawable.bg_hot_words_label_normal));
        return btn;
    }

    /**
     * Add label
     *
     * @param labelItem label
     */
    public void addLabel(LabelItem labelItem) {
        labels.add(labelItem);
        refreshLabels();
    }

    public void addLabels(List<LabelItem> labelItemList) {
        labels.addAll(labelItemList);
        refreshLabels();
    }

    /**
     * Returns the live list; edits made through it show only after another refresh.
     */
    public List<LabelItem> getTags() {
        return labels;
    }

    public void remove(int pos) {
        // pos must be a valid index into labels, or List.remove throws.
        labels.remove(pos);
        refreshLabels();
    }

    public void clearLabels() {
        labels.clear();
        // Empties the list and the children directly, since a rebuild of an empty list would add
        // nothing.
        removeAllViews();
    }

    /**
     * @see #lineMargin
     */
    public int getLineMargin() {
        return lineMargin;
    }

    /**
     * @see #lineMargin
     */
    public void setLineMargin(float lineMargin) {
        this.lineMargin = DensityUtil.dpToPx(getContext(), lineMargin);
    }

    /**
     * @see #labelMargin
     */
    public int getLabelMargin() {
        return labelMargin;
    }

    /**
     * @see #labelMargin
     */
    public void setLabelMargin(float labelMargin) {
        this.labelMargin = DensityUtil.dpToPx(getContext(), labelMargin);
    }

    public int getTextPaddingLeft() {
        return textPaddingLeft;
    }

    public void setTextPaddingLeft(float textPaddingLeft) {
        this.textPaddingLeft = DensityUtil.dpToPx(getContext(), textPaddingLeft);
    }

    public int getTextPaddingRight() {
        return textPaddingRight;
    }

    public void setTextPaddingRight(float textPaddingRight) {
        this.textPaddingRight = DensityUtil.dpToPx(getContext(), textPaddingRight);
    }

    public int getTextPaddingTop() {
        return textPaddingTop;
    }

    public void setTextPaddingTop(float textPaddingTop) {
        this.textPaddingTop = DensityUtil.dpToPx(getContext(), textPaddingTop);
    }

    public int getTexPaddingBottom() {
        return textPaddingBottom;
    }

    public void setTexPaddingBottom(float texPaddingBottom) {
        this.textPaddingBottom = DensityUtil.dpToPx(getContext(), texPaddingBottom);
    }

    /**
     * @see #limitRows
     */
    public void setLimitRows(int limitRows) {
        // Maximum number of rows shown. Rows are counted from 1, so values below 1 still show the
        // first row.
        this.limitRows = limitRows;
    }

    public int getLimitRows() {
        return limitRows;
    }

    public interface OnLabelClickListener {
        void onLabelClick(LabelItem labelItem, int position);
    }

    public interface OnLabelDeleteListener {
        void onLabelDelete(LabelItem labelItem, int position);
    }
}
