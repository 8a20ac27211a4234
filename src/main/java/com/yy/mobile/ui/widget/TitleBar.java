/*
 * A title bar that inflates a base layout into itself and fills its left, right, center and bottom
 * slots from layout resources named in XML attributes or set later in code. Each setXxxLayout
 * stores the id and, when it is positive, inflates it and hands the view to the matching
 * setXxxView, which removes the slot's earlier view and adds the new one. The background resource
 * is applied only when positive. The base layout must hold the slot containers that the setters
 * look up by id.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.yy.mobile.framework.R;
import com.yy.mobile.util.log.MLogger;

/**
 * 通用标题栏控件
 */
public class TitleBar extends RelativeLayout {
    private String TAG = "TitleBar";
    protected int backgroundResId;
    private int leftLayoutId;
    private int rightLayoutId;
    private int centerLayoutId;
    private int bottomLayoutId;
    protected View leftView;
    protected View rightView;
    protected View centerView;
    protected View centerClickView;
    protected View bottomView;
    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * This constructor sets up no inflater and no base layout; the slot setters rely on both, so
     * they work only with the attribute constructors.
     */
    public TitleBar(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Errors from inflation or attribute reading are logged rather than thrown, which can
        // leave the bar partly built; the three-argument constructor does not catch.
        try {
            initView(context, attrs, 0);
        } catch (Throwable e) {
            MLogger.error(TAG, "zy TitleBar error == " + e);
        }
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // With attachToRoot true the base layout becomes a child of this bar and the returned view
        // is the bar itself, so findViewById searches the inflated tree.
        View view = mInflater.inflate(R.layout.layout_title_bar_base, this, true);
        centerClickView = view.findViewById(R.id.title_center_onclick);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.title_bar_style, defStyle, 0);
        // -1 marks an attribute that was not set; every setter below skips ids that are not
        // positive.
        backgroundResId = ta.getResourceId(R.styleable.title_bar_style_bg, -1);
        int leftId = ta.getResourceId(R.styleable.title_bar_style_left, -1);
        int rightId = ta.getResourceId(R.styleable.title_bar_style_right, -1);
        int centerId = ta.getResourceId(R.styleable.title_bar_style_center, -1);
        int bottomId = ta.getResourceId(R.styleable.title_bar_style_bottom, -1);
        setLeftLayout(leftId);
        setRightLayout(rightId);
        setCenterLayout(centerId);
        setBottomLayout(bottomId);
        if (backgroundResId > 0) {
            setBackgroundResource(backgroundResId);
        }
        // Recycled only after all reads; the array must not be touched afterwards.
        ta.recycle();
    }

    /**
     * @return the bottomLayoutId
     */
    public int getBottomLayout() {
        return bottomLayoutId;
    }

    /**
     * @param bottomLayoutId the bottomLayoutId to set
     */
    public void setBottomLayout(int bottomLayoutId) {
        this.bottomLayoutId = bottomLayoutId;
        // An id of zero or less is recorded but leaves the current bottom view in place.
        if (this.bottomLayoutId > 0) {
            // Inflated without a parent, so the layout's own root params are not used;
            // setBottomView supplies its own.
            setBottomView(this.mInflater.inflate(this.bottomLayoutId, null, false));
        }
    }

    public void setBottomView(View view) {
        // null is ignored and the old view stays.
        if (view == null) {
            return;
        }
        if (bottomView != null) {
            ((ViewGroup) findViewById(R.id.title_bottom_line)).removeView(bottomView);
        }
        bottomView = view;
        // Width wraps content and height is 1 pixel.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 1);
        ViewGroup bottom = (ViewGroup) findViewById(R.id.title_bottom_line);
        bottom.addView(bottomView, params);
    }

    /**
     * @return the leftLayoutId
     */
    public int getLeftLayout() {
        return leftLayoutId;
    }

    /**
     * @param leftLayoutId the leftLayoutId to set
     */
    public void setLeftLayout(int leftLayoutId) {
        this.leftLayoutId = leftLayoutId;
        if (this.leftLayoutId > 0) {
            setLeftView(this.mInflater.inflate(this.leftLayoutId, null));
        }
    }

    /**
     * @return the leftView
     */
    public View getLeftView() {
        return leftView;
    }

    /**
     * @param view the leftView to set
     */
    public void setLeftView(View view) {
        if (view == null) {
            return;
        }
        // Removing the previous view first keeps at most one view set through here in the left
        // slot.
        if (leftView != null) {
            ((ViewGroup) findViewById(R.id.title_left)).removeView(leftView);
        }
        this.leftView = view;
        LayoutParams params =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The vertical-centre rule applies when the slot container is a RelativeLayout.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        ViewGroup left = (ViewGroup) findViewById(R.id.title_left);
        left.addView(this.leftView, params);
    }

    /**
     * @return the rightLayoutId
     */
    public int getRightLayout() {
        return rightLayoutId;
    }

    /**
     * @param rightLayoutId the rightLayoutId to set
     */
    public void setRightLayout(int rightLayoutId) {
        this.rightLayoutId = rightLayoutId;
        if (this.rightLayoutId > 0) {
            setRightView(this.mInflater.inflate(this.rightLayoutId, null));
        }
    }

    /**
     * @return the rightView
     */
    public View getRightView() {
        return rightView;
    }

    /**
     * @param view the rightView to set
     */
    public void setRightView(View view) {
        if (view == null) {
            return;
        }
        // Same replace-then-add sequence as the left slot, in the right container.
        if (this.rightView != null) {
            ((ViewGroup) findViewById(R.id.title_right)).removeView(this.rightView);
        }
        this.rightView = view;
        LayoutParams params =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        ViewGroup right = (ViewGroup) findViewById(R.id.title_right);
        right.addView(this.rightView, params);
    }

    /**
     * @return the centerLayoutId
     */
    public int getCenterLayout() {
        return centerLayoutId;
    }

    /**
     * @param centerLayoutId the centerLayoutId to set
     */
    public void setCenterLayout(int centerLayoutId) {
        this.centerLayoutId = centerLayoutId;
        if (this.centerLayoutId > 0) {
            setCenterView(this.mInflater.inflate(this.centerLayoutId, null));
        }
    }

    /**
     * @return the centerView
     */
    public View getCenterView() {
        return centerView;
    }

    /**
     * @param view the centerView to set
     */
    public void setCenterView(View view) {
        if (view == null) {
            return;
        }
        if (this.centerView != null) {
            ((ViewGroup) findViewById(R.id.title_center)).removeView(this.centerView);
        }
        this.centerView = view;
        LayoutParams params =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        ViewGroup central = (ViewGroup) findViewById(R.id.title_center);
        central.addView(this.centerView, params);
    }

    public void setCenterOnClickListener(final OnClickListener onClickListener) {
        // Does nothing when the base layout has no title_center_onclick view; the wrapper forwards
        // each click, so the given listener must be non-null.
        if (centerClickView != null) {
            centerClickView.setOnClickListener(new OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                public void onClick(View view) {
                    onClickListener.onClick(view);
                }
            });
        }
    }
}
